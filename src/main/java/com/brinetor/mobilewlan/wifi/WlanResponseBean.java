/*
 * Immutable login result. WlanUtilService sets isLogined true only when response equals "50", so
 * isLogined can be false even when err is 0.
 */
package com.brinetor.mobilewlan.wifi;

/**
 * 登录结果：err 为认证线程错误码，response 为门户 ResponseCode
 */
public class WlanResponseBean {

    private final int err;
    private final String response;
    private final boolean isLogined;

    public WlanResponseBean(int err, String response, boolean isLogined) {
        this.err = err;
        this.response = response;
        this.isLogined = isLogined;
    }

    public int getErr() {
        return err;
    }

    public String getResponse() {
        return response;
    }

    public boolean isLogined() {
        return isLogined;
    }
}
