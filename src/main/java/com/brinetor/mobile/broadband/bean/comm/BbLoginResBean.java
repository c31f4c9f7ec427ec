package com.brinetor.mobile.broadband.bean.comm;

import java.io.Serializable;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 宽带登录返回：绑定的宽带账号及用户名，作为 "data" 交回调用界面
 */
public class BbLoginResBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String msg = "";
	private String bbAccount = "";
	private String bbUserName = "";

	public BbLoginResBean(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			success = obj.optBoolean("success", false);
			msg = obj.optString("msg", "");
			bbAccount = obj.optString("bbAccount", "");
			bbUserName = obj.optString("bbUserName", "");
		} catch (Exception e) {
			MLog.e("BbLoginResBean", "返回数据解析失败: " + response);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return msg;
	}

	public String getBbAccount() {
		return bbAccount;
	}

	public String getBbUserName() {
		return bbUserName;
	}
}
