/*
 * Builds the job details request once, in its constructor. The phone number, job id, start time,
 * click log, type, md, state and rc are added to public parameters taken at creation, and
 * getParams returns that same list on every call.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 任务详情，附带新的点击记录
 */
public class JobDetailRequestBean extends BaseRequestBean {
    private final RequestParameters params = getPubParams();

    public JobDetailRequestBean(String num, String tid, String stime, String clog, int type, String md, int sta, String rc) {
        params.add("num", num);
        params.add("tid", tid);
        params.add("stime", stime);
        params.add("clog", clog);
        params.add("type", type);
        params.add("md", md);
        params.add("sta", sta);
        params.add("rc", rc);
    }

    @Override
    public String getRequestTag() {
        return "/womthr/job_detail.cst";
    }

    @Override
    public RequestParameters getParams() {
        return params;
    }
}
