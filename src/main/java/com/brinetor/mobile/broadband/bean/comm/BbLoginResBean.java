/*
 * Parses a login reply: the base constructor prepares obj from the response, then bbAccount and
 * bbUserName are copied out, each falling back to an empty string.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 宽带登录返回：绑定的宽带账号及用户名，作为 "data" 交回调用界面
 */
public class BbLoginResBean extends BaseResponseBean {

	private static final long serialVersionUID = 1L;

	private String bbAccount;
	private String bbUserName;

	public BbLoginResBean(String response) {
		super(response);
		bbAccount = obj.optString("bbAccount", "");
		bbUserName = obj.optString("bbUserName", "");
	}

	public String getBbAccount() {
		return bbAccount;
	}

	public String getBbUserName() {
		return bbUserName;
	}
}
