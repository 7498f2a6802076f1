/*
 * "My downloads" screen with two fragment pages, in progress and finished, held in a
 * CustomViewPager under a PagerSlidingTabStrip. onCreate sets up the title and back button, then
 * init finds the pager widgets, and setFragment wires the fragments, the adapter and the tabs. The
 * adapter has to be set on the pager before setViewPager is called, because the strip reads the
 * page count and titles from it. Paging is then turned off with setPagingEnabled(false).
 */
package com.quanelin.finance.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.astuetz.PagerSlidingTabStrip;
import com.quanelin.finance.adapter.ViewPageAdapter;
import com.quanelin.finance.fragment.FragmentDownload;
import com.quanelin.finance.fragment.FragmentDownload2;
import com.quanelin.finance.view.CustomViewPager;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

/**
 * 我的下载
 * 分为正在下载和下载完成两个页面
 */
public class CourseActivity extends BaseFragmentActivity {
	private View view;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private CustomViewPager viewPager;
	private ViewPageAdapter adapter;
	private ArrayList<Fragment> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_course, null);
		setContentView(view);
		Titles.initTitle(view, getString(R.string.download));
		Titles.initBack(view, R.drawable.back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				CourseActivity.this.overridePendingTransition(0, 0);
			}
		});
		init(view);
	}
	private void init(View view) {
		pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.course_pageSlidingTabStrip);
		viewPager = (CustomViewPager) view.findViewById(R.id.course_viewpage);
		setFragment();
	}
	private void setFragment() {
		list = new ArrayList<Fragment>();
		FragmentDownload fragmentPercent = new FragmentDownload();
		FragmentDownload2 fragmentDownload = new FragmentDownload2();

		list.add(fragmentPercent);
		list.add(fragmentDownload);
		// The order of the title array must match the list: index 0 "正在下载" goes with
		// FragmentDownload, and index 1 "下载完成" goes with FragmentDownload2.
		adapter = new ViewPageAdapter(getSupportFragmentManager(), list, new String[] { "正在下载" , "下载完成"});
		viewPager.setAdapter(adapter);
		// setViewPager must come after setAdapter; the strip takes its tab labels from the adapter
		// at this point.
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setTextSize(45);
		pagerSlidingTabStrip.setTextColorResource(R.color.black);
		viewPager.setPagingEnabled(false);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling closes the screen; this only removes the exit animation.
		this.overridePendingTransition(0, 0);
	}
}
