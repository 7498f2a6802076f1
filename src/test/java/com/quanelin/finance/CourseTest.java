/*
 * Drives the course screens end to end under Robolectric: the start page's packages lead into a
 * classroom list that pages, filters and searches, and a course's details screen changes with
 * login and purchase state. The classroom list is tested both as SchoolActivity1 and as the
 * FragmenSchool fragment inside the main screen. Every test starts from StandIn.server(), directly
 * or through a helper. Results that arrive asynchronously are polled with StandIn.await rather
 * than asserted right after a click. Private widget state such as pull-to-refresh listeners and
 * popup windows is read through ReflectionHelpers. Started activities are taken from the shadow's
 * next started intent and built by hand, and DownloadTest reuses the static helpers details,
 * pager, tab and lessons.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanelin.finance.adapter.ViewPageAdapter;
import com.quanelin.finance.control.CourseActivity;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.MyCommentsActivity;
import com.quanelin.finance.control.PayActivity;
import com.quanelin.finance.control.SchoolActivity;
import com.quanelin.finance.control.SchoolActivity1;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.control.TouchActivity;
import com.quanelin.finance.fragment.FragmenSchool;
import com.quanelin.finance.model.SchoolInfo;
import com.quanelin.finance.model.VideoInfo;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	@Test
	public void packageOpensItsClassroomsPagedWithBanner() {
		SchoolActivity1 a = classrooms();
		assertEquals("会计基础第一课 借贷记账法 会计凭证 会计账簿", titles(a));
		PullToRefreshBase.OnRefreshListener2 pull = ReflectionHelpers.getField(a.findViewById(R.id.PullTorefresh),
				"mOnRefreshListener2");
		// The refresh listener is called directly, so paging happens without any touch gesture on
		// the pull-to-refresh view.
		pull.onPullUpToRefresh(null);
		// Page two adds one item, so the count goes from 4 to 5 and the new item sits at index 4.
		StandIn.await(() -> grid(a).getCount() == 5);
		assertEquals("财务报表入门", ((SchoolInfo) grid(a).getItem(4)).getTitle());
		pull.onPullUpToRefresh(null);
		// The toast is read straight after the call with no wait, so the empty page must be
		// reported during the call.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		pull.onPullDownToRefresh(null);
		// A pull-down replaces the list with page one instead of appending, so the count falls
		// from 5 back to 4.
		StandIn.await(() -> grid(a).getCount() == 4);
		ViewGroup banner = (ViewGroup) a.findViewById(R.id.SliderLayout);
		// The three banner slides fill in after the list, so the wait comes before the first slide
		// is clicked.
		StandIn.await(() -> banner.getChildCount() == 3);
		banner.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SchoolDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The slide's intent carries the classroom in a "school" bundle whose "id" is 11.
		assertEquals(11, next.getBundleExtra("school").getInt("id"));
	}

	@Test
	public void filterFromTheMenuAndReset() {
		SchoolActivity1 a = classrooms();
		View menu = popup(a);
		// The popup's radio groups fill only after their options arrive, so this waits for two tax
		// options before any option button is looked up by id.
		StandIn.await(() -> ((ViewGroup) menu.findViewById(R.id.radioGroupTax)).getChildCount() == 2);
		assertTrue(((RadioButton) menu.findViewById(1)).isChecked());
		menu.findViewById(32).performClick();
		// Picking option 32 and pressing OK narrows the list to the one matching classroom.
		menu.findViewById(R.id.read_popu_ok).performClick();
		StandIn.await(() -> grid(a).getCount() == 1);
		assertEquals("财务报表入门", titles(a));
		PullToRefreshBase.OnRefreshListener2 pull = ReflectionHelpers.getField(a.findViewById(R.id.PullTorefresh),
				"mOnRefreshListener2");
		// a pull-up with no more pages, then reset: the first page replaces the list
		pull.onPullUpToRefresh(null);
		View menu2 = popup(a);
		StandIn.await(() -> ((ViewGroup) menu2.findViewById(R.id.radioGroupTax)).getChildCount() == 2);
		// Reset brings back the unfiltered first page of four.
		menu2.findViewById(R.id.read_popu_reset).performClick();
		StandIn.await(() -> grid(a).getCount() == 4);
		assertEquals("会计基础第一课 借贷记账法 会计凭证 会计账簿", titles(a));
		// The saved "offeringsSchool" type must be at most 0 after a reset, so the check accepts
		// both 0 and the missing-key default -1.
		assertTrue(a.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("offeringsSchool", -1) <= 0);
		pull.onPullUpToRefresh(null);
		// After a reset a pull-up grows the list from four to eight, unlike the one-item page two
		// in the other tests.
		StandIn.await(() -> grid(a).getCount() == 8);
		// the popup after a reset checks the first offering, and OK and paging send that one
		View again = popup(a);
		StandIn.await(() -> ((ViewGroup) again.findViewById(R.id.radioGroupMold)).getChildCount() == 3);
		assertTrue(((RadioButton) again.findViewById(1)).isChecked());
		again.findViewById(R.id.read_popu_ok).performClick();
		// OK with the first offering checked reloads page one, and the pull-up after it adds the
		// same fifth classroom as the unfiltered list.
		StandIn.await(() -> grid(a).getCount() == 4);
		pull.onPullUpToRefresh(null);
		StandIn.await(() -> grid(a).getCount() == 5);
		assertEquals("财务报表入门", ((SchoolInfo) grid(a).getItem(4)).getTitle());
	}

	@Test
	public void searchAndNoMatch() {
		SchoolActivity1 a = classrooms();
		// a search after a pull-up replaces the list
		((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(a.findViewById(R.id.PullTorefresh),
				"mOnRefreshListener2")).onPullUpToRefresh(null);
		// The list must hold page two's fifth item before searching, so the search's result shows
		// it replaces rather than appends.
		StandIn.await(() -> grid(a).getCount() == 5);
		EditText search = (EditText) a.findViewById(R.id.title_sear);
		search.performClick();
		// Records the window's current focus on the activity's shadow before the search action
		// fires.
		shadowOf(a).setCurrentFocus(a.getWindow().getCurrentFocus());
		search.setText("凭证");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only the one title containing 凭证 is left from the five.
		StandIn.await(() -> grid(a).getCount() == 1);
		assertEquals("会计凭证", titles(a));
		search.setText("区块链");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query with no match empties the grid and makes the school_text view visible.
		StandIn.await(() -> grid(a).getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.school_text).getVisibility());
	}

	/** The classroom fragment, hosted in the main screen as it hosts its tabs, with 会计入门 saved as the course type. */
	@Test
	public void classroomFragmentPagesItsSavedTypeAndSearchAndResetStartAfresh() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The type is saved before the fragment is added, so the fragment's first load already
		// uses 1.
		main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("offeringsSchool", 1).commit();
		FragmenSchool f = new FragmenSchool();
		// commitNow attaches the fragment at once, so getView() below is not null.
		main.getSupportFragmentManager().beginTransaction().add(R.id.Allfragment, f).commitNow();
		// This one adapter is polled throughout, so the waits below hold only while the fragment
		// keeps updating it across reloads.
		ListAdapter grid = ((GridView) f.getView().findViewById(R.id.gridview)).getAdapter();
		StandIn.await(() -> grid.getCount() == 4);
		PullToRefreshBase.OnRefreshListener2 pull = ReflectionHelpers.getField(f.getView().findViewById(R.id.PullTorefresh),
				"mOnRefreshListener2");
		pull.onPullUpToRefresh(null);
		StandIn.await(() -> grid.getCount() == 5);
		assertEquals("财务报表入门", ((SchoolInfo) grid.getItem(4)).getTitle());
		EditText search = (EditText) f.getView().findViewById(R.id.title_sear);
		View first = popup(f); // tapping the search field fills the last popup's menu again: wait for that
		((PopupWindow) ReflectionHelpers.getField(f, "popupWindow")).dismiss();
		search.performClick();
		StandIn.await(() -> ((ViewGroup) first.findViewById(R.id.radioGroupMold)).getChildCount() == 6);
		shadowOf(main).setCurrentFocus(search);
		search.setText("凭证");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.await(() -> grid.getCount() == 1);
		// After a search there is no further page, so a pull-up only shows the no-data toast.
		pull.onPullUpToRefresh(null);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		popup(f).findViewById(R.id.read_popu_reset).performClick();
		StandIn.await(() -> grid.getCount() == 4);
		// Reset reloads the four-item first page and removes the saved type, so reading it gives
		// the default -1.
		assertEquals(-1, main.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("offeringsSchool", -1));
		View menu = popup(f);
		assertTrue(((RadioButton) menu.findViewById(1)).isChecked());
		// Opening the popup again checks option 1 and writes 1 back as the saved type.
		assertEquals(1, main.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("offeringsSchool", -1));
	}

	@Test
	public void webCourseListReloadsWhenItsPageAsks() throws Exception {
		SchoolActivity a = Robolectric.buildActivity(SchoolActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		// start is the URL loaded when the screen was created, and again is the list URL ending in
		// offerings=2.
		String start = shadowOf(web).getLastLoadedUrl(), again = getNeworkUrl.SchoolAcivity + "offerings=2";
		// The object registered under "AndroidJs" is held only as Object, so refresh is looked up
		// and called by reflection.
		Object js = shadowOf(web).getJavascriptInterface("AndroidJs");
		Method refresh = js.getClass().getMethod("refresh", String.class);
		refresh.setAccessible(true);
		Thread bridge = new Thread(() -> { // page scripts call in on the WebView's own thread
			try {
				refresh.invoke(js, again);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		// Joining makes sure refresh has returned before the check, so an unchanged URL shows the
		// load was posted rather than done inside the call.
		bridge.join();
		assertEquals(start, shadowOf(web).getLastLoadedUrl()); // the view is left to the main thread
		// The posted load then runs and again becomes the last loaded URL.
		StandIn.await(() -> again.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void loggedOutDetailsAskForALogin() {
		StandIn.server();
		SchoolDetailsActivity d = details(11, "会计基础第一课");
		StandIn.await(() -> pager(d).getAdapter() != null);
		// With no login the login panel shows and the player area stays hidden, though the lesson
		// list still lists three lessons.
		assertEquals(View.VISIBLE, d.findViewById(R.id.school_login).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.school_webview).getVisibility());
		assertEquals(3, lessons(d).getCount());
		d.findViewById(R.id.title_right).performClick();
		// The title's right button starts nothing while logged out.
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.details_login).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen gets the lesson count 3 under "pay" and "number", and the details
		// screen finishes.
		assertEquals(3, next.getBundleExtra("pay").getInt("number"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void notBoughtShowsThePayPanel() {
		StandIn.server();
		StandIn.login();
		SchoolDetailsActivity d = details(18, "个人所得税");
		// Logged in but with no purchase of course 18, the pay panel appears instead of the player
		// area.
		StandIn.await(() -> d.findViewById(R.id.school_pay).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.school_webview).getVisibility());
		d.findViewById(R.id.details_pay).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
		// The pay bundle carries key "tax", 3 lessons, a fee of 40 and the course id 18 as
		// "playid".
		Bundle pay = next.getBundleExtra("comboPay");
		assertEquals("tax", pay.getString("keys"));
		assertEquals(3, pay.getInt("number"));
		assertEquals(40, pay.getInt("fee"));
		assertEquals(18, pay.getInt("playid"));
		// a lesson tapped gets the list anew, the pay panel stays
		Object lesson = lessons(d).getItemAtPosition(0);
		lessons(d).performItemClick(null, 0, 0);
		StandIn.await(() -> lessons(d).getItemAtPosition(0) != lesson);
		assertEquals(View.VISIBLE, d.findViewById(R.id.school_pay).getVisibility());
		pager(d).setCurrentItem(2);
		StandIn.await(() -> tab(d, 2) != null);
		// On the third tab the rating text stays hidden for a course that is not bought.
		assertEquals(View.GONE, tab(d, 2).findViewById(R.id.schooldetails_text).getVisibility());
		d.findViewById(R.id.title_right).performClick();
		// Once logged in, the title's right button opens the downloads screen CourseActivity.
		assertEquals(CourseActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boughtCoursePlaysItsLessonsTabsAndShares() throws Exception {
		// Registers a purchase of course 11 before the details open, so the player is handed the
		// first lesson's media URL.
		StandIn.server().addPurchase("1", "course", "11");
		StandIn.login();
		SchoolDetailsActivity d = details(11, "会计基础第一课");
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) d.findViewById(R.id.custom_videoplayer_standard);
		StandIn.await(() -> "https://app.coursehub.example/media/l111.mp4".equals(player.url));
		assertEquals(View.VISIBLE, d.findViewById(R.id.school_webview).getVisibility());
		lessons(d).performItemClick(null, 1, 1);
		StandIn.await(() -> player.url.endsWith("/media/l112.mp4"));
		StandIn.await(() -> ((VideoInfo) lessons(d).getItemAtPosition(1)).getIs_play() == 1);
		// Tapping lesson 1 marks it as playing with is_play 1 and clears lesson 0 to 0, so only
		// one lesson is marked.
		assertEquals(0, ((VideoInfo) lessons(d).getItemAtPosition(0)).getIs_play());

		WebView intro = (WebView) tab(d, 1).findViewById(R.id.schooldetails_webview);
		// The intro tab loads getNeworkUrl.teach followed by the id, and page() fetches that same
		// URL to check its body.
		assertEquals(getNeworkUrl.teach + 11, shadowOf(intro).getLastLoadedUrl());
		assertTrue(page(getNeworkUrl.teach + 11).contains("会计科目"));
		pager(d).setCurrentItem(2);
		StandIn.await(() -> tab(d, 2) != null);
		WebView reviews = (WebView) tab(d, 2).findViewById(R.id.schooldetails_webview);
		// The reviews tab loads getNeworkUrl.courseD followed by the id.
		assertEquals(getNeworkUrl.courseD + 11, shadowOf(reviews).getLastLoadedUrl());
		assertTrue(page(getNeworkUrl.courseD + 11).contains("讲得很清楚"));
		tab(d, 2).findViewById(R.id.schooldetails_text).performClick();
		Intent rate = shadowOf(d).getNextStartedActivity();
		// The rating text starts the comments screen with the course id as the string "11".
		assertEquals("11", rate.getStringExtra("itemid"));
		MyCommentsActivity m = Robolectric.buildActivity(MyCommentsActivity.class, rate).setup().get();
		String form = shadowOf((WebView) m.findViewById(R.id.mycommets_webview)).getLastLoadedUrl();
		// The comments form URL joins getNeworkUrl.courseDs, the id and userid=1.
		assertEquals(getNeworkUrl.courseDs + "11&userid=1", form);
		assertTrue(page(form).contains("<form"));

		d.findViewById(R.id.share).performClick();
		PopupWindow share = ReflectionHelpers.getField(d, "popupWindow");
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.share_wechat).performClick();
		// The WeChat button shares the course link and closes the share popup, as
		// ShareSDK.getLastShare() and isShowing() show.
		assertEquals(Wechat.NAME, ShareSDK.getLastShare().get("platform"));
		assertEquals("http://www.lessons.example", ShareSDK.getLastShare().get("url"));
		assertFalse(share.isShowing());
		d.findViewById(R.id.details_fab).performClick();
		// The floating button opens TouchActivity.
		assertEquals(TouchActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	static SchoolDetailsActivity details(int id, String title) {
		// Builds the details screen as a tapped classroom does, with a "school" bundle holding
		// title and id, and runs it through setup().
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putInt("id", id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailsActivity.class).putExtra("school", b);
		return Robolectric.buildActivity(SchoolDetailsActivity.class, i).setup().get();
	}

	static ViewPager pager(SchoolDetailsActivity d) {
		return (ViewPager) d.findViewById(R.id.details_viewpage);
	}

	static View tab(SchoolDetailsActivity d, int i) {
		// Returns the page fragment's view, which stays null until the pager has created that
		// page, so callers wait on it.
		return ((ViewPageAdapter) pager(d).getAdapter()).getItem(i).getView();
	}

	static ListView lessons(SchoolDetailsActivity d) {
		// Waits for both the pager's adapter and the first tab's view, so callers can use the
		// returned list at once.
		StandIn.await(() -> pager(d).getAdapter() != null && tab(d, 0) != null);
		return (ListView) tab(d, 0).findViewById(R.id.schooldetails_list);
	}

	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one string, and an empty body throws NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The start page's first package (会计入门) opens its classroom list. */
	private static SchoolActivity1 classrooms() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView packages = (GridView) main.findViewById(R.id.newschool_GridView);
		// The start page must show exactly three packages before the first is tapped.
		StandIn.await(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
		packages.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SchoolActivity1.class.getName(), next.getComponent().getClassName());
		// The intent from the tap is built into a SchoolActivity1, which is returned only after
		// its first page of four classrooms has arrived.
		SchoolActivity1 a = Robolectric.buildActivity(SchoolActivity1.class, next).setup().get();
		StandIn.await(() -> grid(a).getCount() == 4);
		return a;
	}

	private static View popup(SchoolActivity1 a) {
		// This version returns as soon as the popup shows, so callers wait for its radio groups
		// themselves.
		a.findViewById(R.id.titile_image).performClick();
		PopupWindow p = ReflectionHelpers.getField(a, "popupWindow");
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Opens the fragment's filter popup once its course types have arrived. */
	private static View popup(FragmenSchool f) {
		f.getView().findViewById(R.id.titile_image).performClick();
		PopupWindow p = ReflectionHelpers.getField(f, "popupWindow");
		// Three mold options mark the menu as filled.
		StandIn.await(() -> ((ViewGroup) p.getContentView().findViewById(R.id.radioGroupMold)).getChildCount() == 3);
		return p.getContentView();
	}

	private static ListAdapter grid(SchoolActivity1 a) {
		return ((GridView) a.findViewById(R.id.gridview)).getAdapter();
	}

	private static String titles(SchoolActivity1 a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid(a).getCount(); i++) {
			// Titles are joined with single spaces and no trailing space, so four items give "A B
			// C D" and an empty grid gives "".
			b.append(i == 0 ? "" : " ").append(((SchoolInfo) grid(a).getItem(i)).getTitle());
		}
		return b.toString();
	}
}
