package com.welnonia.bean;

public class BirdResult2001 {

    /**
     * gold : 用户剩余金币
     * points : 用户剩余点数，为整型
     */

    public int gold;
    /**
     * Both are whole numbers.
     */
    public int points;

}
