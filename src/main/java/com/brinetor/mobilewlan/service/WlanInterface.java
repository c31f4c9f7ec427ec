package com.brinetor.mobilewlan.service;

import com.brinetor.mobilewlan.bean.LoginBean;

/**
 * 认证线程回调：err 不为 0 时 lb 为 null
 */
public interface WlanInterface {

	void setLoginMessage(LoginBean lb, int err);
}
