/*
 * Course detail screen: it reads a page URL from the "combo" bundle of the launch intent and shows
 * it in a JavaScript-enabled WebView, with a progress bar shown while each page loads. A buy
 * button appears only when the "login" preferences hold fee == 1. Both that button and the page's
 * script bridge send the user to PayActivity when "islogin" is true, or to LoginActivity
 * otherwise. Links on the same host as getNeworkUrl.url stay in the WebView and other links go to
 * the system. With no network only a toast is shown and nothing is loaded.
 */
package com.quanelin.finance.control;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

/**
 * 课程详情页
 */
public class ComboDetailActivity extends BaseActivity {
	
	private String url;
	private View view;
	/**
	 * intent and bundles are shared fields that each buy action overwrites, whether it comes from
	 * the button or from the script bridge.
	 */
	private Intent intent;
	private WebView webView;
	private Bundle bundles;
	private Button button;
	private ProgressBar readitem_progress;
	private SharedPreferences preferences;
	private String key;
	private int id;
	private int fee;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_readitem, null);
		setContentView(view);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		Intent i = this.getIntent();
		// Callers must put a "combo" bundle holding a "url" string into the intent, because this
		// bundle is used directly with no null check.
		Bundle b = i.getBundleExtra("combo");
		url = b.getString("url");
		button = (Button) findViewById(R.id.readitem_btn);
		Titles.initTitle(view, "课程介绍");
		Titles.initBack(view, R.drawable.back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		readitem_progress = (ProgressBar) view.findViewById(R.id.readitem_progress);
		webView = (WebView) view.findViewById(R.id.read_webview);
		if(MyTools.getNetType(ComboDetailActivity.this).equals(MyTools.NOTNET)){
			Toast.makeText(ComboDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}else{
			// The default of -1 keeps the button hidden when no fee value has ever been saved;
			// only the exact value 1 shows it.
			if(preferences.getInt("fee", -1) == 1){
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean isLogin = preferences.getBoolean("islogin", false);
						if(isLogin){
							intent = new Intent(ComboDetailActivity.this, PayActivity.class);
							bundles = new Bundle();
							// PayActivity gets number 2 under the "comboPay" key and LoginActivity
							// gets number 1 under "pay"; unlike the script bridge, the button path
							// sends no type or id.
							bundles.putInt("number", 2);
							intent.putExtra("comboPay", bundles);
							startActivity(intent);
							overridePendingTransition(0, 0);
						}else{
							intent = new Intent(ComboDetailActivity.this, LoginActivity.class);
							bundles = new Bundle();
							bundles.putInt("number", 1);
							intent.putExtra("pay", bundles);
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					}
				});
			}
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			// Page script reaches the bridge as AndroidJs.buy(type, id); only methods marked
			// @JavascriptInterface are exposed to it.
			webView.addJavascriptInterface(new AndroidJs(), "AndroidJs");
			WebChromeClient web = new WebChromeClient();
			webView.setWebChromeClient(web);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					readitem_progress.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					readitem_progress.setVisibility(View.GONE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 本站页面留在这里，其他网站交给系统打开
					if (Uri.parse(getNeworkUrl.url).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
						webView.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							// When no installed app can open the link, the error is only logged
							// and the user stays on this page.
							e.printStackTrace();
						}
					}
					// True is returned in both branches, because same-host links have already been
					// loaded explicitly and foreign links have been handed off.
					return true;
				}
			});
		}
	}
	
	/**
	 * Bridge object for page script; WebView calls its methods on a background thread, not on the
	 * UI thread.
	 */
	class AndroidJs{
		@JavascriptInterface
		public void buy(String type,String id){
			boolean isLogin = preferences.getBoolean("islogin", false);
			if(isLogin){
				intent = new Intent(ComboDetailActivity.this, PayActivity.class);
				bundles = new Bundle();
				bundles.putString("type", type);
				bundles.putString("id", id);
				bundles.putInt("number", 2);
				intent.putExtra("comboPay", bundles);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}else{
				intent = new Intent(ComboDetailActivity.this, LoginActivity.class);
				bundles = new Bundle();
				bundles.putString("type", type);
				bundles.putString("id", id);
				bundles.putInt("number", 1);
				intent.putExtra("pay", bundles);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling closes the screen; this only turns off the exit animation.
		overridePendingTransition(0, 0);
	}

}
