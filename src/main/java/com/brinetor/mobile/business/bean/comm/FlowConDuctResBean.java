/*
 * Parses a flow-package order reply. Every before and after figure is kept as a string, so a
 * missing key yields an empty string and callers must parse values to compare them. For example,
 * syo "500" and syt "1524" differ by 1024 MB.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 流量包办理返回：xfe 资费（元）；办理前/后的剩余流量 syo/syt、日均可用 rjo/rjt（MB）、余额 hfo/hft（元）
 */
public class FlowConDuctResBean extends BaseResponseBean {
	private String xfe, syo, syt, rjo, rjt, hfo, hft;

	public FlowConDuctResBean(String json) {
		super(json);
		xfe = obj.optString("xfe");
		syo = obj.optString("syo");
		syt = obj.optString("syt");
		rjo = obj.optString("rjo");
		rjt = obj.optString("rjt");
		hfo = obj.optString("hfo");
		hft = obj.optString("hft");
	}

	public String getXfe() {
		return xfe;
	}

	public String getSyo() {
		return syo;
	}

	public String getSyt() {
		return syt;
	}

	public String getRjo() {
		return rjo;
	}

	public String getRjt() {
		return rjt;
	}

	public String getHfo() {
		return hfo;
	}

	public String getHft() {
		return hft;
	}
}
