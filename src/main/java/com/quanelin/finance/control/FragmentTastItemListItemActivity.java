/*
 * Lists the items of one module and opens the one the user taps. onCreate reads the module id and
 * title from the "listitem" bundle and the stored uid, then posts a request whose reply `handler`
 * parses into `list` and shows in the ListView. A tap opens the row's web page if a uid is stored.
 * Otherwise the stored token is posted first, and `isLoginHandler` uses the saved `position` to
 * send the user to the item screen or the login screen.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.adapter.FragmentTastItemListAdapter;
import com.quanelin.finance.model.ListBean;
import com.quanelin.finance.model.tastitemlistInfo;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//模块下某个项目内部

public class FragmentTastItemListItemActivity extends BaseActivity {

    private ListView FragmentTastItemListItemActivity_list;
    private List<ListBean> listBeans;
    private View mView;
    private Bundle bundle;
    private String fraw;//模块ID
    private ListBean listbean;
    private String jsonString;
    private ProgressBar progressBar;
    /**
     * Stays null until a reply with code 100 arrives. The click listener and isLoginHandler both
     * index it with the tapped row.
     */
    private ArrayList<tastitemlistInfo> list;
    private FragmentTastItemListAdapter adapter;
    private String uid;
    private SharedPreferences preferences;
    /**
     * Saved on tap because isLoginHandler runs only after the token request answers, and needs to
     * know which row was chosen.
     */
    private int position;
    /**
     * The server returns 1 or 0 here. Any other value leads to no navigation in isLoginHandler.
     */
    private int IsLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(this).inflate(R.layout.activity_fragmenttastitemlistitem, null);

        setContentView(mView);
        preferences = getSharedPreferences("login", MODE_PRIVATE);


        FragmentTastItemListItemActivity_list = (ListView) findViewById(R.id.FragmentTastItemListItemActivity_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // This local shadows the `bundle` field and also supplies the title below. If the
        // "listitem" extra is missing, getBundleExtra returns null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("listitem");
        fraw = bundle.getString("fraw");

        //通过保存在sharePreference里得到用户ID//控制是否登录状态

        uid = preferences.getString("uid", "");

        // Runs after uid is read because the request sends it as "userid".
        setData(fraw);


        FragmentTastItemListItemActivity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                position = i;

                // An empty uid is the logged-out marker, since the preference defaults to "". uid
                // is read once in onCreate, so a login made later is not seen here.
                if (uid.equals("")) {
                    setLogin();

                } else {



                    // With a stored uid the row's "webview" URL opens directly, passed under
                    // "data" with a fixed title.
                    Intent intent = new Intent(FragmentTastItemListItemActivity.this,PublicWebViewActivity.class);
                    Bundle mBundle= new Bundle();
                    mBundle.putString("title","试题");
                    mBundle.putString("url",list.get(i).getWebview());
                    intent.putExtra("data",mBundle);
                    startActivity(intent);
                }

            }
        });



        // The "" prefix turns a missing title into the text "null" rather than failing.
        Titles.initTitle(mView, "" + bundle.getString("title"));
        Titles.initBack(mView, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTastItemListItemActivity.this.finish();
                // Zero animations make the screen close without a transition.
                overridePendingTransition(0, 0);
            }
        });

    }

    private void setData(String fraw) {

        RequestParams parmas = new RequestParams();
        parmas.put("id", fraw);
        parmas.put("userid", uid);

        // The reply arrives in `handler` below, which builds `list`.
        getNetWork.postData(getNeworkUrl.tastlistitem, parmas, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            try {
                jsonString = msg.getData().getString("result");
                Log.i("zy", jsonString);
                JSONObject objects = new JSONObject(jsonString);
                // The value is unused, but a reply without "bar" or "endfull" throws here, so
                // nothing is listed.
                objects.getJSONObject("bar").getString("endfull");

                // Only code 100 replaces `list` and the adapter. Any other code leaves the
                // previous list shown and just hides the spinner.
                if (objects.getInt("code") == 100) {
                    list = new ArrayList<tastitemlistInfo>();
                    JSONArray data = objects.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object1 = data.getJSONObject(i);

                        tastitemlistInfo eb = new tastitemlistInfo();
                        // Every key is read with getString, so one row missing a key throws and no
                        // rows are shown at all.
                        eb.setId(object1.getString("id"));
                        eb.setSort(object1.getString("sort"));
                        eb.setFaway(object1.getString("faway"));
                        eb.setFaway1(object1.getString("faway1"));
                        eb.setFaway2(object1.getString("faway2"));
                        eb.setName(object1.getString("name"));
                        eb.setWebview(object1.getString("webview"));

                        list.add(eb);

                    }

                    adapter = new FragmentTastItemListAdapter(list, FragmentTastItemListItemActivity.this);

                    FragmentTastItemListItemActivity_list.setAdapter(adapter);


                }
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                // The spinner is hidden on the failure path too, so a bad reply never leaves it
                // spinning.
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    //是否登录?
    private Handler isLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This overwrites the same `jsonString` field that `handler` uses for the list reply.
            jsonString = msg.getData().getString("result");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
                JSONObject data = jsonObject.getJSONObject("data");
                IsLogin = data.getInt("islogin");

                // `position` is read here rather than at tap time, so a second tap before this
                // reply arrives changes which row is used.
                tastitemlistInfo eb = list.get(position);
                if (IsLogin == 1) {


                    Intent intent = new Intent(FragmentTastItemListItemActivity.this, TastItemActivity.class);

                    Bundle bundler = new Bundle();
                    // "tastTyped" is "2" here but "tast" in the login branch, which lets the
                    // receiving screens tell the two paths apart.
                    bundler.putString("tastTyped", "2");

                    bundler.putString("id", "" + eb.getId());
                    intent.putExtra("tastnew", bundler);
                    startActivity(intent);
                    FragmentTastItemListItemActivity.this.overridePendingTransition(0, 0);

                } else if (IsLogin == 0) {
                    intent = new Intent(FragmentTastItemListItemActivity.this, LoginActivity.class);
                    // This assigns the `bundle` field, not the local from onCreate. The extra key
                    // is "pay", not "tastnew".
                    bundle = new Bundle();
                    bundle.putString("tastTyped", "tast");
                    bundle.putInt("number", 111);
                    bundle.putString("id", "" + eb.getId());
                    intent.putExtra("pay", bundle);
                    startActivity(intent);
                    FragmentTastItemListItemActivity.this.overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setLogin() {
        RequestParams params = new RequestParams();
        String token = preferences.getString("token", "");

        params.put("token", token);
        // The token defaults to "" and is sent even when empty. The server's islogin value then
        // decides the route.
        getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tokenlogin, params, isLoginHandler);
    }

    /**
     * Only the islogin 0 branch assigns this field; the islogin 1 branch uses a local intent.
     */
    private Intent intent;
}
