// Stands in for the LiteAV player's constants: render modes and rotation, play events and play
// errors, as the callers use them.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;

    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;

    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int PLAY_ERR_GET_RTMP_ACC_URL_FAIL = -2302;
    public static final int PLAY_ERR_FILE_NOT_FOUND = -2303;
    public static final int PLAY_ERR_H265_DECODE_FAIL = -2304;
    public static final int PLAY_ERR_HLS_KEY = -2305;
    public static final int PLAY_ERR_GET_PLAYINFO_FAIL = -2306;
}
