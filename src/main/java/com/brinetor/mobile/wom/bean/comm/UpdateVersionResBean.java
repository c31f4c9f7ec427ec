package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 版本检查返回：最新版本号与安装包地址
 */
public class UpdateVersionResBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	public String msg = "";
	private String version = "";
	private String url = "";

	public UpdateVersionResBean(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optBoolean("success", false);
			msg = obj.optString("msg", "");
			version = obj.optString("version", "");
			url = obj.optString("url", "");
		} catch (Exception e) {
			MLog.e("UpdateVersionResBean", "返回数据解析失败: " + json);
		}
	}

	public boolean isSuccess() {
		return success;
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
