/*
 * An event carrying a jump code and a JSON parameter string; isBanner starts false and callers set
 * it directly.
 */
package com.brinetor.mobile.wom.bean.event;

/**
 * 网页或广告请求跳转到原生界面的事件（EventBus）
 */
public class WebToNativeEvent {

	public int jumpFlag;
	public String paramJSON;
	public boolean isBanner = false;

	public WebToNativeEvent(int jumpFlag, String paramJSON) {
		this.jumpFlag = jumpFlag;
		this.paramJSON = paramJSON;
	}
}
