/*
 * Parses payment parameters from JSON in the constructor. A missing key gives an empty string, but
 * if the JSON cannot be parsed, all three getters return null.
 */
package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 网页银联支付参数：交易流水号 tn、支付类型 type、回调地址 sysBackUrl
 */
public class UpPay {

	private String tn;
	private String type;
	private String sysBackUrl;

	public UpPay(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			tn = obj.optString("tn", "");
			type = obj.optString("type", "");
			sysBackUrl = obj.optString("sysBackUrl", "");
		} catch (Exception e) {
			MLog.e("UpPay", "支付参数解析失败: " + json);
		}
	}

	public String getTn() {
		return tn;
	}

	public String getType() {
		return type;
	}

	public String getSysBackUrl() {
		return sysBackUrl;
	}
}
