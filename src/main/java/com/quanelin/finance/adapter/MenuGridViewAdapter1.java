/*
 * Grid adapter that gives each menuInfo one text cell showing its title. The cell at the position
 * last given to setSeclection is shown pressed. MyBaseAdapter holds the list and routes getView to
 * MyView. Changing the selection takes effect only when the grid rebinds its cells, since
 * setSeclection does not notify.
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

public class MenuGridViewAdapter1 extends MyBaseAdapter<menuInfo> {
	private GridView listView;
	private ArrayList<menuInfo> list = null;
	private Context cotext;
	private HoldView holdView=null;
	/**
	 * Starts at -1, which no position equals, so nothing is pressed before the first setSeclection
	 * call.
	 */
	private int clickTemp = -1;
	private int types=0; 
	public MenuGridViewAdapter1(ArrayList<menuInfo> list,Context context,GridView listView) {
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
		
		// The holder is stored as the view's tag, so a reused view skips inflation and lookup.
		if (convertView == null) {
			holdView=new HoldView();
			
			convertView = inflater.inflate(R.layout.popu_check, null);
			holdView.radiobutton=(TextView) convertView.findViewById(R.id.radiobutton);
			
			convertView.setTag(holdView);
		}else {
			holdView=(HoldView) convertView.getTag();
		}
		holdView.radiobutton.setText(list.get(position).getTitle());
		// Both branches are needed: a reused view can arrive still pressed from another position.
		if (clickTemp == position) {
			holdView.radiobutton.setPressed(true);
			
        } else {
        	holdView.radiobutton.setPressed(false);
        }
		return convertView;
	}

}
