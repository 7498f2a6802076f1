/*
 * Plays a live stream in the video player and shows an interaction page in a WebView below it,
 * both addresses coming from the "playbofan" bundle. Either part is skipped when its address is
 * missing or empty. The player is released on pause, and the WebView is destroyed with the
 * activity.
 */
package com.quanelin.finance.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 直播播放：上面播放live，下面网页显示talk（互动）
 */
public class PlayDetailActivity extends BaseFragmentActivity {
	private View view;
	private JCVideoPlayerStandard videoPlayer;
	private WebView webView;
	private String talk, live;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_playdetail, null);
		setContentView(view);
		Bundle bundle = getIntent().getBundleExtra("playbofan");
		if (bundle != null) {
			talk = bundle.getString("talk");
			live = bundle.getString("live");
		}
		Titles.initTitle(view, getString(R.string.playDetail));
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.playdetail_video);
		// Guarded because a missing bundle leaves live null.
		if (live != null && live.length() > 0) {
			videoPlayer.setUp(live, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, getString(R.string.playDetail));
		}
		webView = (WebView) view.findViewById(R.id.playdetail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		if (talk != null && talk.length() > 0) {
			// 相对地址加上根域名
			webView.loadUrl(talk.startsWith("http") ? talk : getNeworkUrl.url + talk);
		}
	}

	@Override
	public void onBackPressed() {
		// When backPress reports that the player consumed the key, the activity stays open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback whenever the screen leaves the foreground, not only on exit.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null)
			webView.destroy();
	}
}
