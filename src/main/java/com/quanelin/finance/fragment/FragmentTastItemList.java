/*
 * Lists the items of one exam category from a JSON array string passed in the fragment arguments.
 * newInstance stores the string under "DATA". onCreateView parses it once through setData into
 * tastitemlistInfo rows shown by FragmentTastItemListAdapter. A tap opens the detail screen for
 * that row. The list field is shared between setData and the click listener, which looks rows up
 * by position.
 */
package com.quanelin.finance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quanelin.finance.adapter.FragmentTastItemListAdapter;
import com.quanelin.finance.control.FragmentTastItemListItemActivity;
import com.quanelin.finance.model.tastitemlistInfo;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTastItemList extends Fragment {
    private ListView tastitemlist_list;
    private View mView;
    private String jsonArrayString;
    private ArrayList<tastitemlistInfo> list;
    private FragmentTastItemListAdapter adapter;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds, parses and wires the view only on the first call for this instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tastitemlist, container, false);

            tastitemlist_list = (ListView) mView.findViewById(R.id.tastitemlist_list);
            progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
            // Relies on the fragment having been created through newInstance; without arguments
            // getArguments() returns null and this line throws.
            jsonArrayString = getArguments().getString("DATA");
            setData(jsonArrayString);
            tastitemlist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes list directly because the adapter was built from this
                    // same list.
                    tastitemlistInfo tastitemlistInfo = list.get(i);

                    Intent intent = new Intent(getActivity(), FragmentTastItemListItemActivity.class);
                    Bundle bundle = new Bundle();
                    // The row id goes under "fraw" and the name under "title", both wrapped in a
                    // bundle under the "listitem" extra that the detail activity reads.
                    bundle.putString("fraw", tastitemlistInfo.getId());
                    bundle.putString("title", tastitemlistInfo.getName());
                    intent.putExtra("listitem", bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);


                }
            });

        }

        return mView;
    }

    /***
     * 创建实例并传递参数
     */
    public static FragmentTastItemList newInstance(String jsonArray) {
        FragmentTastItemList fragment = new FragmentTastItemList();
        Bundle mBundle = new Bundle();
        mBundle.putString("DATA", jsonArray);
        fragment.setArguments(mBundle);
        return fragment;
    }


    /***
     * adapter解析
     */
    private void setData(String jsonString) {
        try {
            // Each element must be an object with string fields id, pid, sort, faway and name. If
            // any is missing, the adapter is never set and the progress bar stays visible.
            JSONArray jsonArray = new JSONArray(jsonString);
            // Created only after the array parses, so a malformed string leaves list null.
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                tastitemlistInfo info = new tastitemlistInfo();
                info.setId(jsonObject.getString("id"));
                info.setPid(jsonObject.getString("pid"));
                info.setSort(jsonObject.getString("sort"));
                info.setFaway(jsonObject.getString("faway"));
                info.setName(jsonObject.getString("name"));
                list.add(info);

            }

            adapter = new FragmentTastItemListAdapter(list, getContext());
            tastitemlist_list.setAdapter(adapter);
            // The spinner is hidden only on success.
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
