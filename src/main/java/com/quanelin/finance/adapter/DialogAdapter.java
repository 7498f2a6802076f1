/*
 * RecyclerView adapter for a list of exam answers, where each row shows a mark image and the
 * answer text. The mark comes from getRight: "0" selects the no drawable and "1" the yes drawable.
 * Each holder looks up its two views once, so binding only sets their content.
 */
package com.quanelin.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelin.finance.model.mydetail;

import finance.yeecolor.com.mobile.R;

import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyHoldView> {

    private Context mContext;

    private List<mydetail.Exam> list = null;
    public DialogAdapter(Context context, List<mydetail.Exam> list){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public DialogAdapter.MyHoldView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog, parent, false);
        MyHoldView holdView = new MyHoldView(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(MyHoldView holder, int position) {

        // Any value other than "0" or "1" sets no image, so the view keeps whatever image it
        // showed before.
        if (list.get(position).getRight().equals("0")) {
            holder.item_tastdetail_number.setImageResource(R.drawable.no);
        } else if (list.get(position).getRight().equals("1")) {
            holder.item_tastdetail_number.setImageResource(R.drawable.yes);
        }

        // The answer text is set on every bind, so recycled holders show the current row's answer.
        holder.item_tastdetail_content.setText(list.get(position).getAnswer());

    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list passed to the constructor must not be null.
        return list.size() == 0 ? 0 : list.size();
    }

    class MyHoldView extends RecyclerView.ViewHolder {

        private TextView  item_tastdetail_content;
        private ImageView item_tastdetail_number;

        public MyHoldView(View itemView) {
            super(itemView);
            // Both views are looked up here, once per created holder, instead of on every bind.
            item_tastdetail_number = (ImageView) itemView.findViewById(R.id.item_dialog_number);
            item_tastdetail_content = (TextView) itemView.findViewById(R.id.item_dialog_content);
        }

    }

}
