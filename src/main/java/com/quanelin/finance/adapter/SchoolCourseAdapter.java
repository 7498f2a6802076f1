/*
 * Shows the VideoInfo lessons of a course as list rows with a sort number, title, minutes and
 * details. The item flagged as playing is marked by putting all four text views into the selected
 * state. Rows are recycled through a HoldViews tag. Each bind sets both the text and the selection
 * explicitly, so a reused row never keeps the look of the item it showed before.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelin.finance.model.VideoInfo;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

/**
 * 课程
 */
public class SchoolCourseAdapter extends MyBaseAdapter<VideoInfo> {
	private ListView listView;
	private Context cotext;
	private ArrayList<VideoInfo> list = null;
	/**
	 * Holds the last position passed to clickItem and starts at -1. MyView decides highlighting
	 * from getIs_play, not from this value.
	 */
	private int clickItem = -1;

	public SchoolCourseAdapter(ArrayList<VideoInfo> list, Context context,
			ListView listView) {
		super(list, context);
		this.context = context;
		this.list = list;
		this.listView = listView;
	}

	public void clickItem(int position) {
		clickItem = position;
	}

	@Override
	public View MyView(int position, View convertView, ViewGroup parent) {
		HoldViews holdView = null;

		if (convertView == null) {
			holdView = new HoldViews();
			convertView = inflater.inflate(R.layout.item_course, null);
			holdView.item_course_icon = (TextView) convertView
					.findViewById(R.id.item_course_icon);
			holdView.item_course_text = (TextView) convertView
					.findViewById(R.id.item_course_text);
			holdView.item_course_minutes = (TextView) convertView
					.findViewById(R.id.item_course_minutes);
			holdView.course_details = (TextView) convertView
					.findViewById(R.id.course_details);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldViews) convertView.getTag();
		}

		// Concatenating an empty string turns the sort number into text, so 3 becomes "3", and
		// setText receives a string instead of an int that Android would read as a resource id.
		holdView.item_course_icon.setText(list.get(position).getSort() + "");
		holdView.item_course_text.setText(list.get(position).getTitle());
		holdView.item_course_minutes.setText(list.get(position).getMinutes());
		holdView.course_details.setText(list.get(position).getInfo());

		// Only an is_play value of 1 counts as playing. In that case the number is cleared and all
		// four views are selected, so state-based drawables can change. Any other value restores
		// the unselected state; that reset is needed because a reused row may have been the
		// playing one. Its number text was already rewritten above.
		if (list.get(position).getIs_play() == 1) {
			holdView.item_course_icon.setText("");
			holdView.item_course_icon.setSelected(true);
			holdView.item_course_minutes.setSelected(true);
			holdView.item_course_text.setSelected(true);
			holdView.course_details.setSelected(true);
		} else {
			holdView.item_course_icon.setSelected(false);
			holdView.item_course_minutes.setSelected(false);
			holdView.item_course_text.setSelected(false);
			holdView.course_details.setSelected(false);
		}

		return convertView;
	}

	class HoldViews {
		TextView item_course_icon;
		TextView item_course_text;
		TextView item_course_minutes;
		TextView course_details;
	}
}
