/*
 * Process-wide flags and values held in one eagerly created instance. The plain fields have no
 * synchronization, while the click map is a ConcurrentHashMap.
 */
package com.brinetor.mobile.wom.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.brinetor.mobile.job.model.DataLog;

/**
 * 进程内共享的状态标志
 */
public class SingletonData {

	private static final SingletonData instance = new SingletonData();

	public boolean loginStateChanged;
	public boolean showFeedbackNewImg;
	public boolean mAutoLoginComplete;
	public boolean notUsedGiftCountChanged;
	public boolean readNewMessageFlag;
	public boolean jobFlag;
	public boolean mealFlag;
	public String jumpMenuId;
	/** 已记录的任务点击，key 为 url */
	public Map<String, DataLog> userSingleClickDataMap = new ConcurrentHashMap<String, DataLog>();

	public static SingletonData getInstance() {
		return instance;
	}
}
