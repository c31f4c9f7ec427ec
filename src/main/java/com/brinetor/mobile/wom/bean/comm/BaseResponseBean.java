package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 返回基类：解析 success 与 msg；解析失败时 isSuccess() 为 false
 */
public class BaseResponseBean {

	private boolean success;
	private String message = "";

	public BaseResponseBean(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optBoolean("success", false);
			message = obj.optString("msg", "");
		} catch (Exception e) {
			MLog.e("BaseResponseBean", "返回数据解析失败: " + json);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
