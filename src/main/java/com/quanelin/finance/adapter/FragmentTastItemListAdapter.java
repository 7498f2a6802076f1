/*
 * List adapter for the user's exam list, where each row is a single text showing the item's name.
 * Rows are inflated from tastitemlist_item and reused through a holder kept in the view tag.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelin.finance.model.tastitemlistInfo;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

//我的考试
public class FragmentTastItemListAdapter extends MyBaseAdapter<tastitemlistInfo> {

    private ArrayList<tastitemlistInfo> list = null;

    public FragmentTastItemListAdapter(ArrayList<tastitemlistInfo> list, Context context) {
        super(list, context);
        this.list = list;
    }

    @Override
    public View MyView(int position, View convertView, ViewGroup parent) {
        tastitemlistInfoHold hold;
        if (convertView == null) {
            hold = new tastitemlistInfoHold();
            // Passing the parent with attachToRoot false lets the layout's root parameters be
            // resolved against the list without adding the view, which the list does itself.
            convertView = inflater.inflate(R.layout.tastitemlist_item,parent,false);
            hold.mText = (TextView) convertView.findViewById(R.id.tastitemlist_text);
            convertView.setTag(hold);
        }else {
            hold = (tastitemlistInfoHold) convertView.getTag();
        }

        // The name is set on every bind, so a reused row never shows a stale name.
        hold.mText.setText(list.get(position).getName());

        return convertView;
    }

    class tastitemlistInfoHold{
        TextView mText;
    }

}
