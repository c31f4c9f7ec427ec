/*
 * Builds the flow-package order request: the caller sets the phone number and product code through
 * the setters, and getParams adds them as "num" and "vd" to the public parameters.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 流量包办理请求：手机号码 + 产品编码
 */
public class FlowConDuctReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/flow_flowConduct.cst";
	private String num;
	private String vd;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters rp = getPubParams();
		rp.add("num", num);
		rp.add("vd", vd);
		return rp;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setVd(String vd) {
		this.vd = vd;
	}
}
