/*
 * List adapter for finished downloads, showing each as one line of file name and title joined by
 * "---". Rows are inflated from item_fagui and reused through a holder kept in the view tag.
 * setList keeps the inherited list and this class's reference pointing at the same list.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.bean.DownloadedBean;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

public class FragmentDownloadedAdapter extends MyBaseAdapter<DownloadedBean> {
    private ArrayList<DownloadedBean> mDownloadedBeenArrayList = null;
    private PullToRefreshListView listView;
    private Context context;
    private ViewHolder mHolder;

    public FragmentDownloadedAdapter(ArrayList<DownloadedBean> mDownloadedBeenArrayList, Context context,PullToRefreshListView listView) {
        super(mDownloadedBeenArrayList, context);
        this.mDownloadedBeenArrayList =mDownloadedBeenArrayList;
        this.listView=listView;
    }

    @Override
    public View MyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // mHolder is a field, so it always refers to the holder of the row most recently
            // bound.
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fagui, null);
            mHolder.tv_filename = (TextView) convertView.findViewById(R.id.read_fagui);
            convertView.setTag(mHolder);
        }else {
            mHolder= (ViewHolder) convertView.getTag();
        }
        // For example, the name "a.pdf" with the title "Rules" is shown as "a.pdf---Rules".
        mHolder.tv_filename.setText(mDownloadedBeenArrayList.get(position).getFilename()+"---"+mDownloadedBeenArrayList.get(position).getFiletitle());
        return convertView;
    }

    /**
     * Both references must change together, because MyView reads only mDownloadedBeenArrayList.
     */
    public void setList(ArrayList<DownloadedBean> list) {
        this.list = list;
        mDownloadedBeenArrayList = list;
    }

    private class ViewHolder {
        private TextView tv_filename;
    }
}
