/*
 * Plain field holder for one WLAN connection record sent with the heartbeat report.
 */
package com.brinetor.mobile.wom.hb;

/**
 * 一条 WLAN 连接记录（心跳上报）
 */
public class WifiDataBean {

	public String loginType;
	public String loginTime;
	public String loginState;
	public String macAddr;
	public String osVer;
	public String mobileModel;
	public String phoneNum;
	public String overTime;
}
