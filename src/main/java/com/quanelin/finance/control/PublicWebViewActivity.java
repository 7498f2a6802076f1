/*
 * Shows a web page whose title and URL come from the "data" bundle, with JavaScript on and a
 * bridge object named AndroidJs through which the page opens native screens. Links to the same
 * host as the base URL stay in this WebView, and all others are handed to the system. initData
 * must run before init and the title setup, because both read its fields.
 */
package com.quanelin.finance.control;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

public class PublicWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private String url;
    private String title;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_webview);
        view = LayoutInflater.from(this).inflate(R.layout.activity_public_webview,
                null);
        setContentView(view);

        // Order matters: init loads url and the title bar uses title, and both are set here.
        initData();
        init();
        // title
        Titles.initTitle(view, title);
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }


    private void init() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);        // 打开JS
        // Page scripts reach the bridge under this name, e.g. AndroidJs.play(title, id).
        mWebView.addJavascriptInterface(new AndroidJs(), "AndroidJs");    // 暴露接口
        WebChromeClient chromeClient = new WebChromeClient();
        mWebView.setWebChromeClient(chromeClient);
        mWebView.loadUrl(url);        // 加载页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    // 开启调试
            // This switch is global, so it applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {    // 页面内跳转
                // 本站页面留在这里，其他网站交给系统打开
                if (Uri.parse(getNeworkUrl.url).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    // A URL without a host, such as "tel:123", yields null, which never equals the
                    // base host, so it goes to the system.
                    mWebView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // If no app can handle the link, the error is printed and the page stays
                        // as it is.
                        e.printStackTrace();
                    }
                }
                // Returning true means the WebView never navigates on its own; each link is either
                // reloaded above or handed off.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 页面加载开始回调
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载结束回调（可以进行调用JS方法）
            }
        });
    }

    /**
     * Precondition: the intent must carry a "data" bundle with "title" and "url".
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        title = bundle.getString("title");
        url = bundle.getString("url");
    }


    /**
     * Each method is called from page JavaScript and opens a screen with extras in the form that
     * screen reads.
     */
    class AndroidJs {

        // 被JS调用
        @JavascriptInterface
        public void view(String url) {        // 套餐详情
            // Opens a fresh instance of this activity with a fixed title, stacked on the current
            // one.
            Intent intent = new Intent(PublicWebViewActivity.this, PublicWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "套餐详情");
            intent.putExtra("data", bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void play(String title, String id) {
            Intent intent = new Intent(PublicWebViewActivity.this, SchoolDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            // id must be a decimal integer string, e.g. "42" gives 42; anything else throws
            // NumberFormatException.
            bundle.putInt("id", Integer.parseInt(id));
            intent.putExtra("school", bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        @JavascriptInterface
        public void question(String title, String id) {
            Intent intent = new Intent(PublicWebViewActivity.this, TastItemListActivity.class);
            // Only id is forwarded, still as a String; title is not passed on.
            intent.putExtra("id", id);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        @JavascriptInterface
        public void live(String title, String id) {

            // The id goes into "loginPlay" preferences instead of the intent, because
            // PlayItemActivity reads its default play id there.
            SharedPreferences preferences = getSharedPreferences("loginPlay", MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("playId", Integer.parseInt(id));

            edit.putString("tip", title);

            // commit writes synchronously, so the value is stored before PlayItemActivity starts
            // and reads it.
            edit.commit();

            Intent intent = new Intent(PublicWebViewActivity.this, PlayItemActivity.class);

            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

}
