/*
 * Reads the login fields from the parsed reply in obj. A missing field, or a reply that failed to
 * parse, leaves the defaults: isInitPas 1, userType and payType 0, and empty strings.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 登录返回：token、用户名、用户类型、付费类型、归属地及是否已改初始密码
 */
public class LoginResBean extends BaseResponseBean {

	private int isInitPas;
	private String token = "";
	private String userName = "";
	private int userType;
	private int payType;
	private String toPlace = "";

	public LoginResBean(String response) {
		super(response);
		// The default here is 1 rather than 0, so a reply without this key counts the same as one
		// that sends 1.
		isInitPas = obj.optInt("isInitPas", 1);
		token = obj.optString("token", "");
		userName = obj.optString("userName", "");
		userType = obj.optInt("userType", 0);
		payType = obj.optInt("payType", 0);
		toPlace = obj.optString("toPlace", "");
	}

	public int getIsInitPas() {
		return isInitPas;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserType() {
		return userType;
	}

	public int getPayType() {
		return payType;
	}

	public String getToPlace() {
		return toPlace;
	}
}
