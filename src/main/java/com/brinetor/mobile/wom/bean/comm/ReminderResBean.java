package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

import com.brinetor.mobile.utils.MLog;

/**
 * 套餐余量：剩余通话分钟、短信条数、流量 MB，-1 为无数据
 */
public class ReminderResBean extends BaseResponseBean {

	private int mealCall = -1;
	private int mealMessage = -1;
	private int mealTraffic = -1;

	public ReminderResBean(String response) {
		super(response);
		try {
			JSONObject obj = new JSONObject(response);
			mealCall = obj.optInt("mealCall", -1);
			mealMessage = obj.optInt("mealMessage", -1);
			mealTraffic = obj.optInt("mealTraffic", -1);
		} catch (Exception e) {
			MLog.e("ReminderResBean", "返回数据解析失败: " + response);
		}
	}

	public int getMealCall() {
		return mealCall;
	}

	public int getMealMessage() {
		return mealMessage;
	}

	public int getMealTraffic() {
		return mealTraffic;
	}
}
