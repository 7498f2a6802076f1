/*
 * Builds the live section as tabs: one tab for each entry the server returns, each backed by a
 * Fragment_PlayDate for that entry's id. init requests the entry list through getNetWork.getData.
 * handler parses the reply and fills title and list in the same order, so each tab name lines up
 * with its page. Only after the loop does setFragment attach the adapter and tab strip, and the
 * progress bar is hidden whether parsing works or not.
 */
package com.quanelin.finance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.quanelin.finance.adapter.ViewPageAdapter;
import com.quanelin.finance.model.menuInfo;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播框架
 */
public class FragmentPlay extends Fragment {
	private String jsonString;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPager viewPager;
	private  String[]title;
	/**
	 * Fragment pages, where index i matches title[i].
	 */
	private ArrayList<Fragment>list = new ArrayList<>();
	private ViewPageAdapter adapter;
	private View view;
	private ProgressBar pro;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the view is kept, init and its request run only on the first creation.
		if(view == null){
			view = inflater.inflate(R.layout.fragmentplay, container,false);
			Titles.initTitle(view, getString(R.string.footer_zhibo));
			init(view);
		}
		return view;
	}
	/**
	 * 初始化
	 * @param view
	 */
	private void init(View view) {
		pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.play_pageSlidingTabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.play_viewpage);
		pro = (ProgressBar) view.findViewById(R.id.play_progressbar);
		getNetWork.getData(getNeworkUrl.url+getNeworkUrl.play, handler);
	}
	/**
	 * handler 解析json并设置viewPager
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			jsonString = msg.getData().getString("result");
			JSONArray array;
			try {
				JSONObject object = new JSONObject(jsonString);
				array = object.getJSONArray("data");
				// Sized from the reply, so title has exactly one name per entry.
				title = new String[array.length()];
				for(int i = 0; i < array.length(); i++){
					JSONObject  object2 = array.getJSONObject(i);
					menuInfo info =new menuInfo();
					//设置id
					info.setId(object2.getInt("id"));
					//设置上级id
					info.setPid(object2.getInt("pid"));
					//设置排序
					info.setSort(object2.getInt("sort"));
					//设置是否发布
					info.setAllow(object2.getInt("allow"));
					//设置名称
					info.setName(object2.getString("name"));
					title[i] = object2.getString("name");
					// Adds the page right after title[i] is set, which keeps list and title in
					// step.
					getListData(object2.getInt("id"),object2.getString("name"));
				}
				// The adapter is built only after every entry has parsed. An exception mid-loop
				// skips this; the catch still hides the progress bar.
				setFragment(list);
				pro.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				pro.setVisibility(View.GONE);
			}

		};
	};
	/**
	 * 设置viewPager适配器
	 * @param list
	 */
	private void setFragment(ArrayList<Fragment> list) {
		// Uses the activity's fragment manager, not this fragment's child manager.
		adapter = new ViewPageAdapter(getActivity().getSupportFragmentManager(), list, title);
		viewPager.setAdapter(adapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The size is 15 scaled by screen density, so at density 2.0 the text size is 30.
		pagerSlidingTabStrip.setTextSize((int) (15 * dm.density));
		pagerSlidingTabStrip.setTextColorResource(R.color.black);
	}
	/**
	 * 添加直播子页面
	 * @param id
	 * @param name
	 */
	private void getListData(int id,String name) {
		Fragment_PlayDate content = new Fragment_PlayDate();
		// playId is the only value this class passes to each page.
		content.playId = id;
		list.add(content);
	}
	


}
