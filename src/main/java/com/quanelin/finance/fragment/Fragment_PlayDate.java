/*
 * Shows a pageable grid of play entries inside a pull-to-refresh scroll view. getDate creates the
 * adapter, floating button and listeners, then requests the first page. schoolHandler parses each
 * reply into playInfo objects and, depending on result, places them at the top or bottom of the
 * adapter. Pull down resets page to 1 and marks a refresh; pull up increments page and marks a
 * load-more, so page and result are set before each request goes out. Tapping a cell either stores
 * the chosen id for PlayItemActivity or sends the user to login with it.
 */
package com.quanelin.finance.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melnykov.fab.FloatingActionButton;
import com.quanelin.finance.adapter.PlayAdapter;
import com.quanelin.finance.control.LoginActivity;
import com.quanelin.finance.control.PlayItemActivity;
import com.quanelin.finance.control.TouchActivity;
import com.quanelin.finance.model.playInfo;
import com.quanelin.finance.utils.GridUtils;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_PlayDate extends Fragment {

    private GridView gridView;
    private PullToRefreshScrollView listView;
    private View view;
    private String jsonString;
    private ArrayList<playInfo> newList;
    private PlayAdapter adapter;
    /**
     * Page number sent with each request, starting at 1 for the first load and for every
     * pull-down.
     */
    private int page = 1;
    public int length;
    private SharedPreferences preferences = null;
    private Bundle bundle;
    private Intent intent;
    /**
     * refersh and mode are fixed markers compared against result to choose top or bottom
     * insertion.
     */
    private int refersh = 1;
    private int mode = 2;
    /**
     * Starts equal to refersh, so the first load in getDate goes through addTop.
     */
    private int result = 1;
    private FloatingActionButton fab;
    /**
     * Read each time a request is built, so a value assigned before onCreateView is the one the
     * first load uses.
     */
    public int playId;
    private boolean isLogin;
    private int playItemId;

    private Handler schoolHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            Log.i("zy", jsonString + "zhibo");
            try {
                Log.i("zy", "" + jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);
                // A fresh list per reply; only the rows it carries are handed to the adapter.
                newList = new ArrayList<>();
                try {
                    // Missing or mistyped fields are caught by this inner catch, which only prints
                    // the trace and does not call onRefreshComplete.
                    int code = jsonObject.getInt("code");
                    if (code == 100) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            playInfo info = new playInfo();
                            JSONObject metaValueObject = dataArray.getJSONObject(i);
                            // sort, allow, tech, cid, id and playsource are read with getInt and
                            // the rest with getString; a non-numeric value in an int field throws.
                            info.setSort(metaValueObject.getInt("sort"));
                            info.setMinutes(metaValueObject.getString("minutes"));
                            info.setLive_length(metaValueObject.getString("live_length"));
                            info.setAllow(metaValueObject.getInt("allow"));
                            info.setUnder(metaValueObject.getString("under"));
                            info.setPlayaddress(metaValueObject.getString("playaddress"));
                            info.setTech(metaValueObject.getInt("tech"));
                            info.setCid(metaValueObject.getInt("cid"));
                            info.setTip(metaValueObject.getString("tip"));
                            info.setInfo(metaValueObject.getString("info"));
                            info.setId(metaValueObject.getInt("id"));
                            info.setTitle(metaValueObject.getString("title"));
                            info.setPrice(metaValueObject.getString("price"));
                            info.setPlaysoure(metaValueObject.getInt("playsource"));
                            info.setStart_date(metaValueObject.getString("start_date"));
                            info.setThumb(metaValueObject.getString("thumb"));
                            info.setBanner(metaValueObject.getString("banner"));

                            newList.add(info);
                        }
                        // Example: after a pull-up, result is 2 and equals mode, so rows are
                        // appended with addButtom. After a pull-down or the first load, result is
                        // 1, so rows go to addTop.
                        if (result == mode) {
                            adapter.addButtom(newList, false);
                        } else {
                            adapter.addTop(newList, true);
                        }

                        // Runs the GridUtils helper on the grid after new rows arrive, before the
                        // adapter is notified.
                        new GridUtils().setListViewHeightBasedOnChildren(gridView);
                        adapter.notifyDataSetChanged();
                        // Ends the pull indicator once the rows are in place.
                        listView.onRefreshComplete();
                    } else {
                        Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                        // Leaves before the outer catch; the indicator was already completed just
                        // above.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Reached when the reply itself is not valid JSON; also stops the pull indicator.
                e.printStackTrace();
                listView.onRefreshComplete();
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and starts loading only on the first call for this fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_combol_sx, container, false);
            listView = (PullToRefreshScrollView) view.findViewById(R.id.PullToRefreshListView);
            fab = (FloatingActionButton) view.findViewById(R.id.details_fab);
            gridView = (GridView) view.findViewById(R.id.gridview);
            // The empty view is shown while the adapter holds no rows.
            gridView.setEmptyView(view.findViewById(R.id.combol_text));
            preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

            getDate();

        }
        return view;
    }

    /**
     * 初始化数据
     */
    private void getDate() {
        // The adapter starts empty, so the empty view stays visible until the first reply is
        // added.
        newList = new ArrayList<>();
        adapter = new PlayAdapter(gridView, newList, getActivity(), gridView, getActivity().getWindow());
        gridView.setAdapter(adapter);
        listView.setFocusable(true);
        // BOTH enables pull down and pull up, which drive the two listener callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        /**
         * fab
         */
        fab.attachToListView(gridView);
        // The floating button is tied to the grid's scrolling and opens TouchActivity.
        fab.setType(FloatingActionButton.TYPE_MINI);
        fab.setColorNormal(getResources().getColor(R.color.dark_gray));
        fab.setColorPressed(getResources().getColor(R.color.red));
        fab.setShadow(true);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TouchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        // First load with page 1 and result still 1, so the reply is inserted at the top.
        getNetWork.play(getNeworkUrl.url + getNeworkUrl.playkuaiji, playId, page, schoolHandler);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Marks a refresh and restarts at page 1 before requesting.
                result = refersh;
                page = 1;
                getNetWork.play(getNeworkUrl.url + getNeworkUrl.playkuaiji, playId, page, schoolHandler);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                result = mode;
                // Example: after the first load and two pull-ups, page is 3, and each reply is
                // appended to the bottom.
                page++;
                getNetWork.play(getNeworkUrl.url + getNeworkUrl.playkuaiji, playId, page, schoolHandler);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked cell's playInfo comes from the adapter, not from newList, which
                // holds only the last reply.
                playInfo info = (playInfo) adapterView.getItemAtPosition(i);
                preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                // The login flag is reread on every tap, so logging in after the view was built
                // takes effect here.
                isLogin = preferences.getBoolean("islogin", false);

                if (isLogin) {
                    preferences = getActivity().getSharedPreferences("loginPlay", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("playId", info.getId());
                    edit.putString("tip", info.getTip());
                    // commit writes playId and tip to "loginPlay" synchronously, so they are
                    // stored before PlayItemActivity starts.
                    edit.commit();


                    intent = new Intent(getActivity(), PlayItemActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);


                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    bundle = new Bundle();
                    // Passes number 2 and the chosen playId in a bundle under "pay" for
                    // LoginActivity.
                    bundle.putInt("number", 2);
                    bundle.putInt("playId", info.getId());
                    intent.putExtra("pay", bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }

            }
        });




    }

}
