/*
 * A serializable share payload passed through intents. type and way are fixed at construction;
 * only content can be replaced, through setContent.
 */
package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

/**
 * 分享内容：分享类型、分享渠道（1 微信，2 新浪微博，3 腾讯微博）及分享文字
 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int type;
	private final int way;
	private String content;

	public ShareContent(int type, int way, String content) {
		this.type = type;
		this.way = way;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public int getWay() {
		return way;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
