/*
 * Base class for request beans: subclasses give the endpoint path and the parameters. Each
 * subclass starts its parameters from getPubParams, so ect, os and inv go with every request.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 请求基类：getRequestTag() 为接口路径，getParams() 为请求参数（以 getPubParams() 的公共参数开始）
 */
public abstract class BaseRequestBean {

	/** 接口版本 */
	public static String INV = "1.0";

	public abstract String getRequestTag();

	public abstract RequestParameters getParams();

	/**
	 * 公共参数：ect=0，os=2（Android），inv
	 */
	protected RequestParameters getPubParams() {
		RequestParameters params = new RequestParameters();
		params.add("ect", 0);
		params.add("os", 2);
		params.add("inv", INV);
		return params;
	}
}
