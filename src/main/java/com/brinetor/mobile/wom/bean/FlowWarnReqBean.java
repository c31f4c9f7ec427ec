/*
 * A request that sends only the phone number to the flow-warning path; its parameters come from
 * PhoneReqBean.
 */
package com.brinetor.mobile.wom.bean;

import com.brinetor.mobile.wom.bean.comm.PhoneReqBean;

/**
 * 流量预警
 */
public class FlowWarnReqBean extends PhoneReqBean {

	@Override
	public String getRequestTag() {
		return "/womthr/main_flowWarn.cst";
	}
}
