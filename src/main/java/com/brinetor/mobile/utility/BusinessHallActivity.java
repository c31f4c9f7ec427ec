/*
 * A business-hall screen that sets only its action bar title and left button. It reads no intent
 * extras and loads no data.
 */
package com.brinetor.mobile.utility;

import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 营业厅
 */
@ContentViewById(R.layout.activity_plain)
public class BusinessHallActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;

	@Override
	public void initComponents() {
		actionBar.setTitle("营业厅");
		actionBar.setOnLeftBtnToBack(this, true);
	}
}
