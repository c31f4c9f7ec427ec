package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 首页消息：newsFlag 1 有新消息（红点），dialogFlag 1 弹出该条消息
 */
public class MainNewsResBean extends BaseResponseBean {

	public int newsFlag;
	public int dialogFlag;
	public String msgTitle;
	public String msgContent;
	public String msgId;
	public int ib;

	public MainNewsResBean(String response) {
		super(response);
		try {
			JSONObject obj = new JSONObject(response);
			newsFlag = obj.optInt("newsFlag");
			dialogFlag = obj.optInt("dialogFlag");
			msgTitle = obj.optString("msgTitle");
			msgContent = obj.optString("msgContent");
			msgId = obj.optString("msgId");
			ib = obj.optInt("ib");
		} catch (Exception e) {
			MLog.e("MainNewsResBean", "返回数据解析失败: " + response);
		}
	}
}
