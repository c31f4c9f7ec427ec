/*
 * Login request built through setters, each of which stores one field. getParams passes all eleven
 * fields to params.add after the common parameters, in a fixed order. A field that was never set
 * is still passed, with its unset value.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 登录请求：手机号码 + 服务密码
 */
public class LoginReqBean extends BaseRequestBean {

	/**
	 * The endpoint path that getRequestTag returns.
	 */
	private final String funcation = "/womthr/login_login.cst";

	private String phoneNum;
	private String passwd;
	private String osVersion;
	private String model;
	// 已安装应用
	private String otherTools;
	private String loginType;
	private String token;
	private String currentTime;
	private String runningTime;
	private String ip;
	private String vendors;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// getPubParams puts ect, os and inv ahead of the login fields. Each call builds a new
		// parameter set, so the same bean can be sent more than once.
		RequestParameters params = getPubParams();
		params.add("phoneNum", phoneNum);
		params.add("passwd", passwd);
		params.add("osVersion", osVersion);
		params.add("model", model);
		params.add("otherTools", otherTools);
		params.add("loginType", loginType);
		params.add("token", token);
		params.add("currentTime", currentTime);
		params.add("runningTime", runningTime);
		params.add("ip", ip);
		params.add("vendors", vendors);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOtherTools(String otherTools) {
		this.otherTools = otherTools;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public void setRunningTime(String runningTime) {
		this.runningTime = runningTime;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setVendors(String vendors) {
		this.vendors = vendors;
	}
}
