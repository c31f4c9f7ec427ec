/*
 * Builds the broadband login request. getRequestTag gives the endpoint path, and getParams starts
 * from the base class's public parameters and adds every field. Fields left unset are added with
 * their defaults: null for strings and zero for ints.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 宽带登录/绑定查询请求：opty 1 手机号码+服务密码，2 测速账号，3 宽带账号
 */
public class BbLoginReqBean extends BaseRequestBean {

	public String ud;
	public String ps;
	public int opty;
	public int tp;
	public int sx;
	public int sy;
	public String mod;
	public String osv;
	public String ma;
	public String pt;
	public String appid;

	@Override
	public String getRequestTag() {
		return "/womthr/bb_login.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("ud", ud);
		params.add("ps", ps);
		params.add("opty", opty);
		params.add("tp", tp);
		params.add("sx", sx);
		params.add("sy", sy);
		params.add("mod", mod);
		params.add("osv", osv);
		params.add("ma", ma);
		params.add("pt", pt);
		params.add("appid", appid);
		return params;
	}
}
