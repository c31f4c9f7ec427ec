/*
 * Parses a JSON reply once, in the constructor. It keeps the parsed object in obj so subclasses
 * can read their own fields, and exposes success and msg.
 */
package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 返回基类：解析 success 与 msg；解析失败时 isSuccess() 为 false
 */
public class BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	protected boolean success;
	private String message = "";
	/** 解析后的返回内容，子类从中读取各自的字段；解析失败时为空对象 */
	protected transient JSONObject obj = new JSONObject();

	public BaseResponseBean(String json) {
		try {
			obj = new JSONObject(json);
		} catch (Exception e) {
			MLog.e("BaseResponseBean", "返回数据解析失败: " + json);
		}
		// On any parse failure obj stays the empty object, so success is false and the message is
		// empty.
		success = obj.optBoolean("success", false);
		message = obj.optString("msg", "");
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
