/*
 * A points-activity screen that only sets its action bar title and left button.
 * startActiListActivity opens it with no extras, and it loads no data.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 积分活动
 */
@ContentViewById(R.layout.activity_plain)
public class ActiListActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	public static void startActiListActivity(Activity activity) {
		Intent intent = new Intent(activity, ActiListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void initComponents() {
		actionBar.setTitle("积分活动");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
