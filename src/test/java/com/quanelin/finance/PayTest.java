/*
 * Runs the paying flows against StandIn's server and the Billing class, across packages, exams,
 * live classes and courses. A payment goes through only after Billing.markPaid has recorded it for
 * that user, type and id. The tests confirm it with StandIn.server().bought, or by reopening the
 * screen that was locked. Helpers open each screen and wait for its data: pay checks the title and
 * price, js calls the AndroidJs bridge by reflection, follow runs the WebView's link handling, and
 * page fetches a page's text.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelin.finance.control.ComboDetailActivity;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.MyActivity;
import com.quanelin.finance.control.PayActivity;
import com.quanelin.finance.control.PlayItemActivity;
import com.quanelin.finance.control.PublicWebViewActivity;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.control.TastItemListActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import finance.yeecolor.com.mobile.R;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;

/** Packages and paying: the package tab, package details, PayActivity against the billing stand-in, the pages' bridge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final String HOST = "https://app.coursehub.example";

	@Test
	public void packageTabListsPricesAndEachRowOpensItsPackage() {
		ListView list = packageTab();
		ListAdapter a = list.getAdapter();
		// Rows come straight from the adapter's getView, so the checks do not depend on what is on
		// screen: row 1 is free and row 2 costs 300 per year.
		assertEquals("免费", text(a.getView(1, null, list), R.id.combol_shoufei));
		assertEquals("300/年", text(a.getView(2, null, list), R.id.combol_shoufei));
		// Binding row 3 into row 1's view checks that a reused view is filled anew, here with the
		// category 财务管理.
		View row = a.getView(3, a.getView(1, null, list), list); // a recycled row
		assertEquals("财务管理", text(row, R.id.combol_leixing));
		// The detail button opens ComboDetailActivity with the package's page; afterwards the
		// login preferences hold key finance and fee 2.
		row.findViewById(R.id.combol_xiangqing).performClick();
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ComboDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HOST + "/package/show.html?itemid=3", next.getBundleExtra("combo").getString("url"));
		assertEquals("finance", prefs("login").getString("key", ""));
		assertEquals(2, prefs("login").getInt("fee", -1));
	}

	@Test
	public void detailsBuyButtonOpensPayAndAnUnpaidPaymentOpensNothing() throws Exception {
		StandIn.login();
		ComboDetailActivity details = details(2);
		// The details page is fetched by its URL, as the WebView would load it, and must name the
		// package and carry its buy call.
		String page = page(shadowOf((WebView) details.findViewById(R.id.read_webview)).getLastLoadedUrl());
		assertTrue(page.contains("税务实务") && page.contains("AndroidJs.buy('package','2')"));
		View web = details.findViewById(R.id.read_webview);
		// An outside link is handed to another activity with the link as data. A link on the app's
		// own host starts nothing and ends up as the WebView's last loaded URL.
		assertEquals("http://www.example.org/", follow(details, web, "http://www.example.org/").getDataString());
		assertNull(follow(details, web, HOST + "/package/show.html?itemid=3"));
		assertEquals(HOST + "/package/show.html?itemid=3", shadowOf((WebView) web).getLastLoadedUrl());
		details.findViewById(R.id.readitem_btn).performClick();
		PayActivity pay = pay(shadowOf(details).getNextStartedActivity(), "税务实务", "价格：300元/年");
		pay.findViewById(R.id.pay_btn).performClick();
		// Billing has no payment marked, so paying fails with a toast, the screen stays open and
		// nothing is recorded as bought.
		StandIn.await(() -> "支付失败：未完成支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertFalse(StandIn.server().bought("1", "package", "2"));
		// The VIP page still lists the package as not opened, and the bought-packages page does
		// not list it.
		assertTrue(page(my(R.id.vip_activity).getBundleExtra("data").getString("url")).contains("税务实务</a>：未开通"));
		assertFalse(page(HOST + "/package/buycharge.html?userid=1").contains("税务实务"));
	}

	@Test
	public void payingWhileLoggedOutLogsInFirstAndAPaidPackageOpensInMyPackages() throws Exception {
		// Logged out, the details screen hides its buy button. The page's own buy call then starts
		// the login with number 1 in the pay bundle.
		ComboDetailActivity details = details(3);
		assertEquals(View.GONE, details.findViewById(R.id.readitem_btn).getVisibility());
		js(details.findViewById(R.id.read_webview), "buy", "package", "3");
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(1, next.getBundleExtra("pay").getInt("number"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pass)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		StandIn.await(login::isFinishing);
		PayActivity pay = pay(shadowOf(login).getNextStartedActivity(), "财务管理", "价格：50元");
		// The payment is marked before the tap, so PayActivity succeeds, closes and records
		// package 3; the course 11 that comes with it counts as bought too.
		Billing.markPaid("1", "package", "3");
		pay.findViewById(R.id.pay_btn).performClick();
		StandIn.await(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.server().bought("1", "package", "3") && StandIn.server().bought("1", "course", "11"));

		// My packages opens a page that links the bought package's details, course and bank
		// through AndroidJs calls.
		PublicWebViewActivity mine = Robolectric.buildActivity(PublicWebViewActivity.class, my(R.id.my_combo)).setup().get();
		View web = mine.findViewById(R.id.webview);
		String page = page(shadowOf((WebView) web).getLastLoadedUrl());
		assertTrue(page.contains("AndroidJs.view('" + HOST + "/package/show.html?itemid=3')\">财务管理</a>"));
		assertTrue(page.contains("AndroidJs.play('会计基础第一课','11')") && page.contains("AndroidJs.question('财务管理题库','3')"));
		assertEquals("http://www.example.org/", follow(mine, web, "http://www.example.org/").getDataString());
		assertNull(follow(mine, web, HOST + "/package/show.html?itemid=3"));
		// Each bridge call starts one activity. view opens a page titled 套餐详情, play opens the
		// course by id, question opens the bank with the id as a string extra, and live opens the
		// class page after storing its id in loginPlay.
		js(web, "view", HOST + "/package/show.html?itemid=3");
		next = shadowOf(mine).getNextStartedActivity();
		assertEquals(PublicWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("套餐详情", next.getBundleExtra("data").getString("title"));
		js(web, "play", "会计基础第一课", "11");
		next = shadowOf(mine).getNextStartedActivity();
		assertEquals(SchoolDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getBundleExtra("school").getInt("id"));
		js(web, "question", "财务管理题库", "3");
		next = shadowOf(mine).getNextStartedActivity();
		assertEquals(TastItemListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
		js(web, "live", "税务直播", "21");
		assertEquals(PlayItemActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertEquals(21, prefs("loginPlay").getInt("playId", -1));
	}

	@Test
	public void anExamPaidWithTheBankCoversBundleIsRecorded() throws Exception {
		StandIn.login();
		// The bundle has the shape the bank cover sends: product id as a string, type exam, number
		// 4 and fee 404.
		Bundle exam = new Bundle(); // TastItemActivity
		exam.putString("playid", "1");
		exam.putString("type", "exam");
		exam.putInt("number", 4);
		exam.putInt("fee", 404);
		PayActivity pay = pay(comboPay(exam), "会计基础练习", "价格：20元");
		// Exam 1 is recorded as bought once Billing has it marked paid before the tap.
		Billing.markPaid("1", "exam", "1");
		pay.findViewById(R.id.pay_btn).performClick();
		StandIn.await(pay::isFinishing);
		assertTrue(StandIn.server().bought("1", "exam", "1"));
	}

	@Test
	public void aLiveClassToSignUpForOpensOnceTheTestHasPaidForIt() throws Exception {
		StandIn.login();
		Bundle school = new Bundle();
		// Live class 13 is not signed up at first, so its page offers 立即报名.
		school.putInt("id", 13);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PlayItemActivity.class).putExtra("school", school);
		PlayItemActivity locked = Robolectric.buildActivity(PlayItemActivity.class, open).setup().get();
		TextView sign = (TextView) locked.findViewById(R.id.readitem_btn);
		StandIn.await(() -> sign.getVisibility() == View.VISIBLE && "立即报名".contentEquals(sign.getText()));
		sign.performClick();
		Intent[] next = new Intent[1];
		StandIn.await(() -> (next[0] = shadowOf(locked).getNextStartedActivity()) != null);
		PayActivity pay = pay(next[0], "成本会计直播", "价格：80元");
		Billing.markPaid("1", "live", "13");
		pay.findViewById(R.id.pay_btn).performClick();
		StandIn.await(pay::isFinishing);
		// After paying, the same intent builds a new class page, which now offers 立即观看.
		PlayItemActivity opened = Robolectric.buildActivity(PlayItemActivity.class, open).setup().get();
		TextView watch = (TextView) opened.findViewById(R.id.readitem_btn);
		StandIn.await(() -> "立即观看".contentEquals(watch.getText()));
	}

	@Test
	public void aCourseLockedOnItsScreenPlaysOnceTheTestHasPaidForIt() throws Exception {
		StandIn.login();
		Bundle school = new Bundle();
		school.putString("title", "会计凭证");
		school.putInt("id", 13);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailsActivity.class).putExtra("school", school);
		SchoolDetailsActivity locked = Robolectric.buildActivity(SchoolDetailsActivity.class, open).setup().get();
		// Course 13 shows its pay panel while not bought; details_pay starts PayActivity for it.
		StandIn.await(() -> locked.findViewById(R.id.school_pay).getVisibility() == View.VISIBLE);
		locked.findViewById(R.id.details_pay).performClick();
		PayActivity pay = pay(shadowOf(locked).getNextStartedActivity(), "会计凭证", "价格：20元");
		Billing.markPaid("1", "course", "13");
		pay.findViewById(R.id.pay_btn).performClick();
		StandIn.await(pay::isFinishing);
		// Reopened after paying, the course loads its video into the player and hides the pay
		// panel.
		SchoolDetailsActivity open13 = Robolectric.buildActivity(SchoolDetailsActivity.class, open).setup().get();
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) open13.findViewById(R.id.custom_videoplayer_standard);
		StandIn.await(() -> (HOST + "/media/l131.mp4").equals(player.url));
		assertEquals(View.GONE, open13.findViewById(R.id.school_pay).getVisibility());
	}

	/**
	 * Waits first for the package fragment's list view to exist, then for its 4 rows.
	 */
	private static ListView packageTab() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_combo).performClick();
		StandIn.await(() -> main.findViewById(R.id.combol_relayte) != null);
		ListView list = (ListView) main.findViewById(R.id.combol_relayte);
		StandIn.await(() -> list.getAdapter().getCount() == 4);
		return list;
	}

	/** The package tab's "详情" for the package at this row, then its details screen. */
	private static ComboDetailActivity details(int row) {
		ListView list = packageTab();
		list.getAdapter().getView(row, null, list).findViewById(R.id.combol_xiangqing).performClick();
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		ComboDetailActivity details = Robolectric.buildActivity(ComboDetailActivity.class, next).setup().get();
		// Row numbers match the package ids in this data, so row 3 opens the page for item 3.
		assertEquals(HOST + "/package/show.html?itemid=" + row,
				shadowOf((WebView) details.findViewById(R.id.read_webview)).getLastLoadedUrl());
		return details;
	}

	/**
	 * The wait on an enabled pay button keeps the title and price reads from running before the
	 * screen has filled them. Both are read from the window's decor view.
	 */
	private static PayActivity pay(Intent intent, String title, String price) {
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		StandIn.await(() -> pay.findViewById(R.id.pay_btn).isEnabled());
		assertEquals(title, text(pay.getWindow().getDecorView(), R.id.pay_title));
		assertEquals(price, text(pay.getWindow().getDecorView(), R.id.pay_price));
		return pay;
	}

	private static Intent comboPay(Bundle b) {
		return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("comboPay", b);
	}

	/** The My screen's entry to a page (My packages, VIP activation). */
	private static Intent my(int id) {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(id).performClick();
		return shadowOf(my).getNextStartedActivity();
	}

	/** Follows a link on the page as the WebView does; returns what was started outside the app's view, if anything. */
	private static Intent follow(Activity a, View web, String url) {
		// The return value of shouldOverrideUrlLoading is ignored; callers judge by what was
		// started and by the URL the WebView last loaded.
		shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading((WebView) web, url);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Calls the page's bridge as the page's script does. */
	private static void js(View web, String name, String... args) {
		try {
			Object bridge = shadowOf((WebView) web).getJavascriptInterface("AndroidJs");
			// The method is looked up with one String parameter per argument. A bridge method with
			// another count or other parameter types is not found, and the call fails as a
			// RuntimeException.
			Class<?>[] types = new Class<?>[args.length];
			java.util.Arrays.fill(types, String.class);
			Method m = bridge.getClass().getMethod(name, types);
			m.setAccessible(true);
			m.invoke(bridge, (Object[]) args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole body; an
	 * empty body makes next() throw NoSuchElementException. Closing the Scanner also closes the
	 * stream.
	 */
	private static String page(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Preferences by name in private mode, as the app stores them: login for the user and fee,
	 * loginPlay for the class to open.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
