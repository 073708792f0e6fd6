/*
 * Holds one user action record as public mutable fields; the constructor sets the numbers to zero
 * and stockCode to empty.
 */
package com.android.dazhihui.util;

/**
 * 用户行为结构
 */
public class UserActionStruct {
    /**
     * 时间
     */
    public int time;
    /**
     * 股票代码
     */
    public String stockCode;
    public int id;
    /**
     * 频率
     */
    public int frequency;

    public UserActionStruct() {
        time = 0;
        stockCode = "";
        id = 0;
        frequency = 0;
    }

}
