/*
 * Holds one row of bill details: counts for calls, data and SMS, a date string, the phone number
 * and a day label. phone and da can be set but not read here.
 */
package com.brinetor.mobile.wom.module.billquery.bean;

/**
 * 账单详情的一条：首条为整月合计，其余为每日用量
 */
public class DetialDataBean {
    private String call;
    private String flow;
    private String sms;
    /** yyyyMMdd，合计为 yyyyMM */
    private String cdate;
    private String phone;
    /** 如"05日" */
    private String da;

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDa(String da) {
        this.da = da;
    }
}
