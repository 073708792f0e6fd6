/*
 * Holds the "SYS:" status code strings for a video witness session. The 1000x codes mark success,
 * seat refresh and the user leaving, and 30001 marks rejection because of queueing.
 */
package com.jalvirex.mobile.account.base;

public class VideoConstants {

    /*视频见证成功*/
    public static String WITNESS_SUCCESS 	 = "SYS:10000";

    /*坐席IE刷新*/
    public static String SEAT_REFRESH_IE 	 = "SYS:10001";

    /*用户离开房间*/
    public static String USER_LEAVE_ROOM 	 = "SYS:10002";

    /* 因排队被拒 */
    public static String REJECT_QUEUE     = "SYS:30001";

    /**
     * REJECT_REASON1 to REJECT_REASON6 map to SYS:20001 through SYS:20006 in order.
     */
    public static String REJECT_REASON1 	 = "SYS:20001";

    public static String REJECT_REASON2 	 = "SYS:20002";

    public static String REJECT_REASON3 	 = "SYS:20003";

    public static String REJECT_REASON4 	 = "SYS:20004";

    public static String REJECT_REASON5 	 = "SYS:20005";

    public static String REJECT_REASON6 	 = "SYS:20006";

}
