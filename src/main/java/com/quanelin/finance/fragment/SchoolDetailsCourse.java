/*
 * Shows one of three views of a course, chosen by page, which the caller must set before the view
 * is created. Page 0 lists lessons parsed from item, while pages 1 and 2 load a web page for
 * Itemid. On page 0 a lesson tap asks SchoolDetailsActivity to fetch that lesson. Its reply comes
 * back to handler, which reparses the list and refreshes the adapter.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelin.finance.adapter.SchoolCourseAdapter;
import com.quanelin.finance.control.MyCommentsActivity;
import com.quanelin.finance.control.SchoolDetailsActivity;
import com.quanelin.finance.model.VideoInfo;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情的三个页面：page 0 课程列表，1 课程介绍，2 课程评价
 */
public class SchoolDetailsCourse extends Fragment {
	/**
	 * Read only when the view is first built, so changing it later has no effect on an existing
	 * view.
	 */
	public int page;
	private String item, stat;
	private int Itemid;
	private View view;
	private SchoolCourseAdapter adapter;
	private ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();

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
		// The inflated view is kept and returned on later calls, so the setup below runs once per
		// fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_schooldetailscourse, container, false);
			ListView listView = (ListView) view.findViewById(R.id.schooldetails_list);
			TextView text = (TextView) view.findViewById(R.id.schooldetails_text);
			WebView webView = (WebView) view.findViewById(R.id.schooldetails_webview);
			if (page == 0) {
				webView.setVisibility(View.GONE);
				// videoList is filled before the adapter is built on it, and both share that same
				// list object, so later updates need only notifyDataSetChanged.
				setList(item);
				adapter = new SchoolCourseAdapter(videoList, getActivity(), listView);
				listView.setAdapter(adapter);
				text.setText("暂无课时");
				listView.setEmptyView(text);
				// 点击课时：由详情页请求该课时并播放，回复的列表标出正在播放的课时
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						((SchoolDetailsActivity) getActivity()).getFragments(Itemid, position, handler);
					}
				});
			} else {
				listView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
				// Example: page 1 with Itemid 12 loads getNeworkUrl.teach followed by 12, and page
				// 2 uses getNeworkUrl.courseD instead; on page 2 a null stat hides the rating link
				// just as "nobuy" does.
				webView.loadUrl((page == 1 ? getNeworkUrl.teach : getNeworkUrl.courseD) + Itemid);
				// 已购买的课程可以评分
				if (page == 2 && stat != null && !stat.equals("nobuy")) {
					text.setText("我要评分");
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MyCommentsActivity.class);
							intent.putExtra("itemid", String.valueOf(Itemid));
							startActivity(intent);
							getActivity().overridePendingTransition(0, 0);
						}
					});
				} else {
					text.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * Reached only from the page 0 item click, the only path that creates adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setList(msg.getData().getString("item"));
			adapter.notifyDataSetChanged();
		}
	};

	private void setList(String item) {
		// Cleared first, so each call replaces the list rather than appending to it. If parsing
		// fails partway, the lessons parsed before the failure remain; for example, only the first
		// stays when the second lacks sort. Unparseable input leaves the list empty.
		videoList.clear();
		try {
			JSONArray array = new JSONArray(item);
			for (int i = 0; i < array.length(); i++) {
				JSONObject lesson = array.getJSONObject(i);
				VideoInfo info = new VideoInfo();
				info.setId(lesson.getInt("id"));
				info.setSort(lesson.getInt("sort"));
				info.setTitle(lesson.getString("title"));
				info.setMinutes(lesson.getString("minutes"));
				info.setInfo(lesson.getString("info"));
				info.setIs_play(lesson.getInt("is_play"));
				videoList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
