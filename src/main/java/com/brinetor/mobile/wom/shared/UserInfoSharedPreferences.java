/*
 * Typed access to the "wom_user_shared" preference file through MySharedPreferences: login state,
 * account details, pay type, destination, user type and two switches. Most values sit under fixed
 * keys with fixed defaults. The flow-warning and tip switches are stored under keys prefixed with
 * the saved phone number, so each number keeps its own setting.
 */
package com.brinetor.mobile.wom.shared;

import android.content.Context;

/**
 * 
 * @Title: UserInfoSharedPreferences.java
 * @Package com.brinetor.mobile.wom.shared
 * @Description: 用户信息等配置信息SharedPreferences
 */
public class UserInfoSharedPreferences extends MySharedPreferences{
	
	public UserInfoSharedPreferences(Context context){
		super(context, "wom_user_shared");
	}
	
	/**
	 * @Title: getPhoneNumber
	 * @Description: 获取手机号码
	 */
	public String getPhoneNumber(){
		return getString("phoneNumber", "");
	}
	public int getFlowWarnSwitchState() {
		// The key is the phone number plus "phone", e.g. "123phone"; when no number is saved it is
		// just "phone". The default is 1.
		return getInt(getPhoneNumber()+"phone", 1);//开关
	}
	public void setFlowWarnSwitchState(int ID){
		putInt((getPhoneNumber()+"phone"), ID);
	}
	public int getTipState() {
		// Same per-number scheme with the suffix "tipstate", defaulting to 1.
		return getInt(getPhoneNumber()+"tipstate", 1);//开关
	}
	
	public void setTipState(int ID){
		putInt((getPhoneNumber()+"tipstate"), ID);
	}
	
	/**
	 * @Title: getPasswd
	 * @Description: 获取密码
	 */
	public String getPasswd(){
		return getString("passwd", "");
	}
	
	public String getUserName(){
		return getString("userName", "");
	}
	
	public String getToken(){
		return getString("token", "");
	}
	
	public int getUserType(){
		return getInt("userType", 0);
	}
	
	/**
	 * @Title: isLogin
	 * @Description: 是否已登录
	 */
	public boolean isLogin(){
		return getBoolean("isLogin", false);
	}
	
	public long getLoginTime(){
		return getLong("loginTime", 0L);
	}

	public void setPhoneNumber(String phoneNum){
		putString("phoneNumber", phoneNum);
	}
	
	public void setPasswd(String passwd){
		putString("passwd", passwd);
	}
	
	public void setUserName(String username){
		putString("userName", username);
	}
	
	public void setToken(String token){
		putString("token", token);
	}
	
	public void setUserType(int userType){
		putInt("userType", userType);
	}
	
	public void setIsLogin(boolean isLogin){
		putBoolean("isLogin", isLogin);
		// Logging out also blanks the token, so callers never see a token while "isLogin" is
		// false.
		if(!isLogin){
			setToken("");
		}
	}
	
	public void setLoginTime(long loginTimeMillis){
		putLong("loginTime", loginTimeMillis);
	}
	
	public void setPayType(int payType){
		
		putInt("payType", payType);
		
	}
	
	public void setToPlace(String toPlace){
		putString("toPlace", toPlace);
	}
	
	public int getPayType(){
		
		return getInt("payType", 0);
		
	}
	
	public String getToPlace(){
		return getString("toPlace", "");
	}
	
	public void setIsLoginOut(boolean isLoginOut){
		putBoolean("isLogout", isLoginOut);
	}
	
	public boolean isLoginOut(){
		return getBoolean("isLogout", false);
	}
	/**
	 * 记住密码功能 已废弃
	 */
	@Deprecated
	public boolean isRememberedPassword(){
		// Defaults to true when the flag has never been written.
		return getBoolean("isRemenber", true);
	}
	/**
	 * 记住密码功能 已废弃
	 */
	@Deprecated
	public void setRememberedPassword(boolean isRemember){
		putBoolean("isRemenber", isRemember);
	}
	
	public boolean isAutoLogin(){
		return getBoolean("isAutoLogin", true);
	}

	public void setIsAutoLogin(boolean bool){
		putBoolean("isAutoLogin", bool);
	}

	public void setType(String type) {
		putString("type", type);
	}
	public String getType(){
		return getString("type", "");
	}
	
	public boolean is2GUser(){
		// User types 0 (also the default) and 2 count as 2G, and only 3 counts as 4G; any other
		// value, such as 1, is neither.
		return getUserType()==0||2==getUserType();
	}
	
	public boolean is4GUser(){
		return 3==getUserType();
	}
	
	public static boolean isLogin(Context mContext){
		// Creates a new wrapper on each call, so any Context can check the flag without holding an
		// instance.
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mContext);
		return userInfo.isLogin();
	}
	
	public static String getPhoneNumber(Context mContext){
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mContext);
		// Unlike the instance getter, this returns "" while the user is not logged in, even if a
		// number is stored.
		return userInfo.isLogin()?userInfo.getPhoneNumber():"";
	} 
}
