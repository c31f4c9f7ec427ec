/*
 * Builds the flow query request: getRequestTag gives the endpoint path, and getParams adds the
 * phone number num, network flag net, package type pt and source rc to the common parameters from
 * getPubParams.
 */
package com.brinetor.mobile.wom.module.business.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestBeanForBusiness extends BaseRequestBean {

	private final String funcation = "/womthr/flow_flowQuery.cst";

	// 手机号码
	private String num;

	// 网络标识
	private int net;

	// 流量包类型
	private int pt;

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	private String rc;

	
	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters parameters = getPubParams();
		parameters.add("num", getNum());
		// net and pt are ints here, so they are sent as 0 when their setters are not called.
		parameters.add("net", getNet());
		parameters.add("pt", getPt());
		parameters.add("rc", getRc());
		return parameters;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getNet() {
		return net;
	}

	public int getPt() {
		return pt;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

}
