package com.brinetor.mobile.wom.configs;

public class MenuId {
	// 侧边栏
	public static final String SIDEBAR = "1.1";
	public static final String SIDEBAR_MESSAGE = "1.1.2";
	public static final String SIDEBAR_LOGIN = "1.1.3";
	public static final String SIDEBAR_MYGIFT = "1.1.4";
	public static final String SIDEBAR_MYPOINT = "1.1.5";
	public static final String SIDEBAR_SET = "1.1.1";

	// 侧边栏 set
	public static final String SET_LOGIN = "1.1.1.1";
	public static final String SET_WLAN_SET = "1.1.1.2";
	public static final String SET_WLAN_SET_AUTO = "1.1.1.2.1";
	public static final String SET_WLAN_SET_REMIND = "1.1.1.2.2";
	public static final String SET_WLAN_SET_SET_NO_OPERATE = "1.1.1.2.3";
	public static final String SET_HELPE_TEXT = "1.1.1.3";

	public static final String SET_SHARE = "1.1.1.4";
	/**
	 * These three values, in WX, SINA, TX order, make up ShareDialogUtil.SET_SHARE, and that order
	 * decides which value each share button counts.
	 */
	public static final String SET_SHARE_WX = "1.1.1.4.1";
	public static final String SET_SHARE_SINA = "1.1.1.4.2";
	public static final String SET_SHARE_TX = "1.1.1.4.3";

	public static final String SET_FEEDBACK = "1.1.1.5";
	public static final String SET_FEEDBACK_SEND = "1.1.1.5.1";
	public static final String SET_MY_FEEDBACK = "1.1.1.5.2";
	public static final String SET_FAQ = "1.1.1.5.3";
	public static final String SET_BROADBAND_BINDING = "1.1.1.6";
	public static final String SET_BIND_ACCOUNT = "1.1.1.6.1";
	public static final String SET_UNBIND = "1.1.1.6.2";
	public static final String SET_SAVE_ACCOUNT = "1.1.1.6.3";
	public static final String SET_CLEAR_ACCOUNT = "1.1.1.6.4";

	/**
	 * Opening and closing the flow warning are two sibling codes, not one code with a state, so
	 * only the value tells them apart.
	 */
	public static final String SET_FLOW_WARN_OPEN = "1.1.1.7";
	public static final String SET_FLOW_WARN_CLOSE = "1.1.1.8";

	// 侧边栏 我的礼品
	public static final String MYGIFT_ALL = "1.1.4.1";// 侧边栏-我的礼品
	public static final String MYGIFT_NOT_USED = "1.1.4.2";// 侧边栏-我的礼品
	// 侧边栏 我的积分
	public static final String MYPOINT_HELP = "1.1.5.1";

	// ／剩余套餐
	public static final String MEAL_REMAIN = "1.2";
	// 套餐资料
	public static final String MEAL_CONTACT = "1.3.1";
	/**
	 * MEAL_CONTACT and MEAL_DETAIL share the "1.3" prefix that My_MEAL declares further down.
	 */
	public static final String MEAL_DETAIL = "1.3.2";

	public static final String ATTRIBUTION = "1.4.2";
	public static final String ATTRIBUTION_QUERY = "1.4.2.1";
	public static final String BUSINESS_HALL = "1.4.3";
	public static final String BUSINESS_HALL_QUERY = "1.4.3.1";
	public static final String CAPTURE = "1.4.5";
	public static final String OLD_COSTOMER_FEEDBACK = "1.4.4.1";
	/**
	 * The "2.x" codes open a second top-level branch beside the "1.x" ones; SET_FLOW_DETAIL_INFO
	 * adds one segment to SET_FLOW_INFO.
	 */
	public static final String SET_FLOW_INFO = "2.1";
	public static final String SET_FLOW_DETAIL_INFO = "2.1.1";

	public static final String Broadband_binding = "2.0.5";
	public static final String BROADBAND_NEXT_STEP = "2.0.4.3";
	public static final String BROADBAND_ACCOUNT_LOGIN = "2.0.5.2";
	public static final String BROADBAND_ACCOUNT_LOGIN_SUBMIT = "2.0.5.2.1";
	public static final String BROADBAND_SPEED_UP_ACCOUNT_LOGIN = "2.0.5.3";
	public static final String BROADBAND_SPEED_UP_SUBMIT = "2.0.5.3.1";
	public static final String BROADBAND_Phone_Login = "2.0.5.1";
	// 统计
	public static final String TRAFFIC_FAVORABLE = "1.9";
	// 微网厅点击
	public static final String UTILITY_TOOL = "1.4";
	// WiFi
	public static final String UTILITY_WIFI = "1.4.1";
	public static final String WIFI_FREE_USE = "1.4.1.1";
	public static final String WIFI_CANCEL = "1.4.1.3";
	public static final String WIFI_OPEN = "1.4.1.2";
	public static final String WIFI_MAP = "1.4.1.4";
	public static final String WIFI_MAP_CLICK = "1.4.1.4.1";
	public static final String WIFI_SHAKE = "1.4.1.5";
	public static final String WIFI_SHAKE_CLICK = "1.4.1.5.1";
	public static final String WIFI_CONNECT = "1.4.1.6";
	public static final String WIFI_DISCONNECT = "1.4.1.7";
	// 视频
	public static final String VIDEO = "1.5";
	public static final String VIDEO_BANNER = "1.5.1";
	public static final String VIDEO_TX = "1.5.2";
	public static final String VIDEO_XL = "1.5.3";
	public static final String VIDEO_PPTV = "1.5.4";
	public static final String VIDEO_FH = "1.5.5";
	public static final String WONDERFUL_3G = "1.4.4";
	public static final String WOM_SITE = "1.4.4.2";
	public static final String WOM_READ = "1.4.4.3";
	public static final String WOM_MUSIC = "1.4.4.4";
	// 统计
	public static final String VIDEO_V = "2.3";
	/**
	 * VIDEO_V "2.3" is a separate branch from VIDEO "1.5". VIDEO_V_BANNER and VIDEO_V_TX reuse the
	 * last segments ".1" and ".2" of VIDEO_BANNER and VIDEO_TX under the new prefix.
	 */
	public static final String VIDEO_V_BANNER = "2.3.1";
	public static final String VIDEO_V_TX = "2.3.2";
	// 套餐办理
	public static final String My_MEAL = "1.3";
	public static final String MEAL_MONTH_SELECT = "2.2.1";
	public static final String SET_BILL_INFO = "2.2";
	public static final String SET_DETAIL_SELECT = "2.2.2";

	public static final String BUSINESS_HANDLE = "1.9.1";
	// 活动
	public static final String ACTI_LIST = "1.6";// 新增活动点击列表
	public static final String ACTI_LIST_CLICK = "1.6.1";// 点击新增活动
	// 积分商城
	public static final String GIFT_LIST_CLICK = "1.6.2";// 积分
													// 商场－列表点击
	public static final String GIFT_SHARE = "1.6.3";// 积分商场-分享
	/**
	 * This triple, in WX, SINA, TX order, makes up ShareDialogUtil.MY_GIFT_SHARE.
	 */
	public static final String GIFT_SHARE_WX = "1.6.3.1";// 积分
												// 商场－分享－微信朋友圈
	public static final String GIFT_SHARE_SINA = "1.6.3.2";// 积分
												// 商场－分享－新浪微博
	public static final String GIFT_SHARE_TX = "1.6.3.3";// 积分
												// 商场－分享－腾讯微博
	public static final String GIFT_EXCHANGE = "1.6.4";// 积分商场－兑换
	public static final String GIFT_EXCHANGE_SHARE = "1.6.4.1";// 积分
															// 商场－兑换成功－分享
	public static final String GIFT_EXCHANGE_SHARE_WX = "1.6.4.1.1";// 积分
															// 商场－兑换成功－分享／微信朋友圈
	public static final String GIFT_EXCHANGE_SHARE_SINA = "1.6.4.1.2";// 积分
															// 商场－兑换成功－分享－／新浪微博
	public static final String GIFT_EXCHANGE_SHARE_TX = "1.6.4.1.3";// 积分
															// 商场－兑换成功－分享／腾讯微博
	public static final String GIFT_GRAB_AGAINST_REMIND = "1.6.5";
	public static final String JOB = "1.8";
	public static final String JOB_CLICK = "1.8.1";
	public static final String JOB_RUNNING = "1.8.2";
	public static final String JOB_COMPLETE = "1.8.3";
	/**
	 * The job share codes "1.8.4.x" and reward share codes "1.8.5.x" have no field here for their
	 * parents "1.8.4" and "1.8.5". They make up ShareDialogUtil.JOB_SHARE and JOB_REWARD_SHARE.
	 */
	public static final String JOB_WX_SHARE = "1.8.4.1";// 积分任务—完成任务—分享
	public static final String JOB_SINA_SHARE = "1.8.4.2";// 积分任务－完成任务－分享
	public static final String JOB_TX_SHARE = "1.8.4.3";// 积分任务－完成任务－分享
	public static final String JOB_REWARD_WX_SHARE = "1.8.5.1";// 积分任务－领取奖励－分享
	public static final String JOB_REWARD_SINA_SHARE = "1.8.5.2";// 积分任务－领取奖励－分享
	public static final String JOB_REWARD_TX_SHARE = "1.8.5.3";// 积分任务－领取奖励－分享
	public static final String G3 = "2.0.2";
	public static final String G3_TEST = "2.0.2.1";
	public static final String G3_TEST_CRITICIZE = "2.0.2.4";
	public static final String G3_TEST_DETAIL = "2.0.2.2";
	/**
	 * The G3_TEST_DETAIL_* triple backs ShareDialogUtil.TEST_DETAIL_SHARE, while the
	 * G3_TEST_SHOW_* triple below backs G3_TEST_SHARE, not TEST_DETAIL_SHARE.
	 */
	public static final String G3_TEST_DETAIL_WX = "2.0.2.2.1";
	public static final String G3_TEST_DETAIL_SINA = "2.0.2.2.2";
	public static final String G3_TEST_DETAIL_TX = "2.0.2.2.3";
	public static final String G3_TEST_SHOW = "2.0.2.3";
	public static final String G3_TEST_SHOW_WX = "2.0.2.3.1";
	public static final String G3_TEST_SHOW_SINA = "2.0.2.3.2";
	public static final String G3_TEST_SHOW_TX = "2.0.2.3.3";
	public static final String BROADBAND_SERVE = "2.0";
	public static final String BROADBAND_WARNING = "2.0.4";
	public static final String BROADBAND_SUBMIT_ERROR_LIST = "2.0.4.2";
	public static final String BROADBAND_CANCEL_LIST = "2.0.4.4";
	public static final String BROADBAND_CHANGE_LOCATION = "2.0.4.1";
	public static final String BROADBAND_CLICK_STEP_ONE = "2.0.4.5";

	public static final String BROADBANDSPEED_SPEEDUP = "2.0.1.4";
	/**
	 * In the speed-up and change-user groups, confirm ends in ".1" and cancel in ".2", so the
	 * cancel field is declared first but has the higher value.
	 */
	public static final String BROADBANDSPEED_SPEEDUP_CANCEL = "2.0.1.4.2";
	public static final String BROADBANDSPEED_SPEEDUP_CONFIRM = "2.0.1.4.1";

	public static final String BROADBANDSPEED_CHANGEUSER = "2.0.1.5";
	public static final String BROADBANDSPEED_CHANGEUSER_CANCEL = "2.0.1.5.2";
	public static final String BROADBANDSPEED_CHANGEUSER_CONFIRM = "2.0.1.5.1";

	public static final String BROADBANDSPEED_NEWUSER = "2.0.1.2";
	public static final String BROADBANDSPEED_EXPLAIN = "2.0.1.3";
	public static final String BROADBANDSPEED_ACCESS = "2.0.1.3.1";

	public static final String BROADBANDSPEED_DREDGE = "2.0.1.2.1";
	public static final String BROADBANDSPEED_LOGIN = "2.0.1.1";

	public static final String BROADBANDSPEED = "2.0.1";
	public static final String BROADBAND_RENEWALS = "2.0.3";
	public static final String BROADBAND_RENEWALS_SHARE = "2.0.3.1";
	/**
	 * The renewal share triple, in WX, SINA, TX order, makes up ShareDialogUtil.BROADBAND_SHARE.
	 */
	public static final String BROADBAND_RENEWALS_SHARE_WX = "2.0.3.1.1";
	public static final String BROADBAND_RENEWALS_SHARE_SINA = "2.0.3.1.2";
	public static final String BROADBAND_RENEWALS_SHARE_TX = "2.0.3.1.3";
	public static final String BROADBANDSPEED_STOP_SPEED = "2.0.1.6";
	public static final String BROADBANDSPEED_OK_SPEED = "2.0.1.6.1";
	public static final String BROADBANDSPEED_CANCEL_SPEED = "2.0.1.6.2";
	
}
