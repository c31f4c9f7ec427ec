/*
 * Carries the outcome of claiming one reward: whether it succeeded, plus a message.
 */
package com.brinetor.mobile.job.model;

/**
 * 一项奖励的领取结果
 */
public class Reward {
    public boolean isSuccess;
    public String msg;
}
