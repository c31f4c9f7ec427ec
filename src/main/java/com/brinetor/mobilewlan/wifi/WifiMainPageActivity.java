/*
 * Shows a plain screen whose layout and action bar are bound through the ContentViewById and
 * ViewById annotations; initComponents only sets the bar's title and its left button.
 */
package com.brinetor.mobilewlan.wifi;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * WLAN
 */
@ContentViewById(R.layout.activity_plain)
public class WifiMainPageActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	@Override
	public void initComponents() {
		actionBar.setTitle("WLAN");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
