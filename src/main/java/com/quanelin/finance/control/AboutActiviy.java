/*
 * Shows the About screen: it builds the title and back button through Titles, puts the installed
 * package's versionName into the version label, and opens NetworkActivity when the network label
 * is tapped. Every way out finishes this activity and passes 0, 0 to overridePendingTransition, so
 * no transition animation plays.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

/**
 * 关于我们：显示当前版本号，并可跳转到网络页面
 */
public class AboutActiviy extends BaseActivity {

    private TextView textView;
    private TextView about_banben;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field because the same view is handed to Titles and used
        // for every findViewById below.
        view = LayoutInflater.from(this).inflate(R.layout.activity_about, null);
        setContentView(view);
        textView = (TextView) view.findViewById(R.id.about_network);
        about_banben = (TextView) view.findViewById(R.id.about_banben);
        Titles.initTitle(view, "关于我们");
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActiviy.this, NetworkActivity.class);
                startActivity(intent);
                // Finishing right after starting NetworkActivity means pressing back there does
                // not return to this screen.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        PackageManager manager = this.getPackageManager();
        try {
            // Only versionName is used; if the lookup throws, the stack trace is printed and the
            // label keeps whatever text the layout gave it.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            about_banben.setText(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // Zero for both animation ids matches the title-bar back button, so leaving by either
        // route looks the same.
        this.overridePendingTransition(0, 0);
    }
}
