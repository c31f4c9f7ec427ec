/*
 * Reads the remaining call minutes, messages and traffic from the parsed reply. Each value falls
 * back to -1 when its key is missing or the reply failed to parse.
 */
package com.brinetor.mobile.wom.bean.comm;

/**
 * 套餐余量：剩余通话分钟、短信条数、流量 MB，-1 为无数据
 */
public class ReminderResBean extends BaseResponseBean {

	private int mealCall = -1;
	private int mealMessage = -1;
	private int mealTraffic = -1;

	public ReminderResBean(String response) {
		super(response);
		mealCall = obj.optInt("mealCall", -1);
		mealMessage = obj.optInt("mealMessage", -1);
		mealTraffic = obj.optInt("mealTraffic", -1);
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
