/*
 * Plays the stream named by the "url" intent extra in a VideoView with a standard MediaController.
 * Playback starts straight from initComponents.
 */
package com.brinetor.mobile.utility;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 视频播放：播放传入的 url（rtsp 地址）
 */
@ContentViewById(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;
	@ViewById(R.id.video_view)
	private VideoView videoView;

	@Override
	public void initComponents() {
		actionBar.setTitle("视频播放");
		actionBar.setOnLeftBtnToBack(this, true);
		videoView.setMediaController(new MediaController(this));
		// Uri.parse needs a non-null string, so a missing url extra makes this line throw.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
