/*
 * Describes the current-flow detail request: getRequestTag returns the fixed funcation path, and
 * getParams adds num to the shared parameters from getPubParams, so setNum has to be called before
 * getParams.
 */
package com.brinetor.mobile.wom.module.flowlist.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestBeanForCurrentFlow extends BaseRequestBean {

    private final String funcation = "/womthr/flow_detail.cst";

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
