/*
 * Builds the service-password check request: set the number and password through the setters
 * before sending, and getParams adds them as "num" and "pwd" to the public parameters.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 服务密码校验请求：手机号码 + 服务密码
 */
public class CheckPwdReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/pwd_checkServicePwd.cst";
	private String num;
	private String pwd;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters rp = getPubParams();
		rp.add("num", num);
		rp.add("pwd", pwd);
		return rp;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
