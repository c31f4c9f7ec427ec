/*
 * Holds one task prize: its name and a claimed flag, where 1 means claimed.
 */
package com.brinetor.mobile.job.model;

/**
 * 任务奖品
 */
public class Prize {
    // 1 已领取
    public int isGet;
    public String name;
}
