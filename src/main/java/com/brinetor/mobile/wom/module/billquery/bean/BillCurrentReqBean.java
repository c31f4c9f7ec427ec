/*
 * Describes one request: getRequestTag returns the fixed endpoint path, and getParams starts from
 * the common parameters given by getPubParams and adds the value set through setNum under the key
 * "num".
 */
package com.brinetor.mobile.wom.module.billquery.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BillCurrentReqBean extends BaseRequestBean {

    private final String funcation = "/womthr/usemeal_getCallBalance.cst";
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
