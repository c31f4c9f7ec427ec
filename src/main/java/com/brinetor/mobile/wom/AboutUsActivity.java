/*
 * Shows a plain page from activity_plain, with a titled action bar whose left button goes back;
 * BaseActivity does the view injection and calls initComponents.
 */
package com.brinetor.mobile.wom;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 关于我们
 */
@ContentViewById(R.layout.activity_plain)
public class AboutUsActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	@Override
	public void initComponents() {
		actionBar.setTitle("关于我们");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
