/*
 * Rating request giving a message id, its answer score and the creation time.
 */
package com.welnonia.bean;

/**
 * 评价
 */

public class Evaluate {

    private long generatedTime = System.currentTimeMillis();
    public String mid;
    /**
     * 问答评分
     */
    public String answerpj;

}
