/*
 * Drives the question-bank screens end to end under Robolectric. It covers opening a bank from the
 * main tab, practice mode with its right and wrong counters, video questions, sectioned mock
 * exams, the score list, and past papers reached through a web page's bridge. Each test asks
 * StandIn for its server, often with a logged-in user, and builds the first activity. It then
 * follows the app by taking each started intent with next and turning it into a running activity
 * with build. Lists, dialogs and toasts appear only after the screens finish loading, so checks
 * wait through StandIn.await with a condition.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.control.FragmentTastItemListItemActivity;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.PayActivity;
import com.quanelin.finance.control.PublicWebViewActivity;
import com.quanelin.finance.control.TastDetailActivity;
import com.quanelin.finance.control.TastItemActivity;
import com.quanelin.finance.control.TastItemListActivity;
import com.quanelin.finance.control.TestScoreActivity;
import com.quanelin.finance.model.score;

import finance.yeecolor.com.mobile.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric, so the activities, views, dialogs, toasts and media players here are the
 * framework's simulated ones, reached through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	@Test
	public void theTabOpensABankAfterTheLoginAndOnlyOnceBought() {
		// The server is asked for before MainActivity is built, so the tab's startup loads come
		// from it; its return value is not needed here.
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the question-bank tab. Its banks sit in an ExpandableListView whose
		// grandparent is the tab's root, which also holds the title bar read below.
		main.findViewById(R.id.foot_tast).performClick();
		ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.main_expandableListview);
		View tab = (View) groups.getParent().getParent();
		// The adapter only appears once the tab's data has arrived, so the group title is checked
		// after this wait.
		StandIn.await(() -> groups.getExpandableListAdapter() != null);
		assertEquals("税法", groups.getExpandableListAdapter().getGroup(1));
		assertEquals("我的成绩", text(tab, R.id.title_right_text));
		// logged out: the token check sends the tap to the login, then to the bank, which is not bought
		bank(groups, 1).performItemClick(null, 0, 0);
		// The login intent carries a "pay" bundle with number 111, the same code the past-papers
		// row sends further down when logged out.
		Intent login = next(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(111, login.getBundleExtra("pay").getInt("number"));
		// Signs in with the phone and password StandIn's server accepts for user 1.
		Activity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) form.findViewById(R.id.login_phone)).setText("13800000001");
		((TextView) form.findViewById(R.id.login_pass)).setText("123456");
		form.findViewById(R.id.login_login).performClick();
		// After the login the bank's cover opens. The bank is not bought, so the cover starts
		// PayActivity, shows the not-bought toast and finishes itself.
		Activity cover = build(next(form));
		Intent pay = next(cover);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Bundle buy = pay.getBundleExtra("comboPay");
		// The four purchase values are joined into one string, so a failure shows all of them at
		// once: product id 3, type exam, number 4 and fee 404.
		assertEquals("3/exam/4/404", buy.getString("playid") + "/" + buy.getString("type") + "/" + buy.getInt("number")
				+ "/" + buy.getInt("fee"));
		assertEquals("您还没有购买该题库", ShadowToast.getTextOfLatestToast());
		assertTrue(cover.isFinishing());
		// bought, and logged in now: the tap opens the cover with the bank's name and question count
		StandIn.server().addPurchase("1", "exam", "3");
		bank(groups, 1).performItemClick(null, 0, 0);
		Activity bought = build(next(main));
		// Question count, course name and image are filled in after the cover's own load, so each
		// is awaited rather than asserted at once.
		StandIn.await(() -> text(bought, R.id.tastitem_stardand).equals("2道题"));
		assertEquals("税法一", text(bought, R.id.tastitem_course));
		StandIn.await(() -> ((ImageView) bought.findViewById(R.id.tastitem_circleImagView)).getDrawable() != null);
	}

	@Test
	public void practiceCountsRightWrongSeveralAndSkippedAnswers() {
		// Opens the cover of bank 1, bought and logged in; its start button leads to the practice
		// screen.
		Activity cover = cover("1");
		cover.findViewById(R.id.tastitem_start).performClick();
		Activity d = build(next(cover));
		question(d, "借贷记账法的记账规则是(单选)");
		// Tapping OK with no option chosen only shows a toast and stays on the same question.
		d.findViewById(R.id.tastdetail_ok).performClick();
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		// Option 1 is the wrong choice here, which the 0/1 right/wrong counters below confirm.
		answer(d, 1);
		question(d, "根据资料，该笔支出应计入(单选)");
		assertEquals("企业以银行存款支付行政管理部门本月水电费2000元。", text(d, R.id.tastitem_text));
		assertEquals("0/1", text(d, R.id.tastdetail_correct) + "/" + text(d, R.id.tastdetail_error));
		// "重新做题" asks the wrong one again
		assertEquals(View.VISIBLE, d.findViewById(R.id.tastdetail_updapte).getVisibility());
		// The retry button puts the one wrong question back; it is asked again first, and the
		// toast reports how many were reset.
		d.findViewById(R.id.tastdetail_updapte).performClick();
		question(d, "借贷记账法的记账规则是(单选)");
		assertEquals("已重置1道错题", ShadowToast.getTextOfLatestToast());
		// Answered right on the retry, the counters change from 0/1 to 1/0.
		answer(d, 0);
		question(d, "根据资料，该笔支出应计入(单选)");
		assertEquals("1/0", text(d, R.id.tastdetail_correct) + "/" + text(d, R.id.tastdetail_error));
		// tastdetail_else moves on without answering. The skipped question is counted as wrong, as
		// the 1/2 below shows.
		d.findViewById(R.id.tastdetail_else).performClick();
		question(d, "图中哪些属于资产类科目(多选)");
		assertEquals(View.VISIBLE, d.findViewById(R.id.tastitem_image).getVisibility());
		// of its two right options, one tapped twice is wrong
		answer(d, 0, 0);
		question(d, "视频中填制的凭证是(单选)");
		// One right, and two wrong: the skipped question plus the multi-choice answer above.
		assertEquals("1/2", text(d, R.id.tastdetail_correct) + "/" + text(d, R.id.tastdetail_error));
		// Position and total sit in two views, "4 " and "/4", so the joined text 4 /4 means the
		// fourth of four questions.
		assertEquals("4 /4", text(d, R.id.tastdetail_number) + text(d, R.id.tastdetail_total));
		// The last answer is right, which gives the final tally of 2 right and 2 wrong; the
		// practice screen then closes itself.
		answer(d, 0);
		StandIn.await(() -> d.isFinishing());
		assertEquals("练习完成：答对2题，答错2题", ShadowToast.getTextOfLatestToast());
		// a bank done shows the stand-in's message
		cover.findViewById(R.id.tastitem_start).performClick();
		build(next(cover));
		StandIn.await(() -> "本题库已全部做完".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aVideoQuestionPlaysAgainAfterTheBackgroundAndTheNextVideoPlaysOnTheSameSurface() {
		// Every source reports a 1000 ms duration and no preparation delay, so preparing a player
		// completes without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// as on a device, a released player refuses its calls
		ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Bank 5 opens on a video question.
		Activity cover = cover("5");
		cover.findViewById(R.id.tastitem_start).performClick();
		Activity d = build(next(cover));
		question(d, "视频中填制的凭证是(单选)");
		// Plays the part of the system creating the question's surface; playback only begins after
		// it.
		surface(d, true);
		StandIn.await(() -> playing(d));
		// Destroying and recreating the surface, as when the app goes to the background and comes
		// back, must start playback again.
		surface(d, false);
		surface(d, true);
		StandIn.await(() -> playing(d));
		// Keeps the first video's player so it can be checked after the screen has moved on.
		MediaPlayer first = ReflectionHelpers.getField(d, "mediaPlayers");
		answer(d, 0);
		question(d, "视频中支付货款填制的凭证是(单选)");
		StandIn.await(() -> playing(d));
		// END is the state a MediaPlayer reaches after release. The first player was therefore
		// released, and the second video plays on a new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void aMockExamGoesBySectionsAndItsScoreStaysInMyScores() {
		// Bank 2 holds a mock exam, which tastitem_tast opens instead of practice.
		Activity cover = cover("2");
		cover.findViewById(R.id.tastitem_tast).performClick();
		Activity d = build(next(cover));
		// Each section opens with an info dialog giving its type, question count and points per
		// question; continue dismisses it and shows the section's first question.
		section(d, "题型:单选题   2道题   每题2分").findViewById(R.id.dialog_mpage_continue).performClick();
		question(d, "流动比率的计算公式是(单选)");
		answer(d, 0);
		question(d, "本金1000元，年利率10%，复利两年后的终值是(单选)");
		answer(d, 0);
		section(d, "题型:多选题   1道题   每题4分").findViewById(R.id.dialog_mpage_continue).performClick();
		question(d, "下列属于财务报表的有(多选)");
		// 1/1 before the multi-choice section: of the two single-choice answers made with option
		// 0, one was right and one wrong.
		assertEquals("1/1", text(d, R.id.tastdetail_correct) + "/" + text(d, R.id.tastdetail_error));
		answer(d, 0, 1);
		StandIn.await(() -> d.isFinishing());
		// The score is 6: the right single-choice answer gives 2 points, the right multi-choice
		// answer gives 4, and the wrong one adds nothing.
		assertEquals("考试结束，得分6分", ShadowToast.getTextOfLatestToast());
		// My scores, from the tab's title bar
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_tast).performClick();
		((View) main.findViewById(R.id.main_expandableListview).getParent().getParent()).findViewById(R.id.title_right_text)
				.performClick();
		// The title bar's right text opens TestScoreActivity.
		Intent open = next(main);
		assertEquals(TestScoreActivity.class.getName(), open.getComponent().getClassName());
		PullToRefreshListView scores = (PullToRefreshListView) build(open)
				.findViewById(R.id.tastScore_PullToRefreshListView);
		ListView rows = scores.getRefreshableView();
		// The list's adapter also counts header and footer views, so a data row exists only when
		// the count exceeds both. The first data row is then at index getHeaderViewsCount().
		StandIn.await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		score s = (score) rows.getAdapter().getItem(rows.getHeaderViewsCount());
		assertEquals("财务管理模拟卷 6", s.getPaper_title() + " " + s.getScore());
		// the next page is empty; pulling down goes back to page 1 and keeps the row
		pull(scores, false);
		pull(scores, true);
		// After the reload the first data row still belongs to the same paper.
		assertEquals(s.getPaper_title(), ((score) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getPaper_title());
	}

	@Test
	public void aSectionOutOfTimeOffersToEndThePaper() throws Exception {
		Activity cover = cover("4");
		cover.findViewById(R.id.tastitem_tast).performClick();
		Activity d = build(next(cover));
		// This section holds one timed question worth 100 points.
		Dialog info = section(d, "题型:限时题   1道题   每题100分");
		// Over a second of real time passes before continue is tapped. By then the section's time
		// is spent, and the out-of-time dialog follows instead of a question.
		Thread.sleep(1100);
		info.findViewById(R.id.dialog_mpage_continue).performClick();
		Dialog out = section(d, "超时");
		// Only the out-of-time dialog shows the end button. Ending there finishes the paper with a
		// score of 0, since nothing was answered.
		assertEquals(View.VISIBLE, out.findViewById(R.id.dialog_mpage_end).getVisibility());
		out.findViewById(R.id.dialog_mpage_end).performClick();
		assertTrue(d.isFinishing());
		StandIn.await(() -> "考试结束，得分0分".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pastPapersOpenTheirPageOrAfterTheTokenCheckTheLogin() throws Exception {
		StandIn.server();
		// Logged in at first, so a paper tap opens its page without the token check sending it to
		// the login.
		StandIn.login();
		Bundle page = new Bundle();
		page.putString("title", "题库");
		page.putString("url", "http://app.coursehub.example/itembank/faway.html?id=1");
		Activity web = Robolectric.buildActivity(PublicWebViewActivity.class,
				new Intent().putExtra("data", page)).setup().get();
		// The page's script reaches the app through the JavaScript interface registered as
		// AndroidJs. The test calls its question method by reflection, as the script would;
		// setAccessible lets the call through even if the bridge's class is not public.
		Object js = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("AndroidJs");
		Method question = js.getClass().getMethod("question", String.class, String.class);
		question.setAccessible(true);
		// A title and bank id 1 open TastItemListActivity for that bank.
		question.invoke(js, "初级会计", "1");
		Intent open = next(web);
		assertEquals(TastItemListActivity.class.getName(), open.getComponent().getClassName());
		Activity types = build(open);
		TabLayout tabs = (TabLayout) types.findViewById(R.id.tastitemlist_tablayout);
		// The type tabs and the module list load separately, so each has its own wait.
		StandIn.await(() -> tabs.getTabCount() == 2);
		assertEquals("历年真题", tabs.getTabAt(0).getText().toString());
		ListView modules = (ListView) types.findViewById(R.id.tastitemlist_list);
		StandIn.await(() -> modules.getAdapter().getCount() == 2);
		modules.performItemClick(null, 0, 0);
		Intent module = next(types);
		assertEquals(FragmentTastItemListItemActivity.class.getName(), module.getComponent().getClassName());
		Activity list = build(module);
		ListView papers = (ListView) list.findViewById(R.id.FragmentTastItemListItemActivity_list);
		StandIn.await(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 2);
		// Position 1 with id 1 picks the second paper, whose page carries id 2.
		papers.performItemClick(null, 1, 1);
		Bundle row = next(list).getBundleExtra("data");
		assertEquals("http://app.coursehub.example/itembank/faway.html?id=2", row.getString("url"));
		// logged out, the row's token check leads to the login, with the bank to open after it
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
		Activity out = build(module);
		StandIn.await(() -> ((ListView) out.findViewById(R.id.FragmentTastItemListItemActivity_list)).getAdapter() != null);
		((ListView) out.findViewById(R.id.FragmentTastItemListItemActivity_list)).performItemClick(null, 1, 1);
		Bundle pay = next(out).getBundleExtra("pay");
		// Number 111 is the code the bank tab also sends to the login, and id 2 names the paper to
		// open once logged in.
		assertEquals("111 2", pay.getInt("number") + " " + pay.getString("id"));
	}

	/**
	 * Buys the given bank for user 1, logs in, and opens its cover with the bundle
	 * TastItemActivity reads from the tastnew extra. It returns once the question count ending in
	 * 道题 is shown, which means the bank's data has loaded.
	 */
	private static Activity cover(String bank) {
		StandIn.server().addPurchase("1", "exam", bank);
		StandIn.login();
		Bundle b = new Bundle();
		b.putString("id", bank);
		b.putString("tastTyped", "tast");
		Activity cover = Robolectric.buildActivity(TastItemActivity.class, new Intent().putExtra("tastnew", b)).setup()
				.get();
		StandIn.await(() -> text(cover, R.id.tastitem_stardand).endsWith("道题"));
		return cover;
	}

	/**
	 * Returns the GridView row that renders a group's banks, taken as the group's first child. Its
	 * flat list position minus the first visible position gives its index among the laid-out
	 * children; at flat position 3 with the list at its top, getChildAt(3). The group must be
	 * expanded and its row within the 1600 pixels laid out, or the lookup yields null.
	 */
	private static GridView bank(ExpandableListView groups, int group) {
		layout(groups);
		return (GridView) groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
				- groups.getFirstVisiblePosition());
	}

	/**
	 * Waits until the screen shows this title, which is how the tests tell that the next question
	 * has loaded.
	 */
	private static void question(Activity d, String title) {
		StandIn.await(() -> text(d, R.id.tastdetail_titles).equals(title));
	}

	/** Taps the options, OK, checks the explanation dialog and confirms it. */
	private static void answer(Activity d, int... options) {
		// The list is laid out first so its option rows exist. getChildAt takes a laid-out row,
		// not an adapter position. Each answer must raise a dialog with a non-empty explanation
		// before its OK moves on.
		RecyclerView rv = (RecyclerView) d.findViewById(R.id.tastitem_recycler);
		layout(rv);
		for (int o : options) rv.getChildAt(o).performClick();
		d.findViewById(R.id.tastdetail_ok).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tast_dialog_edittext)).getText().length() > 0);
		dialog.findViewById(R.id.tast_dialog_ok).performClick();
	}

	/**
	 * Matches only a dialog that is both the latest and showing, with exactly this text, so an
	 * earlier dialog still on record never satisfies the wait. It returns that dialog so the
	 * caller can press its buttons.
	 */
	private static Dialog section(Activity d, String content) {
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& content.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mpage_text)).getText()
						.toString()));
		return ShadowDialog.getLatestDialog();
	}

	/** What the system does when the question's video surface is created or destroyed. */
	private static void surface(Activity d, boolean created) {
		// The callbacks are copied first, so one that adds or removes a callback while running
		// does not disturb the loop.
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) d.findViewById(R.id.tastitem_surface))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) {
			if (created) {
				c.surfaceCreated(h);
			} else {
				c.surfaceDestroyed(h);
			}
		}
	}

	/**
	 * Reads the activity's private mediaPlayers field. It is false while no player exists or the
	 * player is not playing.
	 */
	private static boolean playing(Activity d) {
		MediaPlayer p = ReflectionHelpers.getField(d, "mediaPlayers");
		return p != null && p.isPlaying();
	}

	/**
	 * Puts the list into its refreshing state without the scroll animation. It then calls the
	 * screen's private listener directly, up for the next page and down for page 1, and waits
	 * until the screen has ended the refresh.
	 */
	private static void pull(PullToRefreshListView list, boolean down) {
		list.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (down) {
			l.onPullDownToRefresh(list);
		} else {
			l.onPullUpToRefresh(list);
		}
		StandIn.await(() -> !list.isRefreshing());
	}

	/**
	 * The wait with an always-true condition runs before measuring, so whatever it lets through is
	 * done before children are built. A fixed 480 by 1600 exact size gives adapter views room to
	 * create their rows.
	 */
	private static void layout(View v) {
		StandIn.await(() -> true);
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 1600);
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call returns the following
	 * start. The one-element array carries the value out of the lambda, which can only capture
	 * effectively final locals.
	 */
	private static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		StandIn.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Loads the activity class named in the intent's component and runs it through setup with that
	 * intent. An unknown class name becomes an unchecked exception, so callers need no throws
	 * clause.
	 */
	private static Activity build(Intent i) {
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup starting from any view's subtree, such as a tab's root or a dialog's content.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
