/*
 * A screen that sets only its action bar title and left button. startWonderful3GActivity opens it
 * with no extras.
 */
package com.brinetor.mobile.utility;

import android.app.Activity;
import android.content.Intent;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 精彩3G
 */
@ContentViewById(R.layout.activity_plain)
public class Wonderful3GActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	public static void startWonderful3GActivity(Activity activity) {
		Intent intent = new Intent(activity, Wonderful3GActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void initComponents() {
		actionBar.setTitle("精彩3G");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
