/*
 * Lets the user edit share text before sending it. initComponents fills the edit box from the
 * ShareContent passed in the intent, and send hands the current box text to the system share
 * chooser as plain text.
 */
package com.brinetor.mobile.wom;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 分享编辑：显示传入的 ShareContent 文字，可修改，发送时交给系统分享
 */
@ContentViewById(R.layout.activity_edit_send)
public class ShareEditActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;
	@ViewById(R.id.edit_text)
	private EditText contentEdit;
	@ViewById(value = R.id.send_button, click = "send")
	private View sendButton;

	@Override
	public void initComponents() {
		actionBar.setTitle("分享");
		actionBar.setOnLeftBtnToBack(this, true);
		// The caller must put a ShareContent under the key "ShareContent"; without it, the cast
		// gives null and reading its content throws.
		ShareContent shareContent = (ShareContent) getIntent().getSerializableExtra("ShareContent");
		contentEdit.setText(shareContent.getContent());
	}

	public void send(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, contentEdit.getText().toString());
		startActivity(Intent.createChooser(intent, "分享"));
	}
}
