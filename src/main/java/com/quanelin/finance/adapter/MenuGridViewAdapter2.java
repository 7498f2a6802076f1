/*
 * Shows one text cell per menuInfo in a grid, with the item's title as its text. The position
 * stored by setSeclection is rendered pressed and all others unpressed. MyBaseAdapter provides the
 * list, the inflater and the dispatch from getView to MyView. The stored selection is applied on
 * the next bind, because setSeclection itself triggers no refresh.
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

public class MenuGridViewAdapter2 extends MyBaseAdapter<menuInfo> {
	private GridView listView;
	private ArrayList<menuInfo> list = null;
	private Context cotext;
	private HoldView holdView=null;
	/**
	 * -1 is below every valid position, meaning no selection yet.
	 */
	private int clickTemp = -1;
	public MenuGridViewAdapter2(ArrayList<menuInfo> list,Context context,GridView listView) {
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
	
		// A new view gets a holder saved in its tag; a recycled one reuses that holder.
		if (convertView == null) {
			holdView=new HoldView();
			
			convertView = inflater.inflate(R.layout.popu_check, null);
			holdView.radiobutton=(TextView) convertView.findViewById(R.id.radiobutton);
			
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		holdView.radiobutton.setText(list.get(position).getTitle());
		// The pressed state is reset explicitly because views are recycled between positions.
		if (clickTemp == position) {
			holdView.radiobutton.setPressed(true);
			
        } else {
        	holdView.radiobutton.setPressed(false);
        }
		return convertView;
	}

}
