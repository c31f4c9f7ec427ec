/*
 * Builds the history-bill request: the fixed endpoint path serves as the request tag, and
 * getParams adds num and mtime to the shared public parameters. Set both fields before getParams
 * is read.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 历史月账单：num 号码，mtime 该月最后一天 yyyyMMdd
 */
public class BillRequestBean extends BaseRequestBean {
	private final String funcation = "/womthr/usemeal_getHistoryBill.cst";
	private String num;
	private String mtime;

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters rp = getPubParams();
		rp.add("num", num);
		rp.add("mtime", mtime);
		return rp;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}
}
