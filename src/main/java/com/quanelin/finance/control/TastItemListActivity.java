/*
 * Shows the question bank's categories as tabs. A user with no stored uid is redirected to
 * LoginActivity, and this screen closes. Otherwise the activity posts the category id and user id,
 * and the handler turns each returned entry into a tab title and a FragmentTastItemList. It then
 * attaches both lists to the ViewPager through TastItemListAdapter and binds the TabLayout to the
 * pager. The title list and the fragment list are filled in the same loop, so position i in each
 * describes the same tab.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.adapter.TastItemListAdapter;
import com.quanelin.finance.fragment.FragmentTastItemList;
import com.quanelin.finance.model.tastitemlistInfo;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TastItemListActivity extends BaseFragmentActivity {
/**
 * Filled by setFragment in the same loop that fills listTitle, which keeps the two lists aligned
 * by index.
 */
private List<Fragment> listFragment=new ArrayList<>();//存放Fragment 
private View view;
private String jsonString;
private List<tastitemlistInfo> list;
private String id;
private SharedPreferences preferences;
private String uid;
private ViewPager tastitemlist_viewpager;
private TabLayout tastitemlist_tablayout;
private List<String> listTitle;
//存放标签名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		uid = preferences.getString("uid", "");
		// An empty uid means nobody is logged in. The layout is never inflated on this path, and
		// finish keeps back navigation from returning to an empty screen.
		if(uid.equals("")){
			Intent intent=new Intent(TastItemListActivity.this,LoginActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("number", 10);
			intent.putExtra("pay", bundle);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}else{
		view=LayoutInflater.from(this).inflate(R.layout.activity_tastitemlist, null);
		setContentView(view);
		initFindView();
		// 加载数据
		id = getIntent().getStringExtra("id");
		getData(id);
		Titles.initTitle(view, "题库");
		Titles.initBack(view, R.drawable.back,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TastItemListActivity.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		}	
	}

	// 加载数据
	private void getData(String id) {
		RequestParams parma = new RequestParams();
		parma.put("id", id);
		parma.put("userid", uid);
		// The reply is parsed on the handler below.
		getNetWork.postData(getNeworkUrl.tastlist, parma, handler);

	}

	// 绑定控件
	private void initFindView() {
		tastitemlist_viewpager = (ViewPager) findViewById(R.id.tastitemlist_viewpager);
		tastitemlist_tablayout = (TabLayout) findViewById(R.id.tastitemlist_tablayout);

	}

	// 数据加载显示
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				jsonString = msg.getData().getString("result");
				list = new ArrayList<tastitemlistInfo>();
				listTitle = new ArrayList<String>();
				JSONObject json = new JSONObject(jsonString);
				// Any other code leaves the pager without an adapter, so no tabs appear.
				if (json.getInt("code") == 100) {
					JSONArray jsonArray = json.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						tastitemlistInfo info = new tastitemlistInfo();
						info.setId(jsonObject.getString("id"));
						info.setPid(jsonObject.getString("pid"));
						info.setSort(jsonObject.getString("sort"));
						info.setFaway(jsonObject.getString("faway"));
						info.setSublist(jsonObject.getString("sublist"));
						info.setName(jsonObject.getString("name"));
						// The name becomes the tab label, and the raw sublist string is handed to
						// that tab's fragment. For example, three entries yield three tabs.
						listTitle.add(jsonObject.getString("name"));
						setFragment(jsonObject.getString("sublist"));
					}
					//设置适配器
					TastItemListAdapter adapter=new TastItemListAdapter(getSupportFragmentManager(),listTitle,listFragment);
					tastitemlist_viewpager.setAdapter(adapter);
					//tabLayout
					tastitemlist_tablayout.setupWithViewPager(tastitemlist_viewpager);
					// Fixed mode gives every tab an equal share of the width instead of scrolling.
					tastitemlist_tablayout.setTabMode(TabLayout.MODE_FIXED);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Appends one fragment per call, so the call order here sets the tab order.
	 */
	private void setFragment(String data) {
		FragmentTastItemList fragment=FragmentTastItemList.newInstance(data);
		listFragment.add(fragment);
		
	}

}
