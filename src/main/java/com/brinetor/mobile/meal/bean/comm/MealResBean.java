/*
 * Reads the plan-usage response from the inherited obj into strings: the balance, a list of flow
 * entries, and the SMS, MMS and call counts. Each flow entry is a map with tol and hflow keys,
 * kept in array order. Missing numbers default to "0", so the getters return "0" rather than null
 * for absent keys.
 */
package com.brinetor.mobile.meal.bean.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 我的套餐返回：余额、流量（依次为国内、省内、定向、闲时、充值，每项 tol 总量、hflow 已用）、短彩信及通话
 */
public class MealResBean extends BaseResponseBean {

	private String remainMoney = "";
	private List<Map<String, String>> flowList = new ArrayList<Map<String, String>>();
	private String mmsedNum, totalMMSNum, smsedNum, totalSmsNum;
	private String chinaCall, chinaTotalCall, nativeCall, nativeTotalCall, visableCall, visableTotalCall;

	/**
	 * Private, so instances come only from getMealResBean. A null or non-object flow element is
	 * replaced by an empty object. It still adds an entry with tol and hflow of "0", which keeps
	 * each list position aligned with the fixed order of flow kinds.
	 */
	private MealResBean(String json) {
		super(json);
		remainMoney = obj.optString("remainMoney", "0");
		JSONArray flows = obj.optJSONArray("flowList");
		for (int i = 0; flows != null && i < flows.length(); i++) {
			JSONObject flow = flows.optJSONObject(i) == null ? new JSONObject() : flows.optJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			// 缺少总量的按 0 处理（不显示）
			map.put("tol", flow.optString("tol", "0"));
			map.put("hflow", flow.optString("hflow", "0"));
			flowList.add(map);
		}
		mmsedNum = obj.optString("mmsedNum", "0");
		totalMMSNum = obj.optString("totalMMSNum", "0");
		smsedNum = obj.optString("smsedNum", "0");
		totalSmsNum = obj.optString("totalSmsNum", "0");
		chinaCall = obj.optString("chinaCall", "0");
		chinaTotalCall = obj.optString("chinaTotalCall", "0");
		nativeCall = obj.optString("nativeCall", "0");
		nativeTotalCall = obj.optString("nativeTotalCall", "0");
		visableCall = obj.optString("visableCall", "0");
		visableTotalCall = obj.optString("visableTotalCall", "0");
	}

	public static MealResBean getMealResBean(String json) {
		return new MealResBean(json);
	}

	public String getRemainMoney() {
		return remainMoney;
	}

	/**
	 * Returns a raw List whose elements are Map<String, String>, so callers must cast each
	 * element.
	 */
	public List getFlowList() {
		return flowList;
	}

	public String getMmsedNum() {
		return mmsedNum;
	}

	public String getTotalMMSNum() {
		return totalMMSNum;
	}

	public String getSmsedNum() {
		return smsedNum;
	}

	public String getTotalSmsNum() {
		return totalSmsNum;
	}

	public String getChinaCall() {
		return chinaCall;
	}

	public String getChinaTotalCall() {
		return chinaTotalCall;
	}

	public String getNativeCall() {
		return nativeCall;
	}

	public String getNativeTotalCall() {
		return nativeTotalCall;
	}

	public String getVisableCall() {
		return visableCall;
	}

	public String getVisableTotalCall() {
		return visableTotalCall;
	}
}
