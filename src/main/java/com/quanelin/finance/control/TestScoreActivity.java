/*
 * Shows the signed-in user's exam score list with pull-to-refresh in both directions, fetching one
 * page at a time from the server. onCreate reads the "login" preferences and then calls setDate,
 * which builds the list and adapter and requests page 1. Before each request, the pull listeners
 * change the shared page and number fields. Replies reach handler on the main thread, which parses
 * the "data" array into score objects and merges them at the top or bottom of the adapter
 * depending on number.
 */
package com.quanelin.finance.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.quanelin.finance.adapter.ScoreAdapter;
import com.quanelin.finance.model.score;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestScoreActivity extends BaseActivity {
    private ScoreAdapter adapter;
    private ArrayList<score> list = null;
    private View view;
    private PullToRefreshListView listView;
    /**
     * Mode_2 and Reash are the two values number takes: 2 sends the next reply to the bottom of
     * the list and 1 to the top. page is the page sent with each request and starts at 1.
     */
    private int Mode_2 = 2, Reash = 1, number = 1, page = 1;
    private ProgressBar content_progressbar;
    private score info = null;
    private SharedPreferences preferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_testscore, null);
        setContentView(view);
        // Must run before setDate, because the first request reads the token from these
        // preferences.
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        setDate();
    }

    private void setDate() {
        listView = (PullToRefreshListView) view.findViewById(R.id.tastScore_PullToRefreshListView);
        listView.setEmptyView(view.findViewById(R.id.tastScore_text));
        Titles.initTitle(view, "考试成绩");
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        list = new ArrayList<>();
        adapter = new ScoreAdapter(list, this, listView);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        getNewrkData();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // This marks the reply for merging at the top and goes back to page 1.
                number = Reash;
                page = 1;
                getNewrkData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page grows before the request, whatever its outcome. For example, two
                // pull-ups from the start ask for pages 2 and 3, and a pull-down then goes back to
                // page 1.
                page++;
                number = Mode_2;
                getNewrkData();
            }
        });
    }

    private void getNewrkData() { //请求服务器，获取数据
        RequestParams params = new RequestParams();
        // An absent token is sent as an empty string rather than left out.
        params.put("token", preferences.getString("token", ""));
        params.put("page", page);
        // The reply is posted to handler, so parsing and list updates happen in handleMessage, not
        // here.
        getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastScore, params, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            try {
                JSONObject object = new JSONObject(result);
                // The field is replaced rather than appended to, so it holds only this reply's
                // items when it is handed to the adapter.
                list = new ArrayList<>();
                try {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        info = new score();
                        JSONObject o = array.getJSONObject(i);
                        // Each item needs all seven keys. If one is missing, getString throws and
                        // the inner catch skips the merge, so none of the page's items are shown,
                        // even those parsed before it.
                        info.setEndtime(o.getString("endtime"));
                        info.setId(o.getString("id"));
                        info.setDuration(o.getString("duration"));
                        info.setAddtime(o.getString("addtime"));
                        info.setScore(o.getString("score"));
                        info.setPaper_title(o.getString("paper_title"));
                        info.setPaper_id(o.getString("paper_id"));
                        list.add(info);
                    }
                    // Any other value, including the starting 1, merges at the top.
                    if (number == Mode_2) {
                        adapter.addButtom(list, false);
                    } else {
                        adapter.addTop(list, true);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the inner try, so the refresh indicator stops even when "data"
                // is missing or malformed.
                listView.onRefreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
                listView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Zero for both animations closes the screen with no transition, the same as the back
        // button in the title bar.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
