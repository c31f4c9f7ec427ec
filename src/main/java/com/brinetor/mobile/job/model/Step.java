/*
 * Describes one task step: its done and required counts, name, message, link url and the flags
 * that control how the link opens and whether the step can repeat.
 */
package com.brinetor.mobile.job.model;

/**
 * 任务的一个步骤
 */
public class Step {
    // 已完成次数 / 需完成次数
    public int fNumber;
    public int mNumber;
    public String name;
    // 0 应用内打开网页，其他用浏览器
    public int oType;
    public String msg;
    // 1 不能参与，2 完成后可再次打开
    public int pType;
    public String spid;
    public String sid;
    public int tType;
    public String url;
    // 1 网址后加手机号码
    public int nn;
}
