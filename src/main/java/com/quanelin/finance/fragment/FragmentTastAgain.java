/*
 * Shows an exam question bank as a fully expanded two-level list. The first time the view is
 * built, it sets up the title bar and requests the bank over the network. The reply arrives on
 * handler, which turns each data entry into a group title plus a list of ListBean children and
 * installs MyExpandableListViewAdapter. handlerTwo parses a single group tagged "exam" and then
 * fires the same bank request that handler answers. Both handlers overwrite the shared jsonString,
 * groupList, itemList, itemGridList and itemBean fields, so whichever runs last decides their
 * contents.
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
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanelin.finance.adapter.MyExpandableListViewAdapter;
import com.quanelin.finance.control.TestScoreActivity;
import com.quanelin.finance.model.ListBean;
import com.quanelin.finance.model.TestBean;
import com.quanelin.finance.model.TestItemBean;
import com.quanelin.finance.model.tastInfo;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTastAgain extends Fragment {
    /**
     * Cached root view; onCreateView builds and loads only while this is null, so a later view
     * re-creation of the same instance reuses it without a new request.
     */
    private View mView;
    private ExpandableListView main_expandableListview;
    private ProgressBar tast_progressbar;
    private String jsonString;
    private tastInfo info = null;
    private List<String> groupList;
    private List<ListBean> itemGridList;
    private List<List<ListBean>> itemList;
    private List<ListBean> listBeen;
    private TestItemBean itemBean = null;
    private SharedPreferences preferences, preferencess;
    private TestBean testBean = new TestBean();
    private List<TestItemBean> beanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_again, container, false);

            preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

            // Views must be looked up before getData2, because the response handler writes to
            // main_expandableListview and tast_progressbar.
            initFindView();
            initData();
            getData2();

        }

        return mView;
    }



    private void getData2() {
        // Request URL is the shared base plus the tast path; the helper reports back through
        // handler, which reads the body under "result".
        getNetWork.getDataNewSchool(getNeworkUrl.url + getNeworkUrl.tast, handler);
    }

    private void initFindView() {
        main_expandableListview = (ExpandableListView) mView.findViewById(R.id.main_expandableListview);
        tast_progressbar = (ProgressBar) mView.findViewById(R.id.tast_progressbar);

    }


    /**
     * Only code 100 builds the list, and any other code shows a toast. A parse error or missing
     * key is caught and printed, and the catch hides the progress bar as well.
     */
    private Handler handler = new Handler() {
        // The Handler was built with no Looper argument, so it runs on the Looper of the thread
        // that constructed the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            Log.i("zy", "考试" + jsonString);

            try {
                // Malformed JSON throws here and falls through to the catch, so no adapter is set.
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    groupList = new ArrayList<String>();
                    itemList = new ArrayList<List<ListBean>>();
                    // Each data entry becomes one group. For example, two entries whose "list"
                    // arrays hold 3 and 0 items give groupList of two titles and itemList of [3
                    // beans, empty list].
                    for (int i = 0; i < dataArray.length(); i++) {

                        itemBean = new TestItemBean();
                        JSONObject jsonObject1 = dataArray.getJSONObject(i);

                        // Each entry needs "list" and "title", and each child needs name, id,
                        // thumb, allow and info; a single missing key aborts the whole build, not
                        // just that item.
                        JSONArray listArray = jsonObject1.getJSONArray("list");
                        listBeen = new ArrayList<>();
                        groupList.add(jsonObject1.getString("title"));
                        itemBean.setTitle(jsonObject1.getString("title"));
                        // A new list per group keeps the groups from sharing one child list.
                        itemGridList = new ArrayList<>();
                        for (int j = 0; j < listArray.length(); j++) {
                            ListBean bean = new ListBean();
                            JSONObject listObject = listArray.getJSONObject(j);
                            bean.setName(listObject.getString("name"));
                            bean.setId(listObject.getString("id"));
                            bean.setThumb(listObject.getString("thumb"));
                            bean.setAllow(listObject.getString("allow"));
                            bean.setInfo(listObject.getString("info"));
                            // Marks these children as "tast", matching the mode string given to
                            // the adapter; handlerTwo tags its children "exam".
                            bean.setTag("tast");
                            listBeen.add(bean);

                            itemGridList.add(bean);
                        }


                        itemList.add(itemGridList);

                    }

                    MyExpandableListViewAdapter myExpandableListViewAdapter = new MyExpandableListViewAdapter
                            (getActivity(), groupList, itemList, getActivity(), "tast");

                    main_expandableListview.setAdapter(myExpandableListViewAdapter);
                    //去掉数组的分类图标
                    main_expandableListview.setGroupIndicator(null);
                    //一打开都是展开
                    for (int i = 0; i < itemList.size(); i++) {
                        main_expandableListview.expandGroup(i);
                    }
                    //		 点击分组不收起
                    main_expandableListview
                            .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                @Override
                                public boolean onGroupClick(
                                        ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                                    // Returning true consumes the group click, so the default
                                    // expand/collapse never runs and groups stay open.
                                    return true;
                                }
                            });
                } else {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }

                // Reached after both the successful build and the toast, so the spinner goes away
                // either way.
                tast_progressbar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                tast_progressbar.setVisibility(View.GONE);
            }

        }
    };

    private void initData() {
        // Sets the title and a right-hand "my scores" action on the shared title bar inside mView;
        // mView must already be inflated.
        Titles.initTitle(mView, "题库");
        Titles.initTitleRight(mView, "我的成绩", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), TestScoreActivity.class);
                startActivity(intent);
                // Zero animation resources suppress the activity transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }


    /**
     * Expects data to be a single object holding one "title" and a "list", so it produces exactly
     * one group.
     */
    private Handler handlerTwo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            try {
                JSONObject object = new JSONObject(jsonString);
                // Lists are reset before the code check, so a non-100 reply also leaves them
                // empty.
                groupList = new ArrayList<>();
                itemGridList = new ArrayList<>();
                itemList = new ArrayList<>();
                int code = object.getInt("code");
                if (code == 100) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    String title = data.getString("title");
                    groupList.add(title);

                    itemBean = new TestItemBean();
                    itemBean.setTitle(title);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject listObject = array.getJSONObject(i);
                        ListBean bean = new ListBean();
                        // Child names come from "title" here instead of "name", and duration and
                        // typed are read as well.
                        bean.setName(listObject.getString("title"));
                        bean.setId(listObject.getString("id"));
                        bean.setThumb(listObject.getString("thumb"));
                        bean.setAllow(listObject.getString("allow"));
                        bean.setDuration(listObject.getString("duration"));
                        bean.setTyped(listObject.getString("typed"));
                        bean.setTag("exam");
                        itemGridList.add(bean);

                    }

                    itemList.add(itemGridList);

                    beanList.add(itemBean);
                    // Chains into the bank request; when handler answers, it replaces groupList
                    // and itemList with the lists it builds.
                    getData2();

                } else {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
