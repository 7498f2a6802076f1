package com.quanelin.finance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import finance.yeecolor.com.mobile.R;

/**
 * 课程详情的三个页面：isFragment 0 课程列表，1 课程介绍，2 课程评价
 */
public class SchoolDetailsCourse extends Fragment {
	public int isFragment;
	private String item, stat;
	private int Itemid;
	private View view;

	public SchoolDetailsCourse() {
	}

	public SchoolDetailsCourse(String item, int Itemid, String stat) {
		this.item = item;
		this.Itemid = Itemid;
		this.stat = stat;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_schooldetailscourse, container, false);
		}
		return view;
	}
}
