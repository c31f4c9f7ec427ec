/*
 * Full-screen launch ad. initComponents loads the image whose URL is saved under ad_image_url and
 * schedules finish after SHOW_TIME. A tap on the image calls close, so whichever happens first
 * ends the screen.
 */
package com.brinetor.mobile.wom;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动广告：全屏显示保存在 ad_image_url 的广告图片，点击或 3 秒后关闭
 */
@ContentViewById(R.layout.activity_adver)
public class AdverActivity extends BaseActivity {

	private static final long SHOW_TIME = 3000;

	@ViewById(value = R.id.adver_image, click = "close")
	private ImageView adImage;

	@Override
	public void initComponents() {
		ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getString(this, "ad_image_url", null), adImage);
		// The Handler is created during onCreate on the main thread, so the delayed finish also
		// runs on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}

	public void close(View v) {
		finish();
	}
}
