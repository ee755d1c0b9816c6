/*
 * Full-screen video screen: a VideoView plays the "video_urls" extra and closes the screen when
 * playback completes.
 */
package com.selrito.androidtv.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.selrito.androidtv.common.CommonActivity;

/**
 * 全屏播放页面：播放传入的视频地址（video_urls），播完关闭。
 */
public class FullScreenVideoActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("video_urls");
		// Without the extra nothing plays, and the completion listener never fires to close the
		// screen.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}
}
