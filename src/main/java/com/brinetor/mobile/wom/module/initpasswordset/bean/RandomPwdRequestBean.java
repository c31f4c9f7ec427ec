/*
 * Request bean for the verification-code endpoint whose path getRequestTag returns; getParams adds
 * the phone number as "num" to the shared parameters from getPubParams.
 */
package com.brinetor.mobile.wom.module.initpasswordset.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RandomPwdRequestBean extends BaseRequestBean {
    private final String funcation = "/womthr/login_getVerifiCode.cst";
    private String num;
    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", getNum());
        return params;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
