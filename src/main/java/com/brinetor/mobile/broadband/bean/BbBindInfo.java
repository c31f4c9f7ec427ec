package com.brinetor.mobile.broadband.bean;

/**
 * 宽带绑定信息（以 JSON 存于 broadband_info）
 */
public class BbBindInfo {
	public String bbAccount;
	public String bbUserName;
}
