/*
 * A request that sends only the phone number to the feedback-mark path, through PhoneReqBean.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 侧边栏：意见反馈是否有新回复
 */
public class FeedbackMarkReqBean extends PhoneReqBean {

	@Override
	public String getRequestTag() {
		return "/womthr/feedback_mark.cst";
	}
}
