/*
 * Version-check request. getParams adds phoneNum and then chl after the common parameters, so both
 * setters must be called before getParams for their values to be sent.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 版本检查请求：手机号码（可为空）与渠道号
 */
public class UpdateVersionReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/version_check.cst";

	private String phoneNum;
	private String chl;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("phoneNum", phoneNum);
		params.add("chl", chl);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setChl(String chl) {
		this.chl = chl;
	}
}
