/*
 * Holds app-wide constants: the server base URL, debug and log switches, and intervals given in
 * milliseconds.
 */
package com.brinetor.mobile.wom.configs;

public class Configs {

	public static final String SERVER_URL = "http://203.0.113.10:8090";

	public static final boolean DEBUG_MODEL=false;
	public static final boolean LOG_ENABLED = false;//是否打印log

	public static final int HEARTBEAT_THRESHOLD = 5;
	/**
	 * 30*60*1000 is 1,800,000 ms, or 30 minutes; HEARTBEAT_UNIT below works out to one hour.
	 */
	public static final long MAIN_DATA_REFRESH=30*60*1000;
	public static final long HEARTBEAT_UNIT = 60 * 60 * 1000;
	public static final int HEARTBEAT_ALARM_INTERVAL_MILLIS=24*60*60*1000;

	public static final long ADVER_DISTANCE=4 * 60 * 60 * 1000;

	public static final String NEW_INSTALL_BROADBAND_URL="http://portal.example/broad/index.html";
}
