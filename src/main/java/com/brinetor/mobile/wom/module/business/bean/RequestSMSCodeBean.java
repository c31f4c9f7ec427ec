/*
 * Builds the request on the pwd_getOrderFluxRandomPwd path: getParams adds num, code and pct, in
 * that order, to the common parameters from getPubParams, and getRequestTag returns the path.
 */
package com.brinetor.mobile.wom.module.business.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestSMSCodeBean extends BaseRequestBean {

	private final String funcation = "/womthr/pwd_getOrderFluxRandomPwd.cst";
	private String num;

	private String pct;

	private String code;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// All three fields are strings set by the caller, and none is checked or given a default
		// before it is added.
		RequestParameters parameters = getPubParams();
		parameters.add("num", getNum());
		parameters.add("code", getCode());
		parameters.add("pct", getPct());
		return parameters;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPct() {
		return pct;
	}

	public void setPct(String pct) {
		this.pct = pct;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
