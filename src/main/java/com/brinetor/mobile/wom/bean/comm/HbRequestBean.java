/*
 * Heartbeat request. Callers fill the public fields directly, and getParams adds them after the
 * common parameters in a fixed order; ir goes as an int, and op and wlan go as strings.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 心跳上报请求：设备信息、菜单点击统计 op 与 WLAN 记录 wlan
 */
public class HbRequestBean extends BaseRequestBean {

	private final String funcation = "/womthr/heartbeat.cst";

	public String num, mod, time, idc, ss, cot, ma, osv, ssid;
	public int ir;
	public String op;
	public String wlan;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("mod", mod);
		params.add("time", time);
		params.add("idc", idc);
		params.add("ss", ss);
		params.add("cot", cot);
		params.add("ma", ma);
		params.add("osv", osv);
		params.add("ssid", ssid);
		params.add("ir", ir);
		params.add("op", op);
		params.add("wlan", wlan);
		return params;
	}
}
