/*
 * Shared int codes and string keys for the IM code, with no logic of its own. Some groups reuse
 * the same numbers (MEMBER and TEXT_TYPE are both 0), so a value should only be compared within
 * its own group.
 */
package com.tencent.im.utils;

public class Constants {

    public static final int MEMBER = 0;
    public static final int HOST = 1;
    /**
     * The command codes in this group are not consecutive: member entry is 1, host exit is 2 and
     * member exit is 6.
     */
    public static final int AVIMCMD_EXITLIVE_HOST = 2;//主播退出直播
    public static final int AVIMCMD_ENTERLIVE_MEMBER = 1;//用户进入直播
    public static final int AVIMCMD_EXITLIVE_MEMBER = 6;//用户退出直播
    /**
     * The text of each key from here down is what callers actually look up by.
     */
    public static final String LIVE_ANIMATOR = "live_animator";
    public static final String VIDEO_QULITY = "video_qulity";
    public static final String BEAUTY_TYPE = "beauty_type";
    public static final String LOG_LEVEL = "log_level";
    public static final String USER_INFO = "user_info";
    public static final String USER_ID = "user_id";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_NICK = "user_nick";
    public static final String USER_SIGN = "user_sign";
    public static final String USER_SIG = "user_sig";
    public static final String USER_ROOM_NUM = "user_room_num";

    public static final String USER_TOKEN = "user_token";
    public static final int TEXT_TYPE = 0;

}
