/*
 * Builds the job list request in its constructor from the public parameters plus the phone number
 * and rc; getParams returns that prepared list.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 悬赏任务列表
 */
public class JobListRequestBean extends BaseRequestBean {
    private final RequestParameters params = getPubParams();

    public JobListRequestBean(String num, String rc) {
        params.add("num", num);
        params.add("rc", rc);
    }

    @Override
    public String getRequestTag() {
        return "/womthr/job_list.cst";
    }

    @Override
    public RequestParameters getParams() {
        return params;
    }
}
