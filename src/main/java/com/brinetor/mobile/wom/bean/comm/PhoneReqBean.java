/*
 * Base class for requests that send only phoneNum. getParams adds it after the common parameters,
 * and subclasses supply only the endpoint path.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 只带手机号码的请求（首页的各项请求），子类给出接口路径
 */
public abstract class PhoneReqBean extends BaseRequestBean {

	private String phoneNum;

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("phoneNum", phoneNum);
		return params;
	}
}
