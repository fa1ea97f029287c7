/*
 * Plays full screen the video whose address comes in the "url" extra, with media controls.
 * Playback starts as soon as the page is created, and page time is reported to two analytics
 * services.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Plays the video at the "url" extra over the whole screen.
 */
public class FullScreenVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag hides the status bar, so the video view can use the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fullscreen_video);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// The MediaController gives the user play, pause and seek controls over the VideoView.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FullScreenVideo");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FullScreenVideo");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
