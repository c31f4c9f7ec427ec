/*
 * A serializable home-screen ad entry: image URL, target URL, and the flag, type and mt codes.
 */
package com.brinetor.mobile.wom.bean;

import java.io.Serializable;

/**
 * 首页广告
 */
public class AdData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgUrl;
	public String url;
	/** 1 需要登录，url 中带上手机号码 */
	public int flag;
	/** 1 内部网页，2 外部浏览器，3 本地跳转（mt） */
	public int type;
	public int mt;
}
