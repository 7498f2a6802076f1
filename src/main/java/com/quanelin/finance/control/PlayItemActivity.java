/*
 * Shows a live-course detail page and decides whether the user may watch it, must pay for it, or
 * must log in first. setActivity picks a play id, requests the course detail and hands the reply
 * to schoolHandler, which loads the returned page into the WebView and, for codes 1 and 9, shows
 * the button. A button tap posts the stored token, and handler routes by login state and by the
 * code kept from the detail reply. The two handlers share code, playId, type, talking and live, so
 * the token check relies on the detail reply having arrived first, which showing the button only
 * after it ensures.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import org.json.JSONObject;

/**
 * 直播详情
 */
public class PlayItemActivity extends BaseFragmentActivity {

	private View view;
	private WebView webView;
	private Intent intent;
	private Bundle bundle;
	/**
	 * code and playId are written by schoolHandler and read later by handler when the button is
	 * tapped.
	 */
	private int playId,playid,code,IsLogin;
	private String jsonString, uid, links,talking,live,type,msgs;
	private Button readitem_btn;
	private SharedPreferences preferences,getPreferences;
	private ProgressBar readitem_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_readitem,
				null);
		setContentView(view);
		
		// "login" holds uid and token; "loginPlay" holds a play id stored by other screens, such
		// as PublicWebViewActivity.live.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		getPreferences = getSharedPreferences("loginPlay", MODE_PRIVATE);
		
		webView = (WebView) view.findViewById(R.id.read_webview);
		readitem_progress = (ProgressBar) view
				.findViewById(R.id.readitem_progress);
		readitem_btn = (Button) view.findViewById(R.id.readitem_btn);

		// title
		Titles.initTitle(view, getString(R.string.playDetail));
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		setActivity();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	private void setActivity() {

		uid =  preferences.getString("uid", "");
		// -1 means no id was ever saved.
		playId = getPreferences.getInt("playId", -1);
		// 登录后带回的 "loginPlay"（playId）或轮播图的 "school"（id）优先
		bundle = getIntent().getBundleExtra("loginPlay");
		if (bundle != null) playId = bundle.getInt("playId", playId);
		// "school" is read last, so it wins over both others; e.g. saved 5, loginPlay 7, school 9
		// gives 9.
		bundle = getIntent().getBundleExtra("school");
		if (bundle != null) playId = bundle.getInt("id", playId);

		webView.getSettings().setJavaScriptEnabled(true);

		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		// An empty uid is sent as "userid=" when no user is logged in.
		getNetWork.getData(getNeworkUrl.url + getNeworkUrl.playDetail
				+ "userid=" + uid + "&id=" + playId, schoolHandler);
		readitem_progress.setVisibility(View.GONE);
	}

	private Handler schoolHandler = new Handler() {

		// Code 0 shows a toast and closes the screen, 1 shows a watch button, and 9 shows a
		// sign-up button with purchase data. Any other code only loads the page. A parse error is
		// printed and ignored, leaving any fields set before it.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			jsonString = msg.getData().getString("result");

			try {
				JSONObject json = new JSONObject(jsonString);
				code = json.getInt("code");
				JSONObject data = json.optJSONObject("data");
				if (data != null && data.has("links")) {
					links = data.getString("links");
					// links is a path appended to the base URL and loaded before the code is
					// checked, so it loads even when code 0 then closes the screen.
					webView.loadUrl(getNeworkUrl.url + links);
				}
				
				if(code == 0){
					Toast.makeText(PlayItemActivity.this, "课程不存在", Toast.LENGTH_SHORT).show();
					finish();
				}else if (code == 1) {
					readitem_btn.setVisibility(View.VISIBLE);
					readitem_btn.setText("立即观看");
					talking = data.getString("talking");
					live = data.getString("live");
					
					readitem_btn.setOnClickListener(listener);
					
				}else if (code == 9) {
					msgs = json.getString("msg");
					JSONObject buy = data.getJSONObject("buy");
					type = buy.getString("type");
					// Replaces the id with the purchase id so PayActivity and LoginActivity
					// receive it.
					playId = buy.getInt("playid");
					
					readitem_btn.setVisibility(View.VISIBLE);
					readitem_btn.setText("立即报名");
					Toast.makeText(PlayItemActivity.this, msgs, Toast.LENGTH_SHORT).show();
					readitem_btn.setOnClickListener(listener);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.readitem_btn:
					
					// Revalidates the stored token instead of trusting the local login state; the
					// reply goes to handler.
					RequestParams request = new RequestParams();
					request.put("token", preferences.getString("token", ""));
					getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tokenlogin, request, handler);
					
					break;
			}
		}
	};
	
	private Handler handler = new Handler(){
		
		// islogin 1 with code 9 opens payment and closes this screen; islogin 1 with any other
		// code opens the player and keeps this screen on the stack. islogin 0 sends the user to
		// login; other values do nothing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			jsonString = msg.getData().getString("result");
			
			try {
				
				JSONObject json = new JSONObject(jsonString);
				
				JSONObject data = json.getJSONObject("data");
				
				IsLogin = data.getInt("islogin");
				
				if(IsLogin == 1){
					
					if(code == 9){
						intent = new Intent(PlayItemActivity.this, PayActivity.class);
						bundle = new Bundle();
						bundle.putString("type", type);
						bundle.putInt("playid", playId);
						bundle.putInt("number", 1);
						
						intent.putExtra("comboPay", bundle);
						
						startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
					}else{
						intent = new Intent(PlayItemActivity.this, PlayDetailActivity.class);
						bundle = new Bundle();
						bundle.putString("talk", talking);
						bundle.putString("live", live);
						bundle.putInt("playid", playId);
						
						intent.putExtra("playbofan", bundle);
						
						startActivity(intent);
						overridePendingTransition(0, 0);
						
					}
				}else if(IsLogin == 0){
					intent = new Intent(PlayItemActivity.this, LoginActivity.class);
					bundle = new Bundle();
					bundle.putInt("number", 2);
					// Passing playId lets the login screen bring the user back to this course.
					bundle.putInt("playId", playId);
					
					intent.putExtra("pay", bundle);
					
					startActivity(intent);
					overridePendingTransition(0, 0);
					
					// Clears uid and token after the server rejected them, so the next check sends
					// an empty token.
					SharedPreferences.Editor edit = preferences.edit();
					edit.clear();
					edit.commit();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(PlayItemActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		};
		
	};

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView together with the activity.
		if (webView != null) 
			webView.destroy();
		
	}

}
