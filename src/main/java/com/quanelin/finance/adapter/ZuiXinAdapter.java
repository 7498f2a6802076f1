/*
 * Shows the title of each ReadInfo in a list row, building on MyBaseAdapter, which calls MyView
 * for each row. A HoldView stored as the row's tag lets a recycled convertView skip inflation and
 * findViewById.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.model.ReadInfo;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

/**
 * 法规列表数据加载
 */
public class ZuiXinAdapter extends MyBaseAdapter<ReadInfo>  {
	private Context cotext;
	private ArrayList<ReadInfo> list = null;
	private PullToRefreshListView listView;
	/**
	 * The same list is handed to the base class and kept here, so MyView reads the entries the
	 * base adapter counts.
	 */
	public ZuiXinAdapter(ArrayList<ReadInfo> list, Context context, PullToRefreshListView listView) {
		super(list, context);
		this.context = context;
		this.list = list;
		this.listView = listView;
	}
	
	@Override
	public View MyView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			// inflater comes from the base class; with a null parent, the layout params of
			// item_fagui's root are not applied.
			convertView = inflater.inflate(R.layout.item_fagui, null);
			holdView.title=(TextView) convertView.findViewById(R.id.read_fagui);
			
			convertView.setTag(holdView);
		} else {
			// A recycled row already carries its HoldView, so only the title text is reset.
			holdView = (HoldView) convertView.getTag();
		}
		holdView.title.setText(list.get(position).getTitle());
        return convertView;

	}
	class HoldView {
		TextView title;
	}

}
