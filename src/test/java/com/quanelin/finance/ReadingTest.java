/*
 * Robolectric tests that drive MainActivity's read tab against the StandIn server. Every test
 * starts with openReadTab, which starts the server, builds the activity, taps the read footer and
 * waits until the pager has an adapter. The helpers tab, item and list walk from the activity to
 * one page's tab view, fragment and pull-to-refresh list. Lists fill asynchronously, so each check
 * goes through StandIn.await. pull drags a list to load the next page or reload page one, and open
 * follows a row into ReadItemActivity.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.ReadItemActivity;
import com.quanelin.finance.fragment.FragmentNewsContent;
import com.quanelin.finance.fragment.FragmentNewsContent2;
import com.quanelin.finance.model.ReadInfo;

import finance.yeecolor.com.mobile.R;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The read tab against the stand-in: 3 categories (4, 1 and 0 articles), 5 regulations, 4 rows a page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a page of rows fits on screen, so both ends of a list can be pulled
public class ReadingTest {
	/**
	 * Set by openReadTab; every helper reads views through it, so openReadTab must run before any
	 * of them.
	 */
	private MainActivity main;
	private ViewPager pager;

	@Test
	public void readTabShowsTheCategoriesAndTheRegulationsTab() {
		openReadTab();
		assertEquals(View.GONE, main.findViewById(R.id.content_progressbar).getVisibility());
		String[] names = {"会计准则", "税务解读", "财经要闻", "最新法规"};
		// The three category pages from the server plus the fixed regulations page give four tabs,
		// in the same order as names.
		assertEquals(names.length, pager.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) tab(i)).getText().toString());
		}
		// The second page's fragment holds the category id that its articles are fetched with.
		assertEquals(2, ((FragmentNewsContent) item(1)).id);
		assertTrue(item(3) instanceof FragmentNewsContent2);
	}

	@Test
	public void categoryPagesUpPullsBackToPageOneAndOpensABook() throws Exception {
		openReadTab();
		PullToRefreshListView ptr = list(0);
		ListView lv = ptr.getRefreshableView();
		// Position 0 is the pull header, so positions 1 to 4 are the first page of articles.
		StandIn.await(() -> rows(lv) == 4);
		assertEquals("收入准则要点", ((ReadInfo) lv.getItemAtPosition(1)).getTitle());
		// With the list at its top, child 1 is the view for position 1; this text view shows a
		// different string from the item's title.
		assertEquals("新收入准则的五步法", ((TextView) lv.getChildAt(1).findViewById(R.id.item_read_titlecontent)).getText());
		ImageView thumb = (ImageView) lv.getChildAt(1).findViewById(R.id.item_read_image);
		// The image arrives after the rows do; until it arrives the cast or getBitmap throws,
		// which await treats as not yet done.
		StandIn.await(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 8); // the served 8x8 png
		// Dragging up at the end of the list asks for page two, which holds only the fifth
		// article, so the row count goes from 4 to 5.
		pull(ptr, -600);
		StandIn.await(() -> rows(lv) == 5);
		assertEquals("政府补助", ((ReadInfo) lv.getItemAtPosition(5)).getTitle());
		// Dragging down reloads from page one, which replaces the list; the count is only checked
		// once refreshing has ended.
		pull(ptr, 600);
		StandIn.await(() -> !ptr.isRefreshing());
		assertEquals(4, rows(lv));
		assertEquals("https://app.coursehub.example/reader/show.html?itemid=102", open(lv, 2));
	}

	@Test
	public void latestRegulationsPageLikeTheBooksAndOpenInTheReader() throws Exception {
		openReadTab();
		// Switches the pager to the regulations page before its list is looked up.
		tab(3).performClick();
		PullToRefreshListView ptr = list(3);
		ListView lv = ptr.getRefreshableView();
		StandIn.await(() -> rows(lv) == 4);
		pull(ptr, -600);
		StandIn.await(() -> rows(lv) == 5);
		assertEquals("会计基础工作规范", ((ReadInfo) lv.getItemAtPosition(5)).getTitle());
		pull(ptr, 600);
		StandIn.await(() -> !ptr.isRefreshing());
		assertEquals(4, rows(lv));
		// Regulation rows are bare TextViews, unlike article rows, which hold separate title and
		// image views.
		assertEquals("企业会计准则第14号——收入", ((TextView) lv.getChildAt(1)).getText());
		assertEquals("https://app.coursehub.example/regulations/show.html?itemid=301", open(lv, 1));
	}

	@Test
	public void aCategoryWithNoArticlesShowsTheEmptyView() {
		openReadTab();
		tab(2).performClick();
		ListView lv = list(2).getRefreshableView();
		// An array so that the anonymous observer can set the flag and the await lambda can read
		// it.
		boolean[] answered = {false};
		// An empty reply leaves rows(lv) at 0, where it already was before the reply, so only the
		// adapter's change notification shows that the reply was handled.
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		StandIn.await(() -> answered[0]);
		assertEquals(0, rows(lv));
		assertEquals(View.VISIBLE, item(2).getView().findViewById(R.id.newscontent_text).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}

	private void openReadTab() {
		StandIn.server();
		// setup() runs create, start and resume, so the footer views exist when they are clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_read).performClick();
		pager = (ViewPager) main.findViewById(R.id.read_viewpage);
		// The adapter is set only after the category reply has been handled, so the tab and page
		// lookups must wait for it.
		StandIn.await(() -> pager.getAdapter() != null);
	}

	private View tab(int i) {
		// The strip's first child is the row that holds the tab views, so i indexes the tabs in
		// pager order.
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.read_pageSlidingTabStrip)).getChildAt(0)).getChildAt(i);
	}

	private Fragment item(int i) {
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private PullToRefreshListView list(int i) {
		return (PullToRefreshListView) item(i).getView().findViewById(R.id.PullToRefreshListView);
	}

	/** Rows shown, without the list's pull header and footer. */
	private static int rows(ListView lv) {
		// For example, a page of 4 articles gives an adapter count of 6.
		return lv.getAdapter().getCount() - 2;
	}

	/** A finger drag in small steps (up for dy < 0), as the pull-to-refresh list needs to arm itself. */
	private static void pull(View v, int dy) {
		// Every event shares one timestamp; the list reacts to the positions, not to the timing.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Steps of dy/50: for dy = -600, each move goes 12 px further, ending at y = -300 after 50
		// steps.
		for (int i = 1; i <= 50; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	/** Taps row `pos`, opens the reader it starts, and checks the stand-in serves that row's page; returns its URL. */
	private String open(ListView lv, int pos) throws Exception {
		ReadInfo row = (ReadInfo) lv.getItemAtPosition(pos);
		// The row's position is passed as its id as well.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Takes the intent that the click started; this consumes it, so each call to open sees
		// only its own click.
		Intent next = shadowOf(main).getNextStartedActivity();
		ReadItemActivity reader = Robolectric.buildActivity(ReadItemActivity.class, next).setup().get();
		// The reader's WebView does not render here, so the URL it was asked to load is read from
		// its shadow.
		String url = shadowOf((WebView) reader.findViewById(R.id.read_webview)).getLastLoadedUrl();
		// Fetches the page over the network from the server; the "\\A" delimiter makes next()
		// return the whole body as a single token.
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("<h1>" + row.getTitle() + "</h1>"));
		}
		return url;
	}
}
