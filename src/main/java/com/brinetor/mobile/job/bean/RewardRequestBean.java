/*
 * Builds the reward claim request once, in its constructor, by adding the phone number, task id,
 * isrepeat, md, rc, pt and net to public parameters taken at creation. getParams hands back that
 * same list on every call.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 领取任务奖励
 */
public class RewardRequestBean extends BaseRequestBean {
    private final RequestParameters params = getPubParams();

    public RewardRequestBean(String num, String tid, int isrepeat, String md, String rc, String pt, String net) {
        params.add("num", num);
        params.add("tid", tid);
        params.add("isrepeat", isrepeat);
        params.add("md", md);
        params.add("rc", rc);
        params.add("pt", pt);
        params.add("net", net);
    }

    @Override
    public String getRequestTag() {
        return "/womthr/job_reward.cst";
    }

    @Override
    public RequestParameters getParams() {
        return params;
    }
}
