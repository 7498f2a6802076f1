/*
 * Runs the same pull-to-refresh list flow as FragmentNewsContent, but for one fixed feed that
 * needs no category id and is fetched with getNetWork.getRead. setDate loads page 1 and wires the
 * listeners. handler turns each JSON reply into ReadInfo rows that hold only an id and a title.
 * page and number are shared by the listeners and handler, and number decides whether a batch is
 * appended at the bottom or put at the top. Tapping a row opens ReadItemActivity with that row's
 * id.
 */
package com.quanelin.finance.fragment;

import android.content.Intent;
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
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.adapter.ZuiXinAdapter;
import com.quanelin.finance.control.ReadItemActivity;
import com.quanelin.finance.model.ReadInfo;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读框架 最新法规
 */
public class FragmentNewsContent2 extends Fragment {
	private View view;
	private PullToRefreshListView listView;
	private ProgressBar content_progressbar;
	private ZuiXinAdapter adapter;
	private ArrayList<ReadInfo> list = null;
	private int Mode_2 = 2;
	private int Reash = 1;
	/**
	 * Starts at Reash, so the first page-1 load is treated like a pull-down.
	 */
	private int number = 1;
	private int page = 1;
	private ReadInfo info = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and the first request happen once; later calls return the kept view.
		if(view == null){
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
		adapter = new ZuiXinAdapter(list, getActivity(), listView);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The first request uses page 1 and the starting number, before any listener has run.
		getNewrkData(getNeworkUrl.url, getNeworkUrl.zuixin, page, handler);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1 and marks the batch for addTop.
				page = 1;
				number = Reash;
				getNewrkData(getNeworkUrl.url, getNeworkUrl.zuixin, page, handler);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is increased before the request, so each pull-up asks for the next page. It
				// is reset only by a pull-down.
				page++;
				number = Mode_2;
				getNewrkData(getNeworkUrl.url, getNeworkUrl.zuixin, page, handler);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadInfo info = (ReadInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ReadItemActivity.class);
				Bundle bundle = new Bundle();
				// Only the number value differs from FragmentNewsContent, which puts 2.
				bundle.putInt("number", 1);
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
				// Each reply builds its own list, so rows from earlier replies are not in it.
				list = new ArrayList<>();
				try {
					JSONArray array = object.getJSONArray("data");
					for(int i = 0; i< array.length();i++){
						info = new ReadInfo();
						JSONObject object2 = array.getJSONObject(i);
						// Only id and title are read, so each entry needs just those two keys.
						info.setId(object2.getInt("id"));
						info.setTitle(object2.getString("title"));
						list.add(info);
					}
					// number is 2 only after a pull-up; the first load and any pull-down take the
					// addTop path.
					if(number == Mode_2){
						adapter.addButtom(list, false);
					}else{
						adapter.addTop(list, true);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// A missing data array or a bad entry ends up here, and nothing from this
					// reply is added.
					e.printStackTrace();
				}
				listView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				// A reply that is not a JSON object lands here, and the refresh state is still
				// cleared.
				listView.onRefreshComplete();
			}
		};
	};
	/**
	 * 网络请求
	 * @param props
	 * @param url
	 * @param page
	 * @param handler
	 */
	private void getNewrkData(String props,String url, int page, Handler handler){
		getNetWork.getRead(props, url, page, handler);
	}
}
