/*
 * Shows a fixed contact page in a WebView, with JavaScript enabled and a default WebChromeClient.
 * The page loads only when MyTools reports a network type other than NOTNET. Otherwise a toast
 * appears and the WebView stays empty.
 */
package com.quanelin.finance.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

public class TouchActivity extends BaseActivity {
    private View view;
    private WebView webView;
    private ProgressBar progressBar;
    private ViewStub stub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_touch, null);
        setContentView(view);
        Titles.initTitle(view, "联系我们");
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        webView = (WebView) view.findViewById(R.id.touch_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.touch_progressbar);
        // The check runs once in onCreate, so a connection that returns later does not trigger a
        // load.
        if (MyTools.getNetType(TouchActivity.this).equals(MyTools.NOTNET)){
            Toast.makeText(TouchActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
        }else {
                // The progress bar is hidden before the load starts, so nothing shows loading
                // progress while the page arrives.
                progressBar.setVisibility(View.GONE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl("http://app.school.example/single/contact.html");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the back button and the title-bar back finish with no transition animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
