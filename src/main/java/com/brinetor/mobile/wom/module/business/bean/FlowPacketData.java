/*
 * Parses a JSON response into a success flag, message, prompt, the order fields oi and wn, and a
 * two-level list. Each entry of list becomes a FlowPackageModel, and that entry's lp array becomes
 * its FlowPacket objects. All parsing happens in the constructor, and the getters then read the
 * filled state; a failure stops parsing but keeps whatever was already read.
 */
package com.brinetor.mobile.wom.module.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowPacketData {

	/**
	 * 接口返回的 success 标识
	 */
	private boolean isSuccess = false;

	// 流量包列表
	private List<FlowPackageModel> flowList = new ArrayList<FlowPackageModel>();

	// 返回信息
	private String msg;

	// 提示信息
	private String prompt;

	// oi 订单号
	private String oi;

	// wn 订购唯一流水号
	private String wn;

	public FlowPacketData(JSONObject jsonObj) {
		try {
			// The opt calls do not throw for a missing key: success falls back to false, strings
			// to empty and ints to 0.
			setSuccess(jsonObj.optBoolean("success"));
			msg = jsonObj.optString("msg");
			oi = jsonObj.optString("oi");
			wn = jsonObj.optString("wn");
			setPrompt(jsonObj.optString("prompt"));
			// getJSONArray throws when list is absent or not an array, and the catch below handles
			// it, so the fields set above are kept and flowList stays empty.
			JSONArray list = jsonObj.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				FlowPackageModel flowPackageModel = new FlowPackageModel();

				// pct 流量包类型
				flowPackageModel.setPackageType(obj.optInt("pct"));

				// pn 流量包类型名称
				flowPackageModel.setPackageTypeName(obj.optString("pn"));

				List<FlowPacket> packageAttrList = new ArrayList<FlowPacket>();
				// A missing lp array ends parsing here: the current model is not added, earlier
				// models stay in flowList, and later entries are skipped.
				JSONArray lp = obj.getJSONArray("lp");
				for (int j = 0; j < lp.length(); j++) {
					JSONObject flowObj = lp.getJSONObject(j);
					FlowPacket flowPacket = new FlowPacket();

					flowPacket.setFlowPackageName(flowObj.optString("fn"));
					flowPacket.setIndex(flowObj.optInt("in"));
					flowPacket.setProductCode(flowObj.optString("co"));
					flowPacket.setFlowPackagestate(flowObj.optInt("be"));
					flowPacket.setFlowPackageDesc(flowObj.optString("ob"));
					flowPacket.setHeartMenuId(flowObj.optString("mid"));
					flowPacket.setPrice(flowObj.optInt("pc"));
					packageAttrList.add(flowPacket);
				}
				flowPackageModel.setPackageAttrList(packageAttrList);
				flowList.add(flowPackageModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<FlowPackageModel> getFlowList() {
		return flowList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getOi() {
		return oi;
	}

	public void setOi(String oi) {
		this.oi = oi;
	}

	public String getWn() {
		return wn;
	}

	public void setWn(String wn) {
		this.wn = wn;
	}
}
