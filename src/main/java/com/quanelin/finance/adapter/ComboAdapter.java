/*
 * List adapter for combo entries that shows each entry's title and price plus a details link.
 * Tapping the link saves the entry's key and fee to the "login" SharedPreferences file. It then
 * opens ComboDetailActivity with a page URL built from getNeworkUrl fields and the entry id. Row
 * views are reused through a holder kept in the view tag.
 */
package com.quanelin.finance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelin.finance.control.ComboDetailActivity;
import com.quanelin.finance.model.comboInfo;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

//邮寄课程的适配器
public class ComboAdapter extends MyBaseAdapter<comboInfo> {

    //有色首页面数据的集合
    private ArrayList<comboInfo> list = null;
    private ListView lists;
    /**
     * Used to turn off the transition animation right after the detail screen is started.
     */
    private Activity activity;

    private SharedPreferences preferences;

    public ComboAdapter(ArrayList<comboInfo> list, Context context, ListView lists, Activity activity) {
        super(list, context);
        this.list = list;
        this.lists = lists;
        this.activity = activity;
    }


    @Override
    public View MyView(final int position, View convertView, ViewGroup parent) {

        HoldView holdView;

        if (convertView == null) {

            holdView = new HoldView();

            // Inflated without a parent, so the row is built from the layout alone and stored with
            // its holder for reuse.
            convertView = inflater.inflate(R.layout.item_combol, null);
            holdView.leixing = (TextView) convertView.findViewById(R.id.combol_leixing);
            holdView.shoufei = (TextView) convertView.findViewById(R.id.combol_shoufei);
            holdView.xiangqing = (TextView) convertView.findViewById(R.id.combol_xiangqing);

            convertView.setTag(holdView);

        } else { //进行数据复用,可保留一定的item，减少view，提高效率

            holdView = (HoldView) convertView.getTag();

        }
            //邮寄页面的详情点击事件
            holdView.xiangqing.setOnClickListener(new View.OnClickListener() {
                // The listener is set again on every bind, for both new and reused rows. This way
                // the final position it captures is the row now shown, not the one the recycled
                // view first displayed.
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so the key and fee are stored before
                    // startActivity runs.
                    preferences = context.getSharedPreferences("login",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Both values come from the entry at the captured position, so the list must
                    // still hold that entry when the link is tapped.
                    editor.putString("key",list.get(position).getKeys());
                    editor.putInt("fee",list.get(position).getFee());
                    editor.commit();
                    Intent intent = new Intent(context, ComboDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The page url sits inside a nested Bundle, so the receiver must read the "combo"
                    // bundle extra first.
                    bundle.putString("url", getNeworkUrl.url + getNeworkUrl.tancandetail + list.get(position).getId());
                    intent.putExtra("combo", bundle);
                    context.startActivity(intent);
                    //取消跳转动画
                    activity.overridePendingTransition(0, 0);
                }
            });

        // Title and price are set on every bind, so a reused row never keeps the previous entry's
        // text.
        holdView.leixing.setText(list.get(position).getTitle());
        holdView.shoufei.setText(list.get(position).getPrice());


        return convertView;

    }


    class HoldView {
        TextView leixing;
        TextView shoufei;
        TextView xiangqing;
    }


}
