/*
 * Pages a list of fragments and labels page i with entry i of listTitle.
 */
package com.quanelin.finance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Question-bank category pages; the titles are the TabLayout tab texts, title i for fragment i.
 */
public class TastItemListAdapter extends FragmentPagerAdapter {
	private List<String> listTitle;
	private List<Fragment> listFragment;

	/**
	 * Both lists are kept by reference, not copied.
	 */
	public TastItemListAdapter(FragmentManager fm, List<String> listTitle, List<Fragment> listFragment) {
		super(fm);
		this.listTitle = listTitle;
		this.listFragment = listFragment;
	}

	@Override
	public Fragment getItem(int position) {
		return listFragment.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list only, so listTitle needs at least as many
		// entries, or getPageTitle throws IndexOutOfBoundsException.
		return listFragment.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listTitle.get(position);
	}
}
