/*
 * Robolectric tests that drive the account screens against StandIn.server(): logging in and out,
 * registering and resetting a password with a sent code, changing the password, third-party
 * binding, the my-tab actions and the info pages. Each test clicks real views and follows the app
 * from screen to screen with go, which takes the next started Intent and builds that activity from
 * it. Results are read from toasts, from SharedPreferences files such as login and uuser, and from
 * the server's accounts. StandIn.await is used wherever a result arrives only after background
 * work.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanelin.finance.control.AboutActiviy;
import com.quanelin.finance.control.CopyrightActivity;
import com.quanelin.finance.control.CourseActivity;
import com.quanelin.finance.control.DetailPassActivity;
import com.quanelin.finance.control.ForgetActivity;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.MyActivity;
import com.quanelin.finance.control.MymessageActvity;
import com.quanelin.finance.control.NetworkActivity;
import com.quanelin.finance.control.PublicWebViewActivity;
import com.quanelin.finance.control.RegisterActivity;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.control.TouchActivity;
import com.quanelin.finance.control.YanZhengActivity;

import finance.yeecolor.com.mobile.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Test
	public void logInFromTheMyTabWithTheRightPasswordAndLogOut() {
		StandInServer server = StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_my).performClick();
		LoginActivity login = go(main, LoginActivity.class);
		// A wrong password must show the error toast and leave islogin false.
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_pass, "654321");
		login.findViewById(R.id.login_login).performClick();
		toast("手机号或密码错误");
		assertFalse(prefs("login").getBoolean("islogin", false));
		// The same login screen is reused for the right password. logIn waits for MainActivity to
		// start.
		MainActivity back = logIn(login, "13800000001", "123456");
		assertTrue(login.isFinishing());
		// The token stored in prefs must map back to uid 1 on the server, so the app kept the
		// token the server issued.
		assertEquals("1", server.accounts.uidForToken(prefs("login").getString("token", null)));
		View my = back.my.getView();
		StandIn.await(() -> back.my.isVisible());
		assertEquals("张三", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
		// Logging out clears the token, finishes MainActivity and opens the login screen.
		my.findViewById(R.id.my_back).performClick();
		assertNull(prefs("login").getString("token", null));
		assertTrue(back.isFinishing());
		// The pay number here is 11, not the 10 that loginScreen passes, so this checks the value
		// set on the logout path.
		assertEquals(11, go(back, LoginActivity.class).getIntent().getBundleExtra("pay").getInt("number"));
	}

	@Test
	public void registerWithTheCodeSentToThePhone() {
		StandInServer server = StandIn.server();
		String phone = "13900000001";
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_zhuce).performClick();
		RegisterActivity reg = go(login, RegisterActivity.class);
		YanZhengActivity code = askCode(reg, phone);
		// Counting toasts before the click separates a new toast from earlier ones with the same
		// text.
		int toasts = ShadowToast.shownToastCount();
		code.findViewById(R.id.yanzheng_ma).performClick();
		StandIn.await(() -> ShadowToast.shownToastCount() > toasts
				&& ((Button) code.findViewById(R.id.yanzheng_ma)).getText().toString().startsWith("倒计时"));
		// The made-up code "12345" is not rejected on this screen. The app moves on, and the code
		// is refused only when the form is submitted.
		MymessageActvity info = enterCode(code, "12345");
		assertEquals(info.getString(R.string.wanshan), text(info, R.id.title_text));
		// A three-character password fails the local length check before any request is made.
		fill(info, "赵六", "abc");
		assertEquals("密码长度不能小于6!", ShadowToast.getTextOfLatestToast());
		// A valid form then reaches the server, which rejects the made-up code.
		fill(info, "赵六", "secret1");
		toast("验证码错误");
		// askCode requests a fresh code; codeFor returns the code the server issued for this
		// phone.
		MymessageActvity right = enterCode(askCode(reg, phone), server.accounts.codeFor(phone));
		fill(right, "赵六", "secret1");
		LoginActivity again = go(right, LoginActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		logIn(again, phone, "secret1");
		// The stored username comes from the name entered during registration.
		assertEquals("赵六", prefs("login").getString("username", null));
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		StandInServer server = StandIn.server();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_zhaohui).performClick();
		ForgetActivity forget = go(login, ForgetActivity.class);
		type(forget, R.id.forget_phone, "13800000002");
		// On this screen the title bar's right text acts as the submit button.
		forget.findViewById(R.id.title_right_text).performClick();
		MymessageActvity reset = enterCode(go(forget, YanZhengActivity.class), server.accounts.codeFor("13800000002"));
		assertEquals("找回密码", text(reset, R.id.title_text));
		// In reset mode the name field is hidden, so fill is given an empty name.
		assertEquals(View.GONE, reset.findViewById(R.id.detail_name).getVisibility());
		fill(reset, "", "newpass2");
		LoginActivity again = go(reset, LoginActivity.class);
		assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
		logIn(again, "13800000002", "newpass2");
	}

	@Test
	public void changePasswordFromTheMyTab() {
		StandIn.server();
		MainActivity main = logIn(loginScreen(), "13800000003", "333333");
		StandIn.await(() -> main.my.isVisible());
		main.my.getView().findViewById(R.id.my_pass).performClick();
		DetailPassActivity pass = go(main, DetailPassActivity.class);
		type(pass, R.id.course_oldpass, "333333");
		type(pass, R.id.course_newspass, "abcdef");
		type(pass, R.id.course_againpass, "abcdef");
		pass.findViewById(R.id.title_right_text).performClick();
		toast("修改密码成功");
		// A successful change also writes the new password to the userPwd pref.
		assertEquals("abcdef", prefs("login").getString("userPwd", null));
		// The dialog's negative button leads to the login screen, where the new password must
		// work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		logIn(go(pass, LoginActivity.class), "13800000003", "abcdef");
	}

	@Test
	public void thirdPartyIdLogsInOnceBoundByAPasswordLogin() {
		StandIn.server();
		LoginActivity login = loginScreen();
		// An unbound platform id is rejected, and the id and its type wx are stored in the uuser
		// prefs until a password login binds them.
		login.findViewById(R.id.login_wx).performClick();
		toast("该账号尚未绑定，请用手机号登录后绑定");
		assertEquals(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId(), prefs("uuser").getString("userid", null));
		assertEquals("wx", prefs("uuser").getString("typed", null));
		// A password login binds the stored id and then clears it from uuser.
		logIn(login, "13800000001", "123456");
		assertNull(prefs("uuser").getString("userid", null));
		// Clearing the login prefs logs the user out, so the second WeChat click must log in
		// through the binding alone and get uid 1.
		prefs("login").edit().clear().commit();
		LoginActivity again = loginScreen();
		again.findViewById(R.id.login_wx).performClick();
		assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
		assertEquals("1", prefs("login").getString("uid", null));
	}

	@Test
	public void thirdPartyLoginWithNoNetworkClosesItsDialog() {
		StandIn.server();
		LoginActivity login = loginScreen();
		// With no active network the connectivity check fails before any request is made.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_qq).performClick();
		toast("网络异常");
		// The dialog opened by the click must be dismissed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myTabClearsTheCacheOpensDownloadsAndChecksTheVersion() {
		// With release(1) the version check later answers that the app is up to date; the next
		// test uses release(2) to get an update offer.
		StandIn.server().accounts.release(1);
		StandIn.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.newschool_GridView);
		// Waits for the course grid to fill before switching to the my tab.
		StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		main.findViewById(R.id.foot_my).performClick();
		StandIn.await(() -> main.my.isVisible());
		View my = main.my.getView();
		assertEquals("张三", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
		// Clearing the cache shows its toast at once, so the check does not wait.
		my.findViewById(R.id.my_relative_claer).performClick();
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		// The download list entry opens CourseActivity.
		my.findViewById(R.id.my_list).performClick();
		go(main, CourseActivity.class);
		my.findViewById(R.id.my_banben).performClick();
		toast("已是最新版本");
	}

	@Test
	public void myActivityOpensPackagesVipAndDownloadsAnUpdateItWillNotInstall() {
		StandIn.server().accounts.release(2);
		StandIn.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The school fragment's right title icon opens MyActivity.
		main.school.getView().findViewById(R.id.title_right).performClick();
		MyActivity my = go(main, MyActivity.class);
		assertEquals("张三", text(my, R.id.my_name));
		my.findViewById(R.id.my_combo).performClick();
		Bundle page = started(my).getBundleExtra("data");
		assertEquals("https://app.coursehub.example/package/buycharge.html?userid=1", page.getString("url"));
		assertEquals(my.getString(R.string.combo), page.getString("title"));
		my.findViewById(R.id.vip_activity).performClick();
		Intent vip = started(my);
		assertEquals(PublicWebViewActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals("https://app.coursehub.example/activation.html?userid=1", vip.getBundleExtra("data").getString("url"));
		// The finally block puts the release back to 1, so later tests see no pending update.
		try {
			my.findViewById(R.id.my_banben).performClick();
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Waits until the update's progress bar reaches 100 and the app logs a signature
			// mismatch; after that, no activity may have been started to install the update.
			StandIn.await(() -> ((ProgressBar) ShadowAlertDialog.getLatestAlertDialog()
					.findViewById(R.id.down_progressBars)).getProgress() == 100 && ShadowLog.getLogsForTag("zy").stream()
					.anyMatch(l -> l.msg.contains("signature mismatch")));
			assertNull(shadowOf(my).getNextStartedActivity());
		} finally {
			StandIn.server().accounts.release(1);
		}
	}

	@Test
	public void myActivityLogsOutOnTheCourseScreensNotice() {
		StandIn.server();
		StandIn.login();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.sendBroadcast(new Intent("closelogin")); // no "close" extra
		StandIn.await(() -> true);
		assertTrue(prefs("login").getBoolean("islogin", false));
		my.sendBroadcast(new Intent("closelogin").putExtra("close", "login")); // as SchoolDetailsActivity sends it
		StandIn.await(() -> true);
		assertFalse(prefs("login").getBoolean("islogin", false));
	}

	@Test
	public void infoPagesAreServed() throws Exception {
		StandIn.server();
		StandIn.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The floating button opens the contact page.
		main.findViewById(R.id.fab).performClick();
		assertPage(go(main, TouchActivity.class), R.id.touch_webview, "http://app.school.example/single/contact.html", "联系我们");
		main.findViewById(R.id.foot_my).performClick();
		StandIn.await(() -> main.my.isVisible());
		main.my.getView().findViewById(R.id.title_right).performClick();
		AboutActiviy about = go(main, AboutActiviy.class);
		assertEquals("1.0", text(about, R.id.about_banben));
		about.findViewById(R.id.about_network).performClick();
		assertPage(go(about, NetworkActivity.class), R.id.nework_webview, "http://www.newsportal.example/", "技术支持");
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_zhuce).performClick();
		RegisterActivity reg = go(login, RegisterActivity.class);
		reg.findViewById(R.id.register_statement).performClick();
		assertPage(go(reg, CopyrightActivity.class), R.id.copyright_webview,
				"https://app.coursehub.example/single/copyright.html", "版权声明");
		reg.findViewById(R.id.register_protect).performClick();
		assertPage(go(reg, CopyrightActivity.class), R.id.copyright_webview,
				"https://app.coursehub.example/single/privacy.html", "隐私保护");
	}

	@Test
	public void courseAsksTheTokenCheckWhetherTheUserIsLoggedIn() {
		StandIn.server();
		Bundle b = new Bundle();
		b.putString("title", "会计基础");
		b.putInt("id", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailsActivity.class).putExtra("school", b);
		SchoolDetailsActivity out = Robolectric.buildActivity(SchoolDetailsActivity.class, intent).setup().get();
		// Without a login the course screen shows school_login, and the right button starts
		// nothing.
		StandIn.await(() -> out.findViewById(R.id.school_login).getVisibility() == View.VISIBLE);
		out.findViewById(R.id.title_right).performClick();
		assertNull(shadowOf(out).getNextStartedActivity());
		// After StandIn.login the login check finishes asynchronously, so the click is retried
		// inside await until CourseActivity starts.
		StandIn.login();
		SchoolDetailsActivity in = Robolectric.buildActivity(SchoolDetailsActivity.class, intent).setup().get();
		StandIn.await(() -> {
			in.findViewById(R.id.title_right).performClick();
			Intent next = shadowOf(in).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(CourseActivity.class.getName());
		});
	}

	/**
	 * Opens the login screen directly, with a pay bundle whose number is 10.
	 */
	private static LoginActivity loginScreen() {
		Bundle pay = new Bundle();
		pay.putInt("number", 10);
		return Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("pay", pay)).setup().get();
	}

	/** Logs in on the login screen; after a login from the my tab the app goes on to MainActivity's my tab. */
	private static MainActivity logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pass, pwd);
		login.findViewById(R.id.login_login).performClick();
		MainActivity main = go(login, MainActivity.class);
		assertEquals(200, main.getIntent().getIntExtra("showfragment", 0));
		assertTrue(prefs("login").getBoolean("islogin", false));
		return main;
	}

	private static YanZhengActivity askCode(RegisterActivity reg, String phone) {
		type(reg, R.id.register_phone, phone);
		reg.findViewById(R.id.register_logins).performClick();
		YanZhengActivity code = go(reg, YanZhengActivity.class);
		// Asking for a registration code stores tag 2 in the loginTag prefs.
		assertEquals(2, prefs("loginTag").getInt("tag", 0));
		return code;
	}

	private static MymessageActvity enterCode(YanZhengActivity code, String number) {
		type(code, R.id.yanzheng_get, number);
		// The title bar's right text submits the code.
		code.findViewById(R.id.title_right_text).performClick();
		return go(code, MymessageActvity.class);
	}

	private static void fill(MymessageActvity info, String name, String pwd) {
		type(info, R.id.detail_name, name);
		type(info, R.id.detail_pass, pwd);
		type(info, R.id.detail_aginpass, pwd);
		info.findViewById(R.id.title_right_text).performClick();
	}

	/**
	 * Checks the title bar text and the URL the WebView loaded. It then fetches that URL and
	 * requires the served page to carry the same title, so the loaded URL both exists and matches
	 * the screen.
	 */
	private static void assertPage(Activity a, int webView, String url, String title) throws Exception {
		assertEquals(title, text(a, R.id.title_text));
		assertEquals(url, shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
		}
	}

	/** Waits for the activity to start another one and opens that screen. */
	private static <T extends Activity> T go(Activity from, Class<T> cls) {
		Intent next = started(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * The Intent is kept in a one-element array because the lambda cannot assign a local variable.
	 * getNextStartedActivity removes each Intent it returns, so a second call waits for the next
	 * one.
	 */
	private static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		StandIn.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Passes as soon as the latest toast has this text, even if that toast was shown before the
	 * current action.
	 */
	private static void toast(String text) {
		StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the same private prefs files the app writes, so assertions see its stored login state.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
