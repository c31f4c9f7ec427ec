/*
 * Holds the parsed result of one portal login. WlanUtilService reads responseCode to decide
 * success, and on success it saves logoffUrl and requestTime to preferences.
 */
package com.brinetor.mobilewlan.bean;

/**
 * 门户认证结果
 */
public class LoginBean {

	/**
	 * Saved as wlanConnStartTime after a successful login, in whatever unit the setter was given.
	 */
	private long requestTime;
	private String messageType;
	private String responseCode;
	private String logoffUrl;
	private String userIp;
	private String loginUrl;//含明文密码，不写入 toString()

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getLogoffUrl() {
		return logoffUrl;
	}

	public void setLogoffUrl(String logoffUrl) {
		this.logoffUrl = logoffUrl;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * messageType and userIp have no getters, so this string is the only place they are read.
	 */
	@Override
	public String toString() {
		return "LoginBean [requestTime=" + requestTime + ", messageType=" + messageType + ", responseCode="
				+ responseCode + ", logoffUrl=" + logoffUrl + ", userIp=" + userIp + "]";
	}
}
