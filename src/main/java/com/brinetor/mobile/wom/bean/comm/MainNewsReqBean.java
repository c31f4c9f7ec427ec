/*
 * A request that sends only the phone number to the home-news path, through PhoneReqBean.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 首页消息提醒
 */
public class MainNewsReqBean extends PhoneReqBean {

	@Override
	public String getRequestTag() {
		return "/womthr/main_getNews.cst";
	}
}
