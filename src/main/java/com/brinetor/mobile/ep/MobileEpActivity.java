/*
 * Shows the EP screen: the base activity inflates the plain layout and injects the action bar,
 * which initComponents titles and wires so its left button goes back.
 */
package com.brinetor.mobile.ep;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * EP
 */
@ContentViewById(R.layout.activity_plain)
public class MobileEpActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	@Override
	public void initComponents() {
		actionBar.setTitle("EP");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
