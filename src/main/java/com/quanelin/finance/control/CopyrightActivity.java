package com.quanelin.finance.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

/**
 * 版权声明和隐私保护
 */
public class CopyrightActivity extends BaseActivity {

    private WebView webView;
    private View view;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_copyright, null);
        setContentView(view);
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        Intent intent = getIntent();
        // A missing extra defaults to 0, which matches neither branch, so the screen stays blank
        // apart from the back button.
        int tag = intent.getIntExtra("copy", 0);
        if (tag == 1) {
            Titles.initTitle(view, "版权声明");
            webView = (WebView) view.findViewById(R.id.copyright_webview);
            if (MyTools.getNetType(this).equals(MyTools.NOTNET)) {
                Toast.makeText(this, "网络异常!", Toast.LENGTH_SHORT).show();
            } else {

                webView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient makes links on the page open inside this WebView instead
                // of in an outside browser.
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(getNeworkUrl.url + getNeworkUrl.copyright);
            }

        } else if (tag == 2) {
            Titles.initTitle(view, "隐私保护");
            webView = (WebView) view.findViewById(R.id.copyright_webview);
            if (MyTools.getNetType(this).equals(MyTools.NOTNET)) {
                Toast.makeText(this, "网络异常!", Toast.LENGTH_SHORT).show();
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(getNeworkUrl.url + getNeworkUrl.copybaohu);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // No exit animation, the same as the title-bar back button.
        this.overridePendingTransition(0, 0);
    }

}
