/*
 * Builds the can-reward request in its constructor by adding the phone number and click log to
 * public parameters fetched at creation; getParams returns that same list.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 上报任务点击记录，查询可领奖的任务
 */
public class CanRewardJobRequest extends BaseRequestBean {
    private final RequestParameters params = getPubParams();

    public CanRewardJobRequest(String num, String clog) {
        params.add("num", num);
        params.add("clog", clog);
    }

    @Override
    public String getRequestTag() {
        return "/womthr/job_canReward.cst";
    }

    @Override
    public RequestParameters getParams() {
        return params;
    }
}
