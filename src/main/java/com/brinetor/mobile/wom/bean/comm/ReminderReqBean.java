/*
 * A request that sends only the phone number to the remind path, through PhoneReqBean.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 首页套餐余量和广告
 */
public class ReminderReqBean extends PhoneReqBean {

	@Override
	public String getRequestTag() {
		return "/womthr/main_getRemind.cst";
	}
}
