/*
 * A serializable home-screen module with a name, URL, image and codes; isEmptyData and redFlag are
 * set separately from the parsed fields.
 */
package com.brinetor.mobile.wom.bean;

import java.io.Serializable;

/**
 * 首页功能模块
 */
public class ModuleData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String url;
	public String img;
	/** 1 需要登录 */
	public int flag;
	public int type;
	/** 补齐一行的空模块 */
	public boolean isEmptyData;
	/** 悬赏任务红点 */
	public boolean redFlag;
}
