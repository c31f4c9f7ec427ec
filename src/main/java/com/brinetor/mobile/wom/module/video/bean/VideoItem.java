/*
 * One video service entry with code, name, web address, ordered flag and package name, filled by
 * Gson from the list JSON.
 */
package com.brinetor.mobile.wom.module.video.bean;

/**
 * 一项视频业务（由 WoVideoResponse 按字段名解析）
 */
public class VideoItem {

    // 业务编码
    private String code;

    // 业务名称
    private String name;

    // 网页地址
    private String t_url;

    // 是否已订购，"1" 为已订购
    private String order;

    // 客户端包名
    private String pack;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getT_url() {
        return t_url;
    }

    public String getOrder() {
        return order;
    }

    public String getPack() {
        return pack;
    }
}
