/*
 * Builds the flow-package cancel request: set the phone number and product code through the
 * setters first, then getParams adds them as "num" and "code" to the public parameters.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 流量包退订请求：手机号码 + 产品编码
 */
public class FlowUnConDuctReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/flow_flowUnConduct.cst";
	private String num;
	private String code;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters rp = getPubParams();
		rp.add("num", num);
		rp.add("code", code);
		return rp;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
