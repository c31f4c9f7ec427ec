/*
 * Describes the flow_sixdetail request: getParams starts from getPubParams and adds num and dm, so
 * both setters have to run before getParams or null values are handed to add.
 */
package com.brinetor.mobile.wom.module.flowlist.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestBeanForHistoryFlow extends BaseRequestBean {

    private final String funcation = "/womthr/flow_sixdetail.cst";

    private String num;

    private String dm;

    @Override
    public String getRequestTag() {

        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", getNum());
        // Same parameters as the current-flow request, plus dm.
        params.add("dm", getDm());

        return params;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

}
