/*
 * A gifts screen that shows the phone number passed by startMyGiftsActivity under the "phone"
 * extra, with a title and a left button in the action bar.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 我的礼品：显示传入的手机号码（调用方的 type 均为 1，不区分）
 */
@ContentViewById(R.layout.activity_plain)
public class MyGiftsActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;
	@ViewById(R.id.plain_text)
	private TextView phoneText;

	public static void startMyGiftsActivity(Activity activity, String phone, int type) {
		Intent intent = new Intent(activity, MyGiftsActivity.class);
		// The "phone" key must match the key read in initComponents.
		intent.putExtra("phone", phone);
		activity.startActivity(intent);
	}

	@Override
	public void initComponents() {
		actionBar.setTitle("我的礼品");
		actionBar.setOnLeftBtnToBack(this, true);
		// If the extra is missing, string concatenation prints it as "null".
		phoneText.setText("手机号码：" + getIntent().getStringExtra("phone"));
	}
}
