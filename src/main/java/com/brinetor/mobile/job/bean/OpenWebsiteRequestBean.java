/*
 * Reports an opened step website. The constructor adds the phone number, spid, sid, task id and
 * done flag to public parameters taken at creation, and getParams returns them unchanged.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 任务步骤的网址已打开，done 为 1 表示打开前该步骤已完成
 */
public class OpenWebsiteRequestBean extends BaseRequestBean {
    private final RequestParameters params = getPubParams();

    public OpenWebsiteRequestBean(String num, String spid, String sid, String tid, int done) {
        params.add("num", num);
        params.add("spid", spid);
        params.add("sid", sid);
        params.add("tid", tid);
        params.add("done", done);
    }

    @Override
    public String getRequestTag() {
        return "/womthr/job_openWebsite.cst";
    }

    @Override
    public RequestParameters getParams() {
        return params;
    }
}
