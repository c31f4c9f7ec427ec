/*
 * Builds the request that conducts a flow package order on the vas_conduct path. The caller fills
 * the fields through setters, then getParams adds all eleven of them to the common parameters from
 * getPubParams, and getRequestTag returns the path.
 */
package com.brinetor.mobile.wom.module.business.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestBeanForHandle extends BaseRequestBean {

	private final String funcation = "/womthr/vas_conduct.cst";

	// 手机号码
	private String num;

	// 流量包产品编码
	private String co;

	// 用户渠道
	private String ub;

	// 操作方式
	private int op;

	// 订购唯一流水号
	private String wn;

	// 订单号
	private String oi;

	//  网络标识
	private String net;

	//  业务类别
	private String pt;

	//  密码
	private String pwd;
	
	//  流量包类型
	private String pct;
	
	//  来源标识
	private String rc;
	
	@Override
	public String getRequestTag() {
		return funcation;
	}

	/**
	 * Only op is an int, so it is sent as 0 if never set; the other fields are strings with no
	 * default, and nothing here checks that any of them was set before sending.
	 */
	@Override
	public RequestParameters getParams() {
		RequestParameters parameters = getPubParams();
		parameters.add("num", getNum());
		parameters.add("co", getCo());
		parameters.add("ub", getUb());
		parameters.add("op", getOp());
		// wn and oi use the same key names that FlowPacketData reads from the flow query response,
		// so values from that response can be passed through setWn and setOi.
		parameters.add("wn", getWn());
		parameters.add("oi", getOi());
		parameters.add("net", getNet());
		parameters.add("pt", getPt());
		parameters.add("pct", getPct());
		parameters.add("pwd", getPwd());
		parameters.add("rc", getRc());
		return parameters;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getUb() {
		return ub;
	}

	public void setUb(String ub) {
		this.ub = ub;
	}

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getWn() {
		return wn;
	}

	public void setWn(String wn) {
		this.wn = wn;
	}

	public String getOi() {
		return oi;
	}

	public void setOi(String oi) {
		this.oi = oi;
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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPct() {
		return pct;
	}

	public void setPct(String pct) {
		this.pct = pct;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	
}
