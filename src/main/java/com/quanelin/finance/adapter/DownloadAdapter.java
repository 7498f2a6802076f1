/*
 * List adapter for downloads in progress. Each row shows the file name, title and percentage, plus
 * a start or stop image depending on whether the item is paused. The image view is tagged with its
 * row position on every bind. setList replaces both the inherited list and this class's own
 * reference, so the two stay the same object.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanelin.finance.bean.DownloadingBean;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

public class DownloadAdapter extends MyBaseAdapter<DownloadingBean> {
    private ArrayList<DownloadingBean> mDownloadingBeenArrayList = null;
    private PullToRefreshListView listView;

    public DownloadAdapter(ArrayList<DownloadingBean> mDownloadingBeenArrayList, Context context, PullToRefreshListView listView) {
        super(mDownloadingBeenArrayList, context);
        this.mDownloadingBeenArrayList = mDownloadingBeenArrayList;
        this.listView = listView;
    }


    public void setPosition(int postion) {
        this.activion = postion;
    }

    /**
     * A field rather than a local, so after any bind it holds the holder of the row most recently
     * bound.
     */
    private HoldView holdView;
    private int activion;

    @Override
    public View MyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holdView = new HoldView();

            // Inflated without a parent. The holder is stored in the view tag so later binds skip
            // the findViewById calls.
            convertView = inflater.inflate(R.layout.item_download, null);

            holdView.title = (TextView) convertView.findViewById(R.id.download_title);
            holdView.content = (TextView) convertView.findViewById(R.id.download_content);
            holdView.image = (ImageView) convertView.findViewById(R.id.download_image);
            holdView.progress = (TextView) convertView.findViewById(R.id.progress);
            holdView.btn = (LinearLayout) convertView.findViewById(R.id.bttonStart);
            holdView.down_Rate = (RelativeLayout) convertView.findViewById(R.id.download_Relative);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.title.setText(mDownloadingBeenArrayList.get(position).getFilename());
        holdView.content.setText(mDownloadingBeenArrayList.get(position).getFiletitle());
        // Shows the percent value with a sign appended; for example, 42 becomes "42%".
        holdView.progress.setText(mDownloadingBeenArrayList.get(position).getPercent() + "%");


        //设置下载暂停  下载开始
        if (mDownloadingBeenArrayList.get(position).isPausing()) {   //已暂停
            // A paused item shows the start image and a running item shows the stop image. Both
            // branches re-tag the image with the current position, so the tag follows view reuse.
            holdView.image.setTag(position);
            holdView.image.setImageResource(R.drawable.start);
        } else {       //开始
            holdView.progress.setText(mDownloadingBeenArrayList.get(position).getPercent() + "%");
            holdView.image.setTag(position);
            holdView.image.setImageResource(R.drawable.stop);
        }


        return convertView;
    }

    /**
     * Updates the inherited list field and this class's own reference together, since MyView reads
     * only the own reference.
     */
    public void setList(ArrayList<DownloadingBean> list) {
        this.list = list;
        this.mDownloadingBeenArrayList = list;
    }


    private class HoldView {
        TextView title;
        TextView content;
        ImageView image;
        TextView progress;
        TextView percentage;
        LinearLayout btn;
        RelativeLayout down_Rate;
    }
}
