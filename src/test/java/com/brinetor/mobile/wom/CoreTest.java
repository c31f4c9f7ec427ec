/*
 * Two independent checks on shared pieces. UIActionBar, built directly on a blank activity, must
 * show its title and finish that activity when the left button is clicked after
 * setOnLeftBtnToBack. HbDataBaseHelper must keep one click count per menu id through
 * incrementCount, list them through queryAllHbUnit and empty them through clearHbUnit.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HbUnit;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void actionBarShowsTitleAndLeftButtonGoesBack() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		UIActionBar bar = new UIActionBar(activity, null);
		bar.setTitle("我的账单");
		bar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		bar.setOnLeftBtnToBack(activity, true);
		assertEquals("我的账单", ((TextView) bar.findViewById(R.id.actionbar_item)).getText().toString());
		bar.findViewById(R.id.actionbar_left_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clicksAreCountedPerMenuIdAndCleared() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Two increments for "101" and one for "202" should give counts 2 and 1.
		HbDataBaseHelper.incrementCount(activity, "101");
		HbDataBaseHelper.incrementCount(activity, "101");
		HbDataBaseHelper.incrementCount(activity, "202");
		HbDataBaseHelper helper = HbDataBaseHelper.getHelper(activity);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// Collecting into a map makes the check independent of the order the rows come back in.
		for (HbUnit unit : helper.queryAllHbUnit()) {
			counts.put(unit.menuId, unit.count);
		}
		assertEquals(Integer.valueOf(2), counts.get("101"));
		assertEquals(Integer.valueOf(1), counts.get("202"));
		helper.clearHbUnit();
		assertTrue(helper.queryAllHbUnit().isEmpty());
		// Closes the helper obtained from getHelper once the table has been checked.
		helper.close();
	}
}
