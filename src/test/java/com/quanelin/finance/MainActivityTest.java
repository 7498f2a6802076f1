/*
 * Checks MainActivity's start page, bottom tabs and recreation. The start-page test reads the
 * package grid and the banner slides. The tab test switches tabs, follows the My tab's login
 * redirect and the return from it, and checks the back-key exit. The recreate test counts
 * fragments in the main container. visible collects that container's fragments that are not
 * hidden, which is how the tests tell the active tab.
 */
package com.quanelin.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.fragment.FragmentCombo1;
import com.quanelin.finance.fragment.FragmentRead;
import com.quanelin.finance.model.newSchoolInfo;
import com.youth.banner.Banner;

import finance.yeecolor.com.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startPageShowsTheStandInPackages() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.newschool_GridView);
		// Three packages load into the grid; the one at index 1 is 税务实务.
		StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("税务实务", ((newSchoolInfo) grid.getAdapter().getItem(1)).getTitle());
		// The school fragment's title bar shows the app name from the other module's string
		// resources.
		assertEquals(main.getString(com.draremex.tissdk.R.string.app_name),
				((TextView) main.school.getView().findViewById(R.id.title_text)).getText().toString());
		final Banner banner = (Banner) main.findViewById(R.id.newschool_banner);
		StandIn.await(() -> banner.getChildCount() == 3);
		// Slide 0 opens SchoolDetailsActivity for id 11, while slide 2 starts nothing, so the
		// queue stays empty.
		banner.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SchoolDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getBundleExtra("school").getInt("id"));
		banner.getChildAt(2).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tabsSwitchAndMyNeedsALogin() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_read).performClick();
		StandIn.await(() -> true);
		// After the read tab, the static MainActivity.state is 2 and exactly one fragment in the
		// container is shown.
		assertEquals(2, MainActivity.state);
		assertEquals(1, visible(main).size());
		assertTrue(visible(main).get(0) instanceof FragmentRead);
		main.findViewById(R.id.foot_combo).performClick();
		StandIn.await(() -> true);
		assertTrue(visible(main).get(0) instanceof FragmentCombo1);
		// Logged out, the My tab opens the login with 10 in the pay bundle, and state becomes 3.
		main.findViewById(R.id.foot_my).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getBundleExtra("pay").getInt("number"));
		assertEquals(3, MainActivity.state);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// This broadcast carries no setState bundle. After it and the back press, the package tab
		// is again the checked one.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zy")); // no "setState" bundle
		login.onBackPressed();
		StandIn.await(() -> true);
		assertTrue(((RadioButton) main.findViewById(R.id.foot_combo)).isChecked());
		// The first back press keeps the activity; only the second finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRecreatedMainHoldsOneSetOfTabs() {
		StandIn.server();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Recreating restores the fragments from saved state. The container must then hold six
		// fragments with one visible, not a second set added on top.
		c.recreate();
		StandIn.await(() -> true);
		assertEquals(6, c.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getId() == R.id.Allfragment).count());
		assertEquals(1, visible(c.get()).size());
	}

	private static java.util.List<Fragment> visible(MainActivity main) {
		java.util.List<Fragment> shown = new java.util.ArrayList<>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden() && f.getId() == R.id.Allfragment) shown.add(f);
		}
		return shown;
	}
}
