/*
 * Holds shared string and integer constants: broadcast action names, video type codes 0 to 5,
 * source codes 0 to 12 with -1 for any other source, and key names for extra values.
 */
package com.tencent.qcloud.xiaoshipin.common;

public class UgsvConstants {
    //对应的action
    public static final String ACTION_REFRESH_ZAN = "actionRefreshZan";
    /**
     * Each action constant's value is its own distinct string, so receivers must compare against
     * these constants.
     */
    public static final String ACTION_REFRESH_ZAN_MINE = "actionRefreshZanMine";
    public static final String ACTION_REFRESH_ATTENTION = "actionRefreshAttention";
    public static final String ACTION_REFRESH_COMMENT = "actionRefreshComment";
    public static final String ACTION_REFRESH_DELETE = "actionRefreshDelete";

    //视频类型
    public static final int VIDEO_TYPE_SHORT         = 0;
    /**
     * Type codes run 0 to 5 with no gaps.
     */
    public static final int VIDEO_TYPE_LIVEBACK      = 1;
    public static final int VIDEO_TYPE_MINIPROGRAM   = 2;
    public static final int VIDEO_TYPE_NEWS          = 3;
    public static final int VIDEO_TYPE_LIVE          = 4;
    public static final int VIDEO_TYPE_LIVE_S9       = 5;

    //来源
    public static final int FROM_MAIN = 0;
    public static final int FROM_MY_WORKS = 1;

    public static final int FROM_MY_LOVE = 2;

    public static final int FROM_IM = 3;

    /**
     * Source codes are consecutive from 0 to 12; FROM_OTHER is -1, outside that range.
     */
    public static final int FROM_MESSAGE_LIST = 4;
    /*
      发现页面
     */
    public static final int FROM_DESCOVER = 5;
    /*
      来自群播放列表
     */
    public static final int FROM_GROUP_RELATED = 6;
    /*
      个人中心-回播列表来源
     */
    public static final int FROM_LIVE_BACK_MINE = 7;
    /*
      发现页-直播回放
     */
    public static final int FROM_LIVE_BACK = 8;
    /*
      站内链接
     */
    public static final int FROM_INNER_FUNC = 9;
    /*
      消息中心-个人回放
     */
    public static final int FROM_IM_LIVE_BACK_MINE = 10;
    /*
      消息中心-回放
     */
    public static final int FROM_IM_LIVE_BACK = 11;
    /*
    短视频-视频列表
     */
    public static final int FROM_SHORT_VIDEO_LIST = 12;

    /*
     其他来源
    */
    public static final int FROM_OTHER = -1;

    public static final String SESSION_TYPE = "sessionType";
    public static final String SESSION_ID = "sessionId";

    public static final String IS_GROUP_RELATION = "isGroupRelation";
    /**
     * The stored key is "isAutoPlay", so both sides must use this constant rather than its name.
     */
    public static final String IS_AUTOPLAY_IN_WIFI = "isAutoPlay";
    public static final String IS_SHARE = "isShare";
}
