/*
 * Holds a click's url, which keys the shared click map, and a phone number.
 */
package com.brinetor.mobile.job.model;

/**
 * 一条任务点击记录
 */
public class DataLog {

	public String url;
	public String mPhone;
}
