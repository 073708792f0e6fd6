package com.welnonia.bean;

public class AudioOrVideoCoinInfo {

    /**
     * coin_audio : 说明：语音聊天方式每分钟消耗的金币，为整型
     * coin_user : 说明：用户剩余金币，为整型
     * coin_video : 说明：视频聊天方式每分钟消耗的金币，为整型
     * minute : 说明: 剩余聊天时长，转换为： X时Y分
     */

    public int coin_audio;
    /**
     * All counts are whole coins; minute is kept as text rather than computed here.
     */
    public int coin_user;
    public int coin_video;
    public String minute;
}
