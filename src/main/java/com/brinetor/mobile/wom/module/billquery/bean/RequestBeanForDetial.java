/*
 * Bill-detail request: names its endpoint path and sends the shared parameters plus the number and
 * month; an unset number or month is omitted.
 */
package com.brinetor.mobile.wom.module.billquery.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 账单详情：num 号码，date 月份 yyyyMM
 */
public class RequestBeanForDetial extends BaseRequestBean {

    /**
     * HttpTools appends this path to the server base URL.
     */
    private final String funcation = "/womthr/usemeal_getBillDetail.cst";
    private String num;
    private String date;

    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        // Starts from the base class's shared parameters, then adds this request's own fields.
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("date", date);
        return params;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
