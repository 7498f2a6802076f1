/*
 * Shows a school listing page in a WebView and keeps navigation inside it only for links on the
 * same host as the base school URL. Links on other hosts are handed to the system through a view
 * intent. Page JavaScript calls the AndroidJs bridge to open a detail screen or to load another
 * URL, and that URL passes the same host check. The search field reloads the page with the typed
 * text. onCreate must read offerings and find the search field before calling init, because init
 * puts offerings into the first URL and attaches the click listener to the field.
 */
package com.quanelin.finance.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melnykov.fab.FloatingActionButton;
import com.quanelin.finance.utils.MyTools;
import com.quanelin.finance.utils.getNeworkUrl;

import finance.yeecolor.com.mobile.R;

public class SchoolActivity extends BaseActivity {
	private ImageButton scho_title_back;
	private View view;
	private FloatingActionButton fab;
	private EditText searsh;
	private int offerings;
	private SharedPreferences preferences;
	private SharedPreferences getPreferences;
	private WebView webView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_school, null);
		setContentView(view);
		// The "data" file holds the stored offerings value, and the "isAccess" file holds the
		// isFrist flag.
		preferences = getSharedPreferences("data", MODE_PRIVATE); 
		getPreferences = getSharedPreferences("isAccess",MODE_PRIVATE);
//判断是否为第一次访问
		if (getPreferences.getBoolean("isFrist", false)) {
			MyTools mt=new MyTools(SchoolActivity.this);
			mt.setVersions(getApplicationContext());
			SharedPreferences.Editor editorss = getPreferences.edit();  
			editorss.putBoolean("isFrist", false);  
			editorss.commit(); 
		}
		// Must be assigned before init and setJianPanHiden, which both dereference it.
		searsh = (EditText) view.findViewById(R.id.title_sear);
		// Defaults to -1 when nothing is stored, in which case the first page is requested with
		// offerings=-1.
		offerings = preferences.getInt("offeringsSchool", -1);
		init(view);
		setJianPanHiden();//	隐藏键盘
	}

	private void init(View view) {
		scho_title_back = (ImageButton) view.findViewById(R.id.scho_title_back);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.setType(FloatingActionButton.TYPE_MINI);
		fab.setColorNormal(getResources().getColor(R.color.dark_gray));
		fab.setColorPressed(getResources().getColor(R.color.red));
		fab.setShadow(true);
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 客服返回页面
				Intent intent = new Intent(SchoolActivity.this,
						TouchActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		// 搜索
		searsh.setOnClickListener(listener);
		scho_title_back.setOnClickListener(listener);
        webView=(WebView)findViewById(R.id.webview);
        // JavaScript has to be on for the page to reach the AndroidJs object registered on the
        // next line.
        webView.getSettings().setJavaScriptEnabled(true);
//      使js生效
        webView.addJavascriptInterface(new AndroidJs(), "AndroidJs");
        // The offerings value is appended straight after the base constant, with no separator
        // added here.
        webView.loadUrl(getNeworkUrl.SchoolAcivity+"offerings="+offerings);
        webView.setWebViewClient(new WebViewClient(){
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// Returning true below means the WebView never navigates by itself, so each branch
    			// must handle the URL explicitly.
    			if (isSchoolUrl(url)) {
    				view.loadUrl(url);
    			} else {
    				openExternal(url);
    			}
    			return true;
    		}
        });
	}

	private boolean isSchoolUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(getNeworkUrl.SchoolAcivity);
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * If no app can handle the URI, the ActivityNotFoundException is caught and only logged, so
	 * the tap has no visible effect.
	 */
	private void openExternal(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Calls from page JavaScript arrive on a WebView background thread, not the UI thread, so the
	  * view is only touched through runOnUiThread.
	  */
	 class AndroidJs{
	 	//提供给js调用的方法
	 	@JavascriptInterface
		public void play(String title,String id){
			// The detail screen receives the title and a numeric id inside a Bundle under the
			// "school" key. An id that is not a decimal integer makes parseInt throw
			// NumberFormatException.
			Intent intent = new Intent(SchoolActivity.this,SchoolDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			int intId = Integer.parseInt(id);
			bundle.putInt("id", intId);
			intent.putExtra("school", bundle);
			startActivity(intent);
			SchoolActivity.this.overridePendingTransition(0, 0);
		}
	 	@JavascriptInterface
		public void refresh(final String url){
	 		Log.i("sunnyos","得到的网址是："+url);
	 		// Bridge calls run off the UI thread, so only the in-page load is posted through
	 		// runOnUiThread.
	 		if (isSchoolUrl(url)) {
	 			runOnUiThread(new Runnable() {
	 				@Override
	 				public void run() {
	 					webView.loadUrl(url);
	 				}
	 			});
	 		} else {
	 			openExternal(url);
	 		}
	 		
	 	}
	 }
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// 隐藏输入法键盘
	private void setJianPanHiden() {
		// 隐藏输入法键盘接口 隐藏输入法键盘事件
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Runs once at startup so the search field shows no cursor or keyboard until it is tapped.
		searsh.setCursorVisible(false);
		imm.hideSoftInputFromWindow(searsh.getWindowToken(),
				0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 点击监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each tap focuses the field, shows the keyboard and installs a fresh editor-action
			// listener, which replaces the one set by the previous tap.
			case R.id.title_sear:
				// 搜索
				searsh.requestFocus();
				// 显示键盘，并且自动获取焦点
				InputMethodManager inputManager = (InputMethodManager) searsh
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searsh, 0);

				searsh.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				searsh.setInputType(InputType.TYPE_CLASS_TEXT);
				searsh.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reloads with the same offerings value and the typed text, encoded, in kw.
						// This runs for any editor action.
						String url = getNeworkUrl.SchoolAcivity + "offerings="
								+ offerings + "&kw="
								+ Uri.encode(searsh.getText().toString());
						// For example, typing "tax rate" sends kw=tax%20rate. Returning false lets
						// the editor also apply its default handling for the action.
						webView.loadUrl(url);
						return false;
					}
				});
				break;
			// Closes this screen without a transition animation.
			case R.id.scho_title_back:
				SchoolActivity.this.finish();
				overridePendingTransition(0, 0);
				break;
			}
		}
	};

}
