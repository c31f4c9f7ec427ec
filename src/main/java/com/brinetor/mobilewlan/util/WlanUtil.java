/*
 * Logs in to and out of a WLAN portal with HTTP GETs and stores values parsed from the server's
 * replies. doLogin fetches a public page whose reply should carry a LoginURL tag, and rejects it
 * unless it is HTTPS. It appends the credential query, requests that address, and keeps
 * MessageType, LogoffURL, ResponseCode and useronline_id from the answer. doLogout builds on the
 * stored logoffUrl, so it needs an earlier doLogin. It overwrites the message type and response
 * code and adds a date. Callers read results through the getters after the call returns, and
 * progress goes to the shared LogPool.
 */
package com.brinetor.mobilewlan.util;

import com.brinetor.mobile.utils.MLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WlanUtil {

    private  String loginUrl;//登录地址
    private  String logoffUrl;//登出地址
    private  String mssageType;//消息类型
    private  String repCode;//响应编码
    private  String userIp;//返回用户IP地址
    /**
     * Set only by doLogout.
     */
    private  String date;//返回的日期时间
	
	/**
	 * 电话号码默认格式为string（18600000000）</br>
	 * 密码默认为：string（123456）</br>
	 * 地区默认为：string（ah）
	 */
	private  String telnum="18600000000";//传递过来的号码
	private  String passwd="123456";//用户密码
	private  String city="ah";//地区

	public WlanUtil() {
	}
	
	/**
	 * telnum is trimmed, so a null number throws NullPointerException; password and city are
	 * stored as given.
	 */
	public WlanUtil(String telnum,String passwd,String city) throws NullPointerException {
		super();
		this.telnum=telnum.trim();
		this.passwd = passwd;
		this.city = city;
	}
	
	/**
	 * Fixes the city to "ah".
	 */
	public WlanUtil(String telnum,String passwd) throws NullPointerException {
		this(telnum,passwd,"ah");
	}

	private String createLoginURL(String loginURL) throws UnsupportedEncodingException {
		
		String result=loginURL+"?localArea=" + city;
		
		result+="&localNeedAuthId=yes";
		
		result+="&roamNeedAuthID=no";
		
		// %2C is an encoded comma, so the server receives a comma-separated list.
		result+="&allowNumber=186%2C156%2C130%2C133%2C131%2C132%2C185";
		
		result+="&basname=null";
		
		result+="&username=" + URLEncoder.encode(telnum, "UTF-8");
		
		result+="&userOpenAddress=" + city;
		
		result+="&password=" + URLEncoder.encode(passwd, "UTF-8");
		
		result+="&passwordType=6";

		return result;
	}
	
	/**
	 * The city is inserted unencoded in both area parameters.
	 */
	private String createLoginOffURL(String loginOffURL) {
		
		String result = loginOffURL;

		result+="?showtime=no";
		
		result+="&tipflag=no";
		
		result+="&localArea=" + city;
		
		result+="&openAddress=" + city;

		result+="&loginTip=no";
		
		return result;
	}

	public void doLogin()
			throws IOException, SAXException,
			ParserConfigurationException, URISyntaxException {
		
    	//获取服务器重定向，获取登录地址
		String redeirect=HttpConnUtil.get("http://www.bing.com");
		
		LogPool.getInstance().log("重定向成功:");
		LogPool.getInstance().log(redeirect);
		
		ReplyReader replyReader=new ReplyReader(redeirect);
		// Null when the tag is absent, which the check below rejects.
		loginUrl=replyReader.getFriestTagValue("LoginURL");
		LogPool.getInstance().log("LoginURL(1)："+loginUrl);
		
		//密码只发往 HTTPS 的登录地址
		if(loginUrl==null||!loginUrl.startsWith("https://")){
			// Raised as SAXException, so WlanLogin reports it as err 2.
			throw new SAXException("LoginURL="+loginUrl+",MessageType=");
		}
		
		// From here loginUrl holds the full address with the encoded password, and getLoginUrl
		// returns that.
		loginUrl=createLoginURL(loginUrl);
		//日志中隐藏密码
		LogPool.getInstance().log("LoginURL(2)："+loginUrl.replace("&password=" + URLEncoder.encode(passwd, "UTF-8"), "&password=******"));
		
		//发起请求登录，并获取返回值
		String auth = HttpConnUtil.get(loginUrl);
		
		LogPool.getInstance().log("请求成功:");
		LogPool.getInstance().log(auth);


		// Dumps all LogPool content so far to the SD log before the reply is parsed.
		MLog.writeFileToSD("WlanUtil doLogin() JAR doLogin日志" + LogPool.getInstance().getLogger());
		
		//解析获取返回值
		ReplyReader authReader = new ReplyReader(auth);
		// Each value is null when its tag is missing; nothing here checks them.
		mssageType = authReader.getFriestTagValue("MessageType");
		logoffUrl= authReader.getFriestTagValue("LogoffURL");
		repCode = authReader.getFriestTagValue("ResponseCode");
		userIp = authReader.getFriestTagValue("useronline_id");
		
		LogPool.getInstance().log("请求反馈:");
		LogPool.getInstance().log("LogoffURL："+logoffUrl);
		LogPool.getInstance().log("ResponseCode："+repCode);
		LogPool.getInstance().log("UserIP："+userIp);
	}

	public void doLogout()
			throws IOException, SAXException,
			ParserConfigurationException, URISyntaxException {
		
		
		// Overwrites the stored address with the parameterised one; a null logoffUrl becomes the
		// text "null?showtime=...".
		logoffUrl=createLoginOffURL(logoffUrl);
		
		LogPool.getInstance().log("logoffUrl(2)："+logoffUrl);
		
		String logoff = HttpConnUtil.get(logoffUrl);
		
		LogPool.getInstance().log("登出成功:");
		LogPool.getInstance().log(logoff);
		
		ReplyReader logoffReader = new ReplyReader(logoff);
		mssageType = logoffReader.getFriestTagValue("MessageType");
		repCode = logoffReader.getFriestTagValue("ResponseCode");
		date = logoffReader.getFriestTagValue("Date");
		
		LogPool.getInstance().log("登出反馈:");
		LogPool.getInstance().log("MessageType："+mssageType);
		LogPool.getInstance().log("ResponseCode："+repCode);
		LogPool.getInstance().log("Date："+date);
	}

	public void destroy() {
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLogoffUrl() {
		return logoffUrl;
	}

	public void setLogoffUrl(String logoffUrl) {
		this.logoffUrl = logoffUrl;
	}

	public String getMssageType() {
		return mssageType;
	}

	public void setMssageType(String mssageType) {
		this.mssageType = mssageType;
	}

	public String getRepCode() {
		return repCode;
	}

	public void setRepCode(String repCode) {
		this.repCode = repCode;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
