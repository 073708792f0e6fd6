/*
 * Holds a user account and its unlock count as an integer.
 */
package com.welnonia.bean;

/**
 * 描述：2031返回解锁次数
 */
public class UnlockTimes {
    // {"curruser":"[用户账号]","unlocktimes":"[数量]"}
    public String curruser;
    public int unlocktimes;
}
