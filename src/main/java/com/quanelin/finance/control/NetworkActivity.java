/*
 * Shows a support page under the title "技术支持", loading the address in getNeworkUrl.network into a
 * WebView with JavaScript enabled. The title's back button and the system back key both close the
 * screen without animation. onDestroy destroys the WebView after the activity is torn down.
 */
package com.quanelin.finance.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

public class NetworkActivity extends BaseActivity{
	private View view;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_nework,
				null);
		setContentView(view);
		Titles.initTitle(view, "技术支持");
		Titles.initBack(view, R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,0);
			}
		});
	webView=(WebView)view.findViewById(R.id.nework_webview);
	// Scripts on the loaded page run only because this flag is set.
	webView.getSettings().setJavaScriptEnabled(true);
	WebChromeClient wvcc = new WebChromeClient();
	// A WebChromeClient lets the WebView handle browser UI events such as JavaScript dialogs.
	webView.setWebChromeClient(wvcc);
	
	webView.loadUrl(getNeworkUrl.network);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's internal resources; the view must not be used after this call.
		webView.destroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0,0);
	}
}
