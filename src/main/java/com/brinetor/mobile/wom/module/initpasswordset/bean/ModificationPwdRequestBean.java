/*
 * Service-password change request: names its endpoint path and sends the shared parameters with
 * phone number, new password and confirmation.
 */
package com.brinetor.mobile.wom.module.initpasswordset.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 设置新的服务密码：公共参数加手机号 "num"、新密码 "pwd" 和确认密码 "pwd2"。
 */
public class ModificationPwdRequestBean extends BaseRequestBean {
    private final String funcation = "/womthr/login_modifyPwd.cst";
    private String num;
    private String pwd;
    private String pwd2;

    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        // pwd and pwd2 are sent as given, without being compared here; a null value is left out of
        // the form.
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("pwd", pwd);
        params.add("pwd2", pwd2);
        return params;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPwd2(String pwd2) {
        this.pwd2 = pwd2;
    }
}
