/*
 * A request that sends only the phone number to the gift-info path, through PhoneReqBean.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 侧边栏：未使用的礼品数和积分
 */
public class GiftInfoReqBean extends PhoneReqBean {

	@Override
	public String getRequestTag() {
		return "/womthr/main_giftInfo.cst";
	}
}
