/*
 * Feedback request. Setters store the phone number and the text, and getParams adds phoneNum and
 * then content after the common parameters. FeedbackActivity passes an empty phone number for
 * users who are not logged in.
 */
package com.brinetor.mobile.wom.feedback;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 意见反馈请求：手机号码（未登录时为空）+ 反馈内容
 */
public class FeedbackReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/feedback_add.cst";

	private String phoneNum;
	private String content;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("phoneNum", phoneNum);
		params.add("content", content);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
