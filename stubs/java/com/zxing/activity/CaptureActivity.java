// 代替二维码扫描界面 (com.zxing.activity.CaptureActivity)：没有摄像头，直接以 RESULT_CANCELED 结束
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No result intent is set, so the caller gets null data; the real screen returns RESULT_OK
		// with the decoded text after a scan.
		setResult(RESULT_CANCELED);
		finish();
	}
}
