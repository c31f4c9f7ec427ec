/*
 * Holds one job as parsed by the job list screen; because it is Serializable, it can be carried as
 * an Intent or Bundle extra.
 */
package com.brinetor.mobile.job.model;

import java.io.Serializable;

/**
 * 一个悬赏任务（任务列表 tks 中的一项）
 */
public class Job implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String detailTitle;
    public int isrepeat;
    public String md;
    public String startTime;
    public int state;
    // 任务按钮的点击地址，以"|"分隔
    public String btns;
}
