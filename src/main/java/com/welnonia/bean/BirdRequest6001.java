/*
 * Notification request sent when a user connects to an expert. Its defaults are type 1, status 0,
 * source 1 and the current epoch second.
 */
package com.welnonia.bean;

/**
 * 建立与专家的连接通知后台专家接口
 */

public class BirdRequest6001 {
    public String fromaccid;
    public boolean isgold;
    public String fromuser;
    public String touser;
    public int type = 1;
    public int status = 0;
    public int time = (int) (System.currentTimeMillis() / 1000);
    // 发起来源
    public int source = 1;
    public String toaccid;


    public BirdRequest6001() {
    }

    /**
     * @param fromuser 用户
     * @param touser   专家
     * @param source   发起来源
     */
    public BirdRequest6001(String fromuser, String touser, int source) {

        this.fromuser = fromuser;
        this.touser = touser;
        this.source = source;

    }

}
