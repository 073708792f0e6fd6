/*
 * Declares integer codes 0 to 3 and 5 to 15, with 4 not assigned, that label where a live session
 * was opened from. The class holds only constants and no behaviour.
 */
package com.tencent.im.live;

public class LiveFromType {
    /**未设置直播来源*/
    public static final int NONE = 0;
    /**全局直播列表*/
    public static final int GLOBAL_LIST = 1;
    /**直播间的直播相关推荐列表*/
    public static final int ROOM_RECOMMEND_LIST = 2;
    /**群*/
    public static final int GROUP = 3;

    public static final int HYQ = 5;

    public static final int GB_HYS = 6;
    /**首页*/
    public static final int HOME_PAGE = 7;
    /**发现页推荐*/
    public static final int DISCOVER_RECOMMEND = 8;

    public static final int YTDR = 9;
    /**网页*/
    public static final int WEB_PAGE = 10;

    public static final int HOT_GROUP = 11;
    /**IM单条消息*/
    public static final int IM_MESSAGE = 12;


    public static final int VIDEO_RECOMMEND= 13;

    public static final int VIDEO_HORIZONTAL= 14;

    public static final int VIDEO_VERTICAL= 15;



}
