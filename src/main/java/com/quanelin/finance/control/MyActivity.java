/*
 * Shows the account screen: the user name from the "login" preferences, plus entries that log out,
 * clear the image cache, open password, course, combo and VIP pages, or check the version. Logging
 * out clears both the "login" and "uuser" preference files. The my_back button does so and then
 * opens LoginActivity, while a "closelogin" broadcast does it in place through setback. The
 * receiver registered in onCreate is removed in onDestroy.
 */
package com.quanelin.finance.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanelin.finance.utils.MySQLlite;
import com.quanelin.finance.utils.MySize;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import java.io.File;

public class MyActivity extends BaseActivity {
    private Button my_back;
    private TextView my_clear, my_list, my_pass, my_name, my_banben, my_combo,vip_activity;
    private RelativeLayout my_relative_claer;
    private long total = 00;
    private File file;
    /**
     * preferences is the "login" file (username, uid) and getPreferences the "uuser" file; both
     * logout paths clear the two together.
     */
    private SharedPreferences preferences, getPreferences;
    private String uuid;
    private MySQLlite sqLlite = null;
    private View view;
    /***** 注册广播 *********/
    private BroadRegister receiver;
    private Intent intent;
    private double loadversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_my, null);
        setContentView(view);
        Titles.initTitle(view, getString(R.string.my_title));
        Titles.initRight(view, R.drawable.detailabouts, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this, AboutActiviy.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        //获取用户登录状态
        preferences = getSharedPreferences("login", getApplicationContext().MODE_PRIVATE);
        getPreferences = getSharedPreferences("uuser", getApplicationContext().MODE_PRIVATE);
        //注册广播
        receiver = new BroadRegister();
        // A "closelogin" broadcast logs out in place through setback, without leaving this screen.
        // Only the app itself may send it: not exported, or (before Android 13) the app's own permission.
        IntentFilter filter = new IntentFilter("closelogin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.CLOSELOGIN", null);
        }
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a name saved while another screen was on top appears
        // here. An empty string is shown when none is stored.
        my_name.setText(preferences.getString("username", ""));
    }

    private void init(View v) {
        my_back = (Button) v.findViewById(R.id.my_back);
        my_clear = (TextView) v.findViewById(R.id.my_clear);
        my_list = (TextView) v.findViewById(R.id.my_list);
        my_pass = (TextView) v.findViewById(R.id.my_pass);
        my_name = (TextView) v.findViewById(R.id.my_name);
        my_banben = (TextView) v.findViewById(R.id.my_banben);
        my_combo = (TextView) v.findViewById(R.id.my_combo);
        vip_activity = (TextView) v.findViewById(R.id.vip_activity);
        // Set here as well so the name is filled before the first onResume.
        my_name.setText(preferences.getString("username", ""));
        my_relative_claer = (RelativeLayout) v.findViewById(R.id.my_relative_claer);
        my_back.setOnClickListener(listenr);
        my_relative_claer.setOnClickListener(listenr);
        my_pass.setOnClickListener(listenr);
        my_list.setOnClickListener(listenr);
        my_banben.setOnClickListener(listenr);
        my_combo.setOnClickListener(listenr);
        vip_activity.setOnClickListener(listenr);

        // Measures the image folder once at start; the result is kept only in total.
        getFileSize();
    }


    private View.OnClickListener listenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_back:
                    // Same clearing as setback, with commit so both files are written before
                    // LoginActivity starts.
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.clear();
                    ed.commit();
                    SharedPreferences.Editor uuserEditor = getPreferences.edit();
                    uuserEditor.clear();
                    uuserEditor.commit();
                    intent = new Intent(MyActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    // MainActivity's my tab sends 10 under the same "pay" bundle key; here it is
                    // 11.
                    bundle.putInt("number", 11);
                    intent.putExtra("pay", bundle);
                    startActivity(intent);
                    // finish after startActivity removes this screen, so going back from the login
                    // screen does not return to a logged-out account page.
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case R.id.my_relative_claer:
                    // Both image loader caches are cleared, then the folder is measured again so
                    // total is refreshed after the clear.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    getFileSize();
                    Toast.makeText(getApplicationContext(), "清理完成", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.my_pass:
                    intent = new Intent(MyActivity.this, DetailPassActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
                case R.id.my_list:
                    intent = new Intent(MyActivity.this, CourseActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
                case R.id.my_banben:
                    MyTools tools = new MyTools(MyActivity.this);
                    tools.setVersions(MyActivity.this);
                    break;
                case R.id.my_combo:
                    intent = new Intent(MyActivity.this, PublicWebViewActivity.class);
                    Bundle bundles = new Bundle();
                    // The uid is read at click time and appended directly to the base URL, with no
                    // separator added here.
                    uuid = preferences.getString("uid", "");
                    bundles.putString("url", getNeworkUrl.myCombo + uuid);
                    bundles.putString("title", getString(R.string.combo));
                    // PublicWebViewActivity receives url and title inside a bundle stored under
                    // "data".
                    intent.putExtra("data", bundles);
                    startActivity(intent);
                    break;
                case R.id.vip_activity:
                    intent = new Intent(MyActivity.this, PublicWebViewActivity.class);
                    Bundle bundles1 = new Bundle();
                    uuid = preferences.getString("uid", "");
                    bundles1.putString("url", getNeworkUrl.vipActivity + uuid);
                    bundles1.putString("title", getString(R.string.vip_activity));
                    intent.putExtra("data", bundles1);
                    startActivity(intent);
                    break;
            }
        }
    };

    /***
     * 执行退出操作
     */
    private void setback() {
        // commit writes synchronously, so both files are cleared on disk before the broadcast's
        // onReceive returns.
        SharedPreferences.Editor ed = preferences.edit();
        ed.clear();
        ed.commit();
        SharedPreferences.Editor uuserEditor = getPreferences.edit();
        uuserEditor.clear();
        uuserEditor.commit();
    }

    /**
     * 获取清理完成大小
     */
    private void getFileSize() {
        file = new File("/storage/emulated/0/Mobile/image");
        total = MySize.getSize(file);
    }

    /**
     * 清空数据库
     */
    private void delecteSql() {
        sqLlite = new MySQLlite(getApplicationContext(), "user.db", null, 1);
        SQLiteDatabase database = sqLlite.getReadableDatabase();
        database.execSQL("DELETE FROM user");
        database.close();
        sqLlite.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and uses the same receiver instance.
        unregisterReceiver(receiver);
    }

    class BroadRegister extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "close" extra of "login" logs out; without the extra nothing happens.
            if ("login".equals(intent.getStringExtra("close"))) {
                setback();
            }
        }
    }
}
