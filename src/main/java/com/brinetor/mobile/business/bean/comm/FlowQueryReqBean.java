/*
 * Builds the request for the flow query endpoint. Callers set num, net, pt and rc, then
 * getRequestTag supplies the fixed path and getParams adds those four values on top of the shared
 * parameters from BaseRequestBean.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FlowQueryReqBean extends BaseRequestBean {
	private final String funcation = "/womthr/flow_flowQuery.cst";
	private String num;
	private String net;
	private String pt;
	private String rc;
	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// Starts from the inherited public parameters so the four fields are sent along with them.
		// A field that was never set has a null getter, and that value goes to add unchanged.
		RequestParameters rp = getPubParams();
		rp.add("num", getNum());
		rp.add("net", getNet());
		rp.add("pt", getPt());
		rp.add("rc", getRc());
		return rp;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

}
