/*
 * Fills a grid with one text cell per menuInfo, showing each item's title. The cell whose position
 * was last passed to setSeclection is drawn in the pressed state. The base class supplies the
 * list, the inflater and the getView call that reaches MyView. setSeclection does not refresh the
 * grid, so a new selection shows only when cells are bound again.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanelin.finance.model.menuInfo;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

public class MenuGridViewAdapter extends MyBaseAdapter<menuInfo> {
	private GridView listView;
	private ArrayList<menuInfo> list = null;
	private Context cotext;
	private HoldView holdView=null;
	/**
	 * -1 matches no position, so no cell is pressed until setSeclection is called.
	 */
	private int clickTemp = -1;
	public MenuGridViewAdapter(ArrayList<menuInfo> list,Context context,GridView listView) {
		super(list, context);
		this.context = context;
		this.list=list;
		this.listView=listView;
	}

	// 得到选中的条目
	public void setSeclection(int posiTion) {
		clickTemp = posiTion;
	}
	
	class HoldView{
		TextView radiobutton;
		RadioGroup radioGroup;
	}
	
	@Override
	public View MyView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled cell carries its holder in its tag, so findViewById runs only once per
		// inflated view.
		if (convertView == null) {
			holdView=new HoldView();
			
			convertView = inflater.inflate(R.layout.popu_check, null);
			holdView.radiobutton=(TextView) convertView.findViewById(R.id.radiobutton);
			
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		holdView.radiobutton.setText(list.get(position).getTitle());
		// Pressed is set or cleared on every bind, because a recycled view may still be pressed
		// from the cell it showed before.
		if (clickTemp == position) {
			holdView.radiobutton.setPressed(true);
			
        } else {
        	holdView.radiobutton.setPressed(false);
        }
		return convertView;
	}

}
