/*
 * Plays a downloaded video whose url, content and title arrive in the "downplay" bundle. Without
 * the bundle the title is empty and the player is never set up. The player gets the first chance
 * at the back key, and pausing the screen releases all videos.
 */
package com.quanelin.finance.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 播放已下载的视频
 */
public class DownPlayVideo extends BaseFragmentActivity {
	private View view;
	private JCVideoPlayerStandard videoPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_downplay, null);
		setContentView(view);
		Bundle bundle = getIntent().getBundleExtra("downplay");
		// Each value falls back when the bundle is missing, and only a null url skips setUp below.
		String url = bundle == null ? null : bundle.getString("url");
		String content = bundle == null ? "" : bundle.getString("content");
		String title = bundle == null ? "" : bundle.getString("title");
		Titles.initTitle(view, title);
		Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.downplay_video);
		if (url != null) {
			videoPlayer.setUp(url, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, content);
		}
	}

	@Override
	public void onBackPressed() {
		// When backPress reports that the player consumed the key, the activity stays open and
		// skips the transition override.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayer.releaseAllVideos();
	}
}
