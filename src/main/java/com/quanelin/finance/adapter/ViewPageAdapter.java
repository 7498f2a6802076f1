/*
 * Pages an ArrayList of fragments and labels page i with entry i of titles.
 */
package com.quanelin.finance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with one title each (title i labels fragment i in the tab strip).
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;
	private String[] titles;

	/**
	 * Both arguments are stored as passed.
	 */
	public ViewPageAdapter(FragmentManager fm, ArrayList<Fragment> list, String[] titles) {
		super(fm);
		this.list = list;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from the fragment list, so a titles array shorter than it makes
		// getPageTitle throw ArrayIndexOutOfBoundsException.
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
