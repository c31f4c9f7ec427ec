/*
 * Random-password check request: names its endpoint path and sends the shared parameters plus
 * phone number and password, leaving out any that are null.
 */
package com.brinetor.mobile.wom.module.initpasswordset.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 校验随机密码：公共参数加手机号 "num" 和随机密码 "pwd"。
 */
public class CheckRandomPwdRequestBean extends BaseRequestBean {
    private final String funcation = "/womthr/login_checkVerifiCode.cst";
    private String num;
    private String pwd;

    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        // Builds a new parameter set on each call, so it reflects the setters called before the
        // request is queued.
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("pwd", pwd);
        return params;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
