/*
 * Shows plan details from the JSON passed in the "result" extra. It parses that JSON into
 * MealDetailResBean and adds three MealDescItemView rows in order: plan type, subscribed data
 * package, billing rules. The action bar is set up in initComponents and the rows are built in
 * initData.
 */
package com.brinetor.mobile.meal;

import android.widget.LinearLayout;

import com.brinetor.mobile.meal.bean.comm.MealDetailResBean;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.MealDescItemView;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;
import java.util.Map;

/**
 * 套餐详情界面
 */
@ContentViewById(R.layout.activity_meal_desc)
public class MyMealDescActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_meal_desc)
	private UIActionBar mUIActionBar;

	@ViewById(R.id.meal_desc_content_layout)
	private LinearLayout mContentLayout;
	
	@Override
	public void initComponents() {
		mUIActionBar.setTitle("套餐详情");
		mUIActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void initData() {
		String result = getIntent().getStringExtra("result");
		MealDetailResBean resBean = null;
		try {
			// A missing extra or any parse exception closes the page. The return keeps the null
			// bean from being used.
			resBean = new MealDetailResBean(result);
		} catch (Exception e) {
			// 没有或无法解析套餐详情时关闭本页
			e.printStackTrace();
			finish();
			return;
		}
		
		MealDescItemView view1 = new MealDescItemView(this, "套餐类型", resBean.getMe(), "");
		MealDescItemView view2 = new MealDescItemView(this);
		MealDescItemView view3 = new MealDescItemView(this);
		
		List<Map<String, String>> flowList = resBean.getFlowList();
		// Only the first data-package entry is shown, as title and description. With an empty list
		// the row falls back to getWllb with a blank description.
		if(flowList.size()<=0){
			view2.setData("已订流量包", resBean.getWllb(), "");
		}else{
			view2.setData("已订流量包", flowList.get(0).get("flowTitle"), flowList.get(0).get("flowDesc"));
		}
		
		// getWgz is used only when both the voice and data rules are empty. If either is present,
		// both are passed, and an empty one shows blank.
		if(StringUtils.isEmpty(resBean.getVoiceRule()) && StringUtils.isEmpty(resBean.getFlowRule())){
			view3.setData("计费规则", resBean.getWgz(), "");
		}else{
			view3.setData("计费规则", resBean.getVoiceRule(), resBean.getFlowRule());			
		}
		
		mContentLayout.addView(view1);
		mContentLayout.addView(view2);
		mContentLayout.addView(view3);
	}
	
	
	
	@Override
	protected void onResume() {
		// Analytics are notified before the superclass lifecycle call, as on the plan page.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

}
