/*
 * Video-list request: names its endpoint path and sends the shared parameters plus number, network
 * type, pay type and region.
 */
package com.brinetor.mobile.wom.module.video.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 视频业务列表请求
 */
public class WoVideoRequest extends BaseRequestBean {

    private final String funcation = "/womthr/video_getVideoList.cst";

    // 手机号码
    private String num;

    // 网络标识（用户类型）
    private int net;

    // 付费类型
    private int pt;

    // 归属地
    private String rc;

    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters parameters = getPubParams();
        parameters.add("num", num);
        // net and pt are ints and are always sent, as "0" when never set, while a null num or rc
        // is dropped.
        parameters.add("net", net);
        parameters.add("pt", pt);
        parameters.add("rc", rc);
        return parameters;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }
}
