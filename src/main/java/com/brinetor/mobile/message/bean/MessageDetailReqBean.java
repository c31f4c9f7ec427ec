/*
 * Builds the message-detail request: the endpoint path serves as the tag, and getParams adds
 * phoneNum and msgId to the shared public parameters. Call both setters before getParams is read.
 */
package com.brinetor.mobile.message.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 消息详情请求：手机号码 + 消息 id（服务端同时标为已读）
 */
public class MessageDetailReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/msg_detail.cst";

	private String phoneNum;
	private String msgId;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("phoneNum", phoneNum);
		params.add("msgId", msgId);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
