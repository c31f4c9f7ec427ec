/*
 * A request that sends only the phone number to the module-list path, through PhoneReqBean.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 首页功能模块
 */
public class ModuleListReqBean extends PhoneReqBean {

	@Override
	public String getRequestTag() {
		return "/womthr/main_getModules.cst";
	}
}
