package com.meltazo.ip116.recodePlay;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.utils.ToastUtil;

/**
 * Plays a recording of My Folder: the mp4 at the extra "ipsix_recode_path".
 */
public class MovieActivity extends BaseActivity {

	private VideoView movie_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_activity);
		movie_video = (VideoView) findViewById(R.id.movie_video);
		movie_video.setMediaController(new MediaController(this));
		movie_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.showToast(R.string.movie_play_failed);
				finish();
				return true;
			}
		});
		movie_video.setVideoPath(getIntent().getStringExtra("ipsix_recode_path"));
		movie_video.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		movie_video.pause();
	}
}
