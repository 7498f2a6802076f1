/*
 * Tests lesson downloads from a bought course's details screen into the two-tab downloads screen.
 * Tab 0 holds DownloadingBean rows that are running or paused, and tab 1 holds finished
 * DownloadedBean rows. Each test starts logged in against StandIn.server(), with no DownloadFile
 * singleton and an empty SchoolDetailsActivity.PATH. The helpers reach each tab's list through the
 * pager's fragments and unwrap header adapters. They also click or long-click rows at
 * header-adjusted positions. Finished files are checked on disk and through MySQL's getSql and
 * getLodedSql lists.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.adapter.ViewPageAdapter;
import com.quanelin.finance.bean.DownloadedBean;
import com.quanelin.finance.bean.DownloadingBean;
import com.quanelin.finance.control.CourseActivity;
import com.quanelin.finance.control.DownPlayVideo;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.utils.DownloadFile;
import com.quanelin.finance.utils.MySQL;

import finance.yeecolor.com.mobile.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/** Each test is a fresh app process: no DownloadFile yet, no downloaded files. */
	@Before
	public void freshProcess() {
		// Clearing the static instance makes the next use build a new DownloadFile, so no download
		// state carries over between tests.
		ReflectionHelpers.setStaticField(DownloadFile.class, "instance", null);
		File[] old = new File(SchoolDetailsActivity.PATH).listFiles();
		// listFiles returns null when the folder does not exist, and the loop condition covers
		// that.
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		StandIn.server();
		StandIn.login();
	}

	@Test
	public void downloadFinishesAndPlaysOffline() {
		SchoolDetailsActivity d = bought(12, "借贷记账法");
		CourseActivity c = downloads(d);
		d.findViewById(R.id.xiazai).performClick();
		// The download row appears in tab 0 at once and moves to tab 1 when it finishes.
		assertEquals(1, rows(c, 0).getCount());
		StandIn.await(() -> rows(c, 1).getCount() == 1);
		assertEquals(0, rows(c, 0).getCount());
		DownloadedBean bean = (DownloadedBean) rows(c, 1).getItem(0);
		assertTrue(bean.getSave_path().startsWith(SchoolDetailsActivity.PATH));
		// The finished file must be 24576 bytes long and sit under SchoolDetailsActivity.PATH.
		assertEquals(24576, new File(bean.getSave_path()).length());
		click(c, 1, 0);
		DownPlayVideo v = Robolectric.buildActivity(DownPlayVideo.class, shadowOf(c).getNextStartedActivity()).setup().get();
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) v.findViewById(R.id.downplay_video);
		// DownPlayVideo plays the saved path, shows the lesson title in the player and the course
		// title in the title bar.
		assertEquals(bean.getSave_path(), player.url);
		assertEquals("记账规则", player.titleTextView.getText().toString());
		assertEquals("借贷记账法", ((TextView) v.findViewById(R.id.title_text)).getText().toString());
		d.findViewById(R.id.xiazai).performClick();
		// A second download of the same lesson is refused with a toast naming the course and
		// lesson titles.
		assertEquals("文件借贷记账法记账规则已经存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pauseRestartAndResume() throws Exception {
		SchoolDetailsActivity d = bought(19, "财务报表分析");
		CourseActivity c = downloads(d);
		d.findViewById(R.id.xiazai).performClick();
		StandIn.await(() -> rows(c, 1).getCount() == 1);
		// Switching the player to lesson 1 makes the next download a different file.
		CourseTest.lessons(d).performItemClick(null, 1, 1);
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) d.findViewById(R.id.custom_videoplayer_standard);
		StandIn.await(() -> player.url.endsWith("/l192.mp4"));
		d.findViewById(R.id.xiazai).performClick();
		// Tapping a running row pauses it and cancels its handler.
		click(c, 0, 0);
		DownloadingBean paused = (DownloadingBean) rows(c, 0).getItem(0);
		assertTrue(paused.isPausing());
		assertTrue(paused.getHandler().isCancelled());
		((Thread) ReflectionHelpers.getField(paused.getHandler(), "thread")).join(15000); // a restart ends the old process

		// Clearing the singleton and building a new CourseActivity restarts the downloads screen,
		// which must show the paused row still paused and the finished one still in tab 1.
		ReflectionHelpers.setStaticField(DownloadFile.class, "instance", null);
		CourseActivity again = Robolectric.buildActivity(CourseActivity.class).setup().get();
		assertEquals(1, rows(again, 0).getCount());
		assertEquals("杜邦分析", ((DownloadingBean) rows(again, 0).getItem(0)).getFiletitle());
		assertTrue(((DownloadingBean) rows(again, 0).getItem(0)).isPausing());
		assertEquals("偿债能力", ((DownloadedBean) rows(again, 1).getItem(0)).getFiletitle());
		click(again, 0, 0);
		// Tapping the paused row resumes it until it finishes at full size, after which getSql
		// returns two entries.
		StandIn.await(() -> rows(again, 1).getCount() == 2 && rows(again, 0).getCount() == 0);
		assertEquals(24576, new File(((DownloadedBean) rows(again, 1).getItem(1)).getSave_path()).length());
		assertEquals(2, new MySQL(again).getSql().size());
	}

	@Test
	public void deletePausedAndDownloadedLessons() {
		SchoolDetailsActivity d = bought(16, "增值税申报");
		CourseActivity c = downloads(d);
		d.findViewById(R.id.xiazai).performClick();
		StandIn.await(() -> rows(c, 1).getCount() == 1);
		String done = ((DownloadedBean) rows(c, 1).getItem(0)).getSave_path();
		CourseTest.lessons(d).performItemClick(null, 1, 1);
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) d.findViewById(R.id.custom_videoplayer_standard);
		StandIn.await(() -> player.url.endsWith("/l162.mp4"));
		d.findViewById(R.id.xiazai).performClick();
		click(c, 0, 0);
		// The second lesson is paused first and then deleted from tab 0, and the finished one is
		// deleted from tab 1.
		delete(c, 0, 0);
		assertEquals(0, rows(c, 0).getCount());
		delete(c, 1, 0);
		assertEquals(0, rows(c, 1).getCount());
		assertFalse(new File(done).exists());
		// The folder is emptied asynchronously, so it is polled before both MySQL lists are
		// checked to be empty.
		StandIn.await(() -> new File(SchoolDetailsActivity.PATH).list().length == 0);
		assertEquals(0, new MySQL(c).getSql().size() + new MySQL(c).getLodedSql().size());
	}

	@Test
	public void lessonMediaTheServerLacksFails() {
		SchoolDetailsActivity d = bought(11, "会计基础第一课");
		CourseActivity c = downloads(d);
		CourseTest.lessons(d).performItemClick(null, 2, 2);
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) d.findViewById(R.id.custom_videoplayer_standard);
		StandIn.await(() -> player.url.endsWith("/l113.mp4"));
		d.findViewById(R.id.xiazai).performClick();
		// The download of lesson 2 ends paused, with a failure toast naming course and lesson, no
		// finished row and no file at its save path.
		StandIn.await(() -> ((DownloadingBean) rows(c, 0).getItem(0)).isPausing());
		assertEquals("下载失败：会计基础第一课会计科目", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(c, 1).getCount());
		assertFalse(new File(((DownloadingBean) rows(c, 0).getItem(0)).getSave_path()).exists());
	}

	private static SchoolDetailsActivity bought(int id, String title) {
		// The purchase is registered before the screen opens, and an http player URL shows the
		// bought course's lesson has loaded.
		StandIn.server().addPurchase("1", "course", "" + id);
		SchoolDetailsActivity d = CourseTest.details(id, title);
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) d.findViewById(R.id.custom_videoplayer_standard);
		StandIn.await(() -> player.url.startsWith("http"));
		return d;
	}

	/** The title bar's download icon opens the downloads screen. */
	private static CourseActivity downloads(SchoolDetailsActivity d) {
		d.findViewById(R.id.title_right).performClick();
		return Robolectric.buildActivity(CourseActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	private static ListView list(CourseActivity c, int tab) {
		Fragment f = ((ViewPageAdapter) ((ViewPager) c.findViewById(R.id.course_viewpage)).getAdapter()).getItem(tab);
		// The two tabs use different list ids.
		return ((PullToRefreshListView) f.getView().findViewById(tab == 0 ? R.id.PullToRefreshListView
				: R.id.PullToRefreshListView2)).getRefreshableView();
	}

	private static ListAdapter rows(CourseActivity c, int tab) {
		ListAdapter a = list(c, tab).getAdapter();
		// Header views wrap the adapter in a HeaderViewListAdapter, so unwrapping keeps getCount
		// and getItem to real rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(CourseActivity c, int tab, int i) {
		return rows(c, tab).getView(i, null, list(c, tab));
	}

	private static void click(CourseActivity c, int tab, int i) {
		ListView lv = list(c, tab);
		// ListView positions count header views while the id stays the row index, so the position
		// adds the header count.
		lv.performItemClick(row(c, tab, i), lv.getHeaderViewsCount() + i, i);
	}

	private static void delete(CourseActivity c, int tab, int i) {
		ListView lv = list(c, tab);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(c, tab, i), lv.getHeaderViewsCount() + i, i);
		// The long-click opens a confirmation dialog, and its positive button confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> true);
	}
}
