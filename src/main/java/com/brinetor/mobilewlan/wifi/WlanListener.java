/*
 * Callbacks from the WLAN services to the screen. WlanUtilService calls loginResponse on the main
 * thread, and calls loginOrLoginOutMsg with what 255, arg1 1 before each login.
 */
package com.brinetor.mobilewlan.wifi;

import android.os.Message;

/**
 * WLAN 服务回调界面的接口
 */
public interface WlanListener {

    void loginResponse(WlanResponseBean val);

    void loginOutResponse(WlanResponseBean val);

    void connectedHotPost();

    void disconnectionHotPost();

    void notOpenWlanbusiness();

    void loginOrLoginOutMsg(Message msg);

    void onExcption();
}
