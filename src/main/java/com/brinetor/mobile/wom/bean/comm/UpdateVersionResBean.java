/*
 * Version reply. msg copies the parsed message, version and url default to empty strings, and
 * setSuccess lets a caller override the parsed success flag.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 版本检查返回：最新版本号与安装包地址
 */
public class UpdateVersionResBean extends BaseResponseBean {

	private static final long serialVersionUID = 1L;

	public String msg;
	private String version;
	private String url;

	public UpdateVersionResBean(String json) {
		super(json);
		msg = getMessage();
		version = obj.optString("version", "");
		url = obj.optString("url", "");
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
