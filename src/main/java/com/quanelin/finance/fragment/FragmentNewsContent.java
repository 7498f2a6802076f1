/*
 * Shows one news category as a pull-to-refresh list and opens a tapped article in
 * ReadItemActivity. setDate builds the adapter, requests page 1 and installs the listeners. Each
 * reply comes back to handler as a "result" string, and handler parses it. page and number are
 * shared between the listeners and handler, so each listener sets number before it sends its
 * request.
 */
package com.quanelin.finance.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.adapter.ReadAdapter;
import com.quanelin.finance.control.ReadItemActivity;
import com.quanelin.finance.model.ReadInfo;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读框架 新闻
 */
public class FragmentNewsContent extends Fragment {
	private View view;
	private PullToRefreshListView listView;
	private ReadAdapter adapter;
	private ArrayList<ReadInfo> list = null;
	private SharedPreferences preferences;
	/**
	 * Category id sent with every request; FragmentRead assigns it right after construction, so it
	 * must be set before onCreateView runs.
	 */
	public int id;
	private int page = 1;
	private ReadInfo info = null;
	/**
	 * Mode_2 and Reash are the two values number takes: 2 for a pull-up batch and 1 for the first
	 * load or a pull-down.
	 */
	private int Mode_2 = 2;
	private int Reash = 1;
	/**
	 * Starts at 1, so the first load is handled like a pull-down and goes through addTop.
	 */
	private int number = 1;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so returning to this page does not request page 1
		// again.
		if(view == null){
			preferences = getActivity().getSharedPreferences("newsId", Context.MODE_PRIVATE);
			view = inflater.inflate(R.layout.fragment_newscontent, container, false);
			listView = (PullToRefreshListView) view.findViewById(R.id.PullToRefreshListView);
			listView.setEmptyView(view.findViewById(R.id.newscontent_text));
			setDate();
		}
		return view;
	}
	/**
	 * 设置数据源
	 */
	private void setDate() {
		list = new ArrayList<>();
		adapter = new ReadAdapter(list, getActivity(), listView);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		getNewrkData(getNeworkUrl.url, id, getNeworkUrl.readDetail, page, handler);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1 and marks the batch for addTop.
				page = 1;
				number = Reash;
				getNewrkData(getNeworkUrl.url, id, getNeworkUrl.readDetail, page, handler);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request, so successive pull-ups ask for 2, 3, 4 and
				// so on. Only a pull-down resets it.
				page++;
				number = Mode_2;
				getNewrkData(getNeworkUrl.url, id, getNeworkUrl.readDetail, page, handler);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row object is read back from the adapter view, and only its id is passed to
				// the detail screen.
				ReadInfo info = (ReadInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ReadItemActivity.class);
				Bundle bundle = new Bundle();
				// This fragment puts 2 under number, while FragmentNewsContent2 puts 1.
				bundle.putInt("number", 2);
				bundle.putInt("read", info.getId());
				intent.putExtra("readinfo", bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
			}
		});
	}
	/**
	 * handler 对json的解析
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(result);
				// A fresh list holds only this reply's rows, so the adapter is handed just the new
				// batch.
				list = new ArrayList<>();
				try {
					JSONArray array = object.getJSONArray("data");
					for(int i = 0; i< array.length();i++){
						info = new ReadInfo();
						JSONObject object2 = array.getJSONObject(i);
						info.setId(object2.getInt("id"));
						info.setTitle(object2.getString("title"));
						info.setTime(object2.getString("addtime"));
						info.setInfo(object2.getString("info"));
						info.setThumb(object2.getString("thumb"));
						list.add(info);
					}
					// If any entry lacks one of the five keys, the loop throws before this point
					// and none of the reply's rows reach the adapter.
					if(number == Mode_2){
						adapter.addButtom(list, false);
					}else{
						adapter.addTop(list, true);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called on both paths so the pull indicator stops even when parsing fails.
				listView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				listView.onRefreshComplete();
			}
		};
	};
	/**
	 * 网络请求
	 * @param props
	 * @param id
	 * @param url
	 * @param page
	 * @param handler
	 */
	private void getNewrkData(String props,int id,String url, int page, Handler handler){
		getNetWork.getReadDate(props, id, url, page, handler);
	}
}
