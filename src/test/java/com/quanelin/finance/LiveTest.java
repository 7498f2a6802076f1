/*
 * Exercises the live-class screens. It covers the live tab's category pager and its paged grids,
 * opening a class from the grid or from the main banner, signing up, paying and watching. Tests
 * start from liveTab, which builds MainActivity against StandIn's server and switches to the live
 * tab, then follow each tap through the next intent the application records. open checks that
 * PlayItemActivity loaded the page for the expected class id, and logIn walks the login screen and
 * returns where it goes next. pull feeds real touch events to the pull-to-refresh scroll view.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.PayActivity;
import com.quanelin.finance.control.PlayDetailActivity;
import com.quanelin.finance.control.PlayItemActivity;
import com.quanelin.finance.model.playInfo;

import finance.yeecolor.com.mobile.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Base expected at the start of every page, stream and talk URL the live screens load.
	 */
	private static final String HOST = "https://app.coursehub.example";

	@Test
	public void liveTabShowsCategoriesAsTabsAndPagesTheirLists() {
		MainActivity main = liveTab();
		View page = page(main, 0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.play_viewpage);
		// Two categories give two pager pages, and two tab views in the sliding strip's first
		// child.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("税务直播", pager.getAdapter().getPageTitle(1));
		assertEquals(2, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.play_pageSlidingTabStrip)).getChildAt(0)).getChildCount());
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		assertEquals("会计基础直播", ((playInfo) grid.getItemAtPosition(0)).getTitle());
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) page.findViewById(R.id.PullToRefreshListView);
		// Pulling up from the bottom loads the next page, adding one class for a total of 3.
		pull(ptr, -1);
		StandIn.await(() -> grid.getCount() == 3);
		assertEquals("成本会计直播", ((playInfo) grid.getItemAtPosition(2)).getTitle());
		// A further pull up finds no more data: a toast appears and the grid keeps its 3 rows.
		pull(ptr, -1);
		StandIn.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, grid.getCount());
		// Pulling down from the top reloads the first page, which replaces the list with its 2
		// classes.
		pull(ptr, 1);
		StandIn.await(() -> grid.getCount() == 2);
	}

	@Test
	public void signedUpClassOpensFromTheListAndPlays() {
		StandIn.login();
		// Logged in and signed up for class 22, so its page offers 立即观看 rather than sign-up.
		StandIn.server().addPurchase("1", "live", "22");
		MainActivity main = liveTab();
		// Tab 1, position 1 is class 22.
		PlayItemActivity item = open(tap(main, 1, 1), 22);
		Button btn = (Button) item.findViewById(R.id.readitem_btn);
		StandIn.await(() -> "立即观看".contentEquals(btn.getText()));
		btn.performClick();
		// PlayDetailActivity gets the class id under playbofan. It loads the live stream into the
		// video player and the talk page into its WebView, both built from that id.
		Intent watch = next(PlayDetailActivity.class);
		Bundle b = watch.getBundleExtra("playbofan");
		assertEquals(22, b.getInt("playid"));
		PlayDetailActivity detail = Robolectric.buildActivity(PlayDetailActivity.class, watch).setup().get();
		assertEquals(HOST + "/cams/live.m3u8?id=22", ((JCVideoPlayerStandard) detail.findViewById(R.id.playdetail_video)).url);
		assertEquals(HOST + "/cams/talk.html?id=22", shadowOf((WebView) detail.findViewById(R.id.playdetail_webview)).getLastLoadedUrl());
	}

	@Test
	public void goneClassSaysSoAndCloses() {
		StandIn.login();
		// Tab 0, position 1 is class 12, which the server does not have; the page shows a toast
		// and finishes.
		PlayItemActivity item = open(tap(liveTab(), 0, 1), 12);
		StandIn.await(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(item.isFinishing());
	}

	@Test
	public void loggedOutTapLogsInAndOpensTheTappedClass() {
		// Logged out, tapping class 11 leads to the login first; after the login the tapped class
		// opens.
		Intent login = tap(liveTab(), 0, 0);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		PlayItemActivity item = open(logIn(login), 11);
		StandIn.await(() -> "立即观看".contentEquals(((Button) item.findViewById(R.id.readitem_btn)).getText()));
	}

	@Test
	public void webcamsSlideOpensItsClassWhichNeedsASignUpAndALogin() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.newschool_banner);
		// The banner holds three slides once loaded; slide 1 leads to class 21.
		StandIn.await(() -> banner.getChildCount() == 3);
		banner.getChildAt(1).performClick();
		PlayItemActivity item = open(next(PlayItemActivity.class), 21);
		Button btn = (Button) item.findViewById(R.id.readitem_btn);
		// Not signed up: the button offers sign-up, and a toast names the class and its price.
		StandIn.await(() -> btn.getVisibility() == View.VISIBLE && "立即报名".contentEquals(btn.getText()));
		assertEquals("请先报名：税务直播 100元", ShadowToast.getTextOfLatestToast());
		// Logged out, the sign-up tap goes to the login with the class id in the pay bundle, so
		// the login can return to class 21.
		btn.performClick();
		Intent login = next(LoginActivity.class);
		assertEquals(21, login.getBundleExtra("pay").getInt("playId"));
		item = open(logIn(login), 21);
		Button again = (Button) item.findViewById(R.id.readitem_btn);
		StandIn.await(() -> again.getVisibility() == View.VISIBLE && "立即报名".contentEquals(again.getText()));
		// Logged in now, the same tap opens PayActivity for one live class and closes the class
		// page.
		again.performClick();
		Bundle pay = next(PayActivity.class).getBundleExtra("comboPay");
		assertEquals("live", pay.getString("type"));
		assertEquals(21, pay.getInt("playid"));
		assertEquals(1, pay.getInt("number"));
		assertTrue(item.isFinishing());
		// That tap started only one activity: the application's queue holds nothing more.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * The server is set up before MainActivity is built, so its startup loads come from it.
	 */
	private static MainActivity liveTab() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_play).performClick();
		return main;
	}

	/** The list page of a live tab, once its first page (two classes) is shown. */
	private static View page(MainActivity main, int tab) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.play_viewpage);
		View[] page = new View[1];
		// The fragment's view is fetched again on every poll, since it may not exist when waiting
		// starts. The wait ends when its grid shows 2 items, and the array carries the view out of
		// the lambda.
		StandIn.await(() -> ((GridView) (page[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView())
				.findViewById(R.id.gridview)).getCount() == 2);
		return page[0];
	}

	/**
	 * Taps a grid cell, passing the position also as the id. Returns the intent the tap started,
	 * or null if it started none.
	 */
	private static Intent tap(MainActivity main, int tab, int position) {
		((GridView) page(main, tab).findViewById(R.id.gridview)).performItemClick(null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Fails unless the intent opens PlayItemActivity. It then waits for the class page's first
	 * load and checks it is the page for the given id.
	 */
	private static PlayItemActivity open(Intent intent, int id) {
		assertEquals(PlayItemActivity.class.getName(), intent.getComponent().getClassName());
		PlayItemActivity item = Robolectric.buildActivity(PlayItemActivity.class, intent).setup().get();
		WebView web = (WebView) item.findViewById(R.id.read_webview);
		StandIn.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(HOST + "/cams/page.html?id=" + id, shadowOf(web).getLastLoadedUrl());
		return item;
	}

	/** Logs the stand-in's first user in on the login screen and returns where it goes next. */
	private static Intent logIn(Intent intent) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pass)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		// A successful sign-in finishes the login screen and sets islogin in the login
		// preferences; both are checked before its next start is read.
		StandIn.await(() -> login.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
				.getBoolean("islogin", false));
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Polls the application's record of started activities and checks that the first one found is
	 * of the expected class.
	 */
	private static Intent next(Class<? extends Activity> cls) {
		Intent[] next = new Intent[1];
		StandIn.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** A finger pull on the list: dir 1 down from the top, -1 up from the bottom, long enough to refresh. */
	private static void pull(PullToRefreshScrollView ptr, int dir) {
		ScrollView sv = ptr.getRefreshableView();
		// An upward pull must start with the scroll view at its bottom and a downward pull at its
		// top, or the gesture only scrolls the content.
		sv.scrollTo(0, dir < 0 ? sv.getChildAt(0).getHeight() : 0);
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 pixels inside the edge it pulls from and moves 600 pixels in
		// 20-pixel steps. That is 31 events: DOWN at 0, UP at 600, MOVE between. With dir -1 and a
		// height of 1000, y runs from 990 up to 390.
		int y0 = dir < 0 ? ptr.getHeight() - 10 : 10;
		for (int y = 0; y <= 600; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, 10, y0 + dir * y, 0));
		}
		// Thirty 16 ms frames of main-looper time, each with 10 ms of real time for other threads,
		// let the release animation and the refresh's loading proceed before the caller's wait.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
