/*
 * A utilities screen that sets only its action bar title and left button. It reads no intent
 * extras and loads no data.
 */
package com.brinetor.mobile.utility;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 实用工具
 */
@ContentViewById(R.layout.activity_plain)
public class UtilityActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	@Override
	public void initComponents() {
		actionBar.setTitle("实用工具");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
