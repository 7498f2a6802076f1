/*
 * Shows a course rating web page. onCreate reads the "itemid" extra and the uid from the "login"
 * preferences. init sets the title and back action, enables JavaScript, and loads courseDs
 * followed by the item id and a userid parameter.
 */
package com.quanelin.finance.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

public class MyCommentsActivity extends BaseActivity {

	private WebView comments_webview;
	private View view;
	private SharedPreferences preferences;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_mycommets,null);
		setContentView(view);
		String itemid = getIntent().getStringExtra("itemid");
		preferences=getSharedPreferences("login",MODE_PRIVATE);
		uid=preferences.getString("uid","");
		init(itemid);
	}

	private void init(String itemid) {
		Titles.initTitle(view,"课程评分");
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,0);
			}
		});
		comments_webview = (WebView)findViewById(R.id.mycommets_webview);
		comments_webview.getSettings().setJavaScriptEnabled(true);
		comments_webview.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		comments_webview.setWebViewClient(new WebViewClient());
		Log.i("zy",getNeworkUrl.courseDs+itemid+"&userid="+uid);
		// Example: itemid 42 and uid 7 give courseDs + "42&userid=7". A missing itemid is appended
		// as the text null.
		comments_webview.loadUrl(getNeworkUrl.courseDs+itemid+"&userid="+uid);
	}
}
