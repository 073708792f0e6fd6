/*
 * Global settings kept as public fields, several with client defaults that apply until
 * overwritten: a countdown of 30 and hang-up waits of 3 seconds for text, audio and video.
 */
package com.welnonia.bean;

/**
 * 小鸟的全局变量
 */
@SuppressWarnings("unchecked")
public class BirdGlobal {

    /**
     * 是否开启陪聊，如果为0，客户端则无需执行后续操作
     */
    public int isClose;
    /**
     * 倒计时
     */
    public int countDown = 30;
    /**
     * 免费图文问答开关，0不启用，1启用
     */
    public int isShare;

    /**
     * 友情提示语句
     */
    public String firstWord;
    /**
     * 折扣
     */
    public double discount;
    /**
     * Price in gold and price in points, kept as separate integers.
     */
    public int goldenPrice;
    public int pointsPrice;

    public int yellowResetTime;
    public int whiteResetTime;
    public int fansNumber;
    public int followNumber;

    // 陪聊开关
    public int discussionOnOff;

    public int level;

    public int whiteNumber;

    public String discussionUrl;

    public String assistantAccount;
    public String assistantLogo;
    public String assistantNick;
    public String activityUrl;
    // 等待时间 单位秒
    public int wordHangup = 3;
    /**
     * Same 3-second default as wordHangup, here for audio calls.
     */
    public int audioHangup = 3;
    public int videoHangup = 3;
    // 签到页面的url
    public String signInUrl;

}
