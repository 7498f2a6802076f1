/*
 * Builds the reading section as tabs: one FragmentNewsContent for each category the server
 * returns, then one FragmentNewsContent2 page. getDate fetches the category list with
 * AsyncHttpClient. onSuccess accepts a reply only when its code is 100, fills title and list in
 * matching order, and then getList attaches the adapter and tab strip and hides the progress bar.
 * A failed request only hides the progress bar.
 */
package com.quanelin.finance.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quanelin.finance.adapter.ViewPageAdapter;
import com.quanelin.finance.model.ReadInfo;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读框架
 */
public class FragmentRead extends Fragment {
	private View view;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPager viewPager;
	private ProgressBar content_progressbar;
	private  String[]title;
	/**
	 * Page fragments, where list[i] pairs with title[i] and the extra last entry is the
	 * FragmentNewsContent2 page.
	 */
	private ArrayList<Fragment>list = new ArrayList<>();
	private ViewPageAdapter adapter;
	private SharedPreferences preferences;
	private ReadInfo info = null;
    private AsyncHttpClient client = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first creation inflates the layout and sends the request.
		if(view == null){
			preferences = getActivity().getSharedPreferences("newsId", Context.MODE_PRIVATE);
			view = inflater.inflate(R.layout.fragmentread, container, false);
			content_progressbar = (ProgressBar) view.findViewById(R.id.content_progressbar);
			Titles.initTitle(view, getString(R.string.footer_read));
			init(view);
		}
		return view;
	}
	/**
	 * 初始化
	 * @param view
	 */
	private void init(View view) {
		pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.read_pageSlidingTabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.read_viewpage);
		getDate(getNeworkUrl.url, getNeworkUrl.read);
	}
	/**
	 * 网络请求
	 * @param props
	 * @param read
	 */
	private void getDate(String props, String read) {
		client = new AsyncHttpClient();	
		client.get(props+read, new JsonHttpResponseHandler() {	
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response != null){
					
						try {
							// One ReadInfo is reused for every entry, and here it only carries
							// each id to getListData.
							info = new ReadInfo();
							int code = response.getInt("code");
                            // Any other code leaves the tabs unbuilt and the progress bar as it
                            // was.
                            if(code == 100){
            					Log.i("zy", response.toString());
	    						JSONArray array = response.getJSONArray("data");
	    						// There is one slot more than the number of categories, for the
	    						// fixed title that ends the tab row.
	    						title = new String[array.length()+1];
	    						for(int i = 0; i< array.length(); i++){
	    							JSONObject object =  array.getJSONObject(i);
	    							info.setReadid(object.getInt("id"));
	    							info.setReadtitle(object.getString("name"));
	    							info.setSort(object.getString("sort"));
	    							title[i] = object.getString("name");
	    							// Each category id becomes a FragmentNewsContent page, added
	    							// in the same order as its title.
	    							getListData(info.getReadid());
	    						}
	    						// For example, three categories give titles 0 to 2 from the reply
	    						// and this fixed title at index 3, which matches the
	    						// FragmentNewsContent2 added next.
	    						title[array.length()] = "最新法规";
								FragmentNewsContent2 content = new FragmentNewsContent2();
								list.add(content);
                                getList(list);
                            }
						} catch (Exception e) {
							// A missing key or a wrong type ends up here, and the adapter is not
							// built.
							e.printStackTrace();
						}
					}
			}
		@Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          super.onFailure(statusCode, headers, throwable, errorResponse);
          content_progressbar.setVisibility(View.GONE);
        }
      });
	}
	/**
	 * 添加新闻子页面
	 * @param id
	 */
	private void getListData(int id){
			FragmentNewsContent content = new FragmentNewsContent();
			// id must be set now, because that page uses it in the first request it sends from
			// onCreateView.
			content.id = id;
			list.add(content);
	}
	/**
	 * 设置框架item适配器
	 * @param list
	 */
	private void getList(ArrayList<Fragment> list) {
		adapter = new ViewPageAdapter(getActivity().getSupportFragmentManager(), list, title);
		viewPager.setAdapter(adapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		pagerSlidingTabStrip.setTextSize((int) (15 * dm.density));
		pagerSlidingTabStrip.setTextColorResource(R.color.black);
		// The bar is hidden only once the tabs are in place.
		content_progressbar.setVisibility(View.GONE);
	}
	

}
