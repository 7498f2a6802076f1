/*
 * Fills test-score list rows from score items, showing the paper title, start time, end time,
 * duration and score, each in its own text view. Row views are inflated from item_testscore once
 * and reused through a HoldView tag. Every bind rewrites all five texts, so recycled rows show
 * only the current entry.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.model.score;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

public class ScoreAdapter extends MyBaseAdapter<score> {
	private PullToRefreshListView listView;
	private Context cotext;
	private ArrayList<score> list = null;

	public ScoreAdapter(ArrayList<score> list, Context context,
			PullToRefreshListView listView) {
		super(list, context);
		// This class does not declare context, so this assigns the field inherited from
		// MyBaseAdapter.
		this.context = context;
		this.list = list;
		this.listView = listView;

	}

	@Override
	public View MyView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;

		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.item_testscore, null);
			holdView.title = (TextView) convertView
					.findViewById(R.id.item_tastscore_title);
			holdView.item_tastscore_time = (TextView) convertView
					.findViewById(R.id.item_tastscore_time);
			holdView.item_tastscore_timelength = (TextView) convertView
					.findViewById(R.id.item_tastscore_timelength);
			holdView.item_tastscore_timeEnd = (TextView) convertView
					.findViewById(R.id.item_tastscore_timeEnd);
			holdView.item_tastscore_score = (TextView) convertView
					.findViewById(R.id.item_tastscore_score);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.title.setText(list.get(position).getPaper_title());
		// A fixed Chinese label is put in front of the start time, end time and duration. A null
		// value from the model would appear as the text null after the label, because of Java
		// string concatenation.
		holdView.item_tastscore_time.setText("开始时间:"
				+ list.get(position).getAddtime());
		// The score is handed to setText exactly as getScore returns it, with no label.
		holdView.item_tastscore_score.setText(list.get(position).getScore());
		holdView.item_tastscore_timeEnd.setText("结束时间"
				+ list.get(position).getEndtime());
		holdView.item_tastscore_timelength.setText("考试时长"
				+ list.get(position).getDuration());

		return convertView;
	}

	class HoldView {
		TextView title;
		TextView item_tastscore_time;
		TextView item_tastscore_score;
		TextView item_tastscore_timelength;
		TextView item_tastscore_timeEnd;
	}
}
