/*
 * Copies the news fields from the parsed reply into public fields. For any missing key, optInt
 * gives 0 and optString gives an empty string.
 */
package com.brinetor.mobile.wom.bean.comm;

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
		newsFlag = obj.optInt("newsFlag");
		dialogFlag = obj.optInt("dialogFlag");
		msgTitle = obj.optString("msgTitle");
		msgContent = obj.optString("msgContent");
		msgId = obj.optString("msgId");
		ib = obj.optInt("ib");
	}
}
