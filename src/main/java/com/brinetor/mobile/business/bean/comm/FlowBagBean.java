/*
 * Holds one flow package read from a JSON object. Missing keys become empty strings for the text
 * fields and 0 for pb and pp, so a pb of 0 matches none of the listed states.
 */
package com.brinetor.mobile.business.bean.comm;

import org.json.JSONObject;

/**
 * 流量包：pn 名称，pm 说明，pb 状态（1 可办理，2 已办理可退订，3 已退订），pd 产品编码，pp 统计编号，pc 短信办理指令
 */
public class FlowBagBean {
	private String pn, pm, pd, pc;
	private int pb, pp;

	public FlowBagBean(JSONObject obj) {
		pn = obj.optString("pn");
		pm = obj.optString("pm");
		pb = obj.optInt("pb");
		pd = obj.optString("pd");
		pp = obj.optInt("pp");
		pc = obj.optString("pc");
	}

	public String getPn() {
		return pn;
	}

	public String getPm() {
		return pm;
	}

	public int getPb() {
		return pb;
	}

	public String getPd() {
		return pd;
	}

	public int getPp() {
		return pp;
	}

	public String getPc() {
		return pc;
	}
}
