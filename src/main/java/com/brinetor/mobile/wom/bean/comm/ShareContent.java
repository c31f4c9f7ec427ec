package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

/**
 * 分享内容：分享方式（1 微信，2 新浪微博，3 腾讯微博）、分享类别及分享文字
 */
public class ShareContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int way;
	private int type;
	private String content;

	public int getWay() {
		return way;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
