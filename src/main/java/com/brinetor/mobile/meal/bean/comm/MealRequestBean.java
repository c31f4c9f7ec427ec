/*
 * Builds the plan query request: the endpoint path serves as the tag, and getParams adds num and
 * rc to the shared public parameters. Any field left unset is passed to add as null.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 我的套餐查询请求：手机号码 + 归属地
 */
public class MealRequestBean extends BaseRequestBean {

	private final String funcation = "/womthr/meal_mealQuery.cst";
	private String num;
	private String rc;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters rp = getPubParams();
		rp.add("num", num);
		rp.add("rc", rc);
		return rp;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}
}
