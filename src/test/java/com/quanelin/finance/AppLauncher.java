/*
 * Builds the main screen through Robolectric's full lifecycle after StandIn.server() and waits for
 * the start page's package grid to fill. It then prints the start fragment's title, every bottom
 * tab's label with the checked one in brackets, and each package title in grid order. It asserts
 * nothing, so it fails only when a view, cast or wait fails.
 */
package com.quanelin.finance;

import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanelin.finance.control.MainActivity;
import com.quanelin.finance.model.newSchoolInfo;

import finance.yeecolor.com.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way a launcher does, under Robolectric (the app's host here), against the stand-in server, and
 * prints what the start page shows. Run: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() {
		StandIn.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.newschool_GridView);
		// The grid's items arrive asynchronously, so reading the grid before this wait would find
		// a null adapter or no items.
		StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		System.out.println("title: " + ((TextView) main.school.getView().findViewById(R.id.title_text)).getText());
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radios);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			// A checked tab prints as "[label] " and the others as "label ", so three tabs with
			// the first checked give "[A] B C ".
			names.append(tab.isChecked() ? "[" + tab.getText() + "] " : tab.getText() + " ");
		}
		System.out.println("tabs: " + names);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("package: " + ((newSchoolInfo) grid.getAdapter().getItem(i)).getTitle());
		}
	}
}
