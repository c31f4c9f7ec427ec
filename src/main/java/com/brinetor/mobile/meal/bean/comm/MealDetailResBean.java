/*
 * Parses the plan-detail JSON once in the constructor into string fields and a list of ordered
 * flow packages. Each package is a map with flowTitle and flowDesc keys. Absent strings become
 * empty strings, so no getter returns null for a missing key.
 */
package com.brinetor.mobile.meal.bean.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐详情：套餐类型 me、已订流量包 orderFlowList（flowTitle、flowDesc，无则为 wllb）、计费规则（语音、流量，均无则为 wgz）
 */
public class MealDetailResBean {

	private String me;
	private String wllb;
	private String wgz;
	private String voiceRule;
	private String flowRule;
	private List<Map<String, String>> flowList = new ArrayList<Map<String, String>>();

	/**
	 * Throws JSONException when json is not an object, or when an orderFlowList element is not an
	 * object. If orderFlowList is absent, flowList stays empty.
	 */
	public MealDetailResBean(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		me = obj.optString("me", "");
		wllb = obj.optString("wllb", "");
		wgz = obj.optString("wgz", "");
		voiceRule = obj.optString("voiceRule", "");
		flowRule = obj.optString("flowRule", "");
		JSONArray flows = obj.optJSONArray("orderFlowList");
		for (int i = 0; flows != null && i < flows.length(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("flowTitle", flows.getJSONObject(i).optString("flowTitle", ""));
			map.put("flowDesc", flows.getJSONObject(i).optString("flowDesc", ""));
			flowList.add(map);
		}
	}

	public String getMe() {
		return me;
	}

	public List<Map<String, String>> getFlowList() {
		return flowList;
	}

	public String getWllb() {
		return wllb;
	}

	public String getWgz() {
		return wgz;
	}

	public String getVoiceRule() {
		return voiceRule;
	}

	public String getFlowRule() {
		return flowRule;
	}
}
