/*
 * Maps a video type from 0 to 4 to a fixed position, with a separate, larger position when an ad
 * is present. Both lookups return -1 for any other type.
 */
package com.android.dazhihui.util;

public class Position {
    /**
     * Each with-ad position exceeds its plain one by 5 for types 0 to 3 and by 6 for type 4.
     */
    private static final int VIDEO_POSITION_0 = 9;
    private static final int VIDEO_POSITION_0_WITH_AD = 14;
    private static final int VIDEO_POSITION_1 = 10;
    private static final int VIDEO_POSITION_1_WITH_AD = 15;
    private static final int VIDEO_POSITION_2 = 13;
    private static final int VIDEO_POSITION_2_WITH_AD = 18;
    private static final int VIDEO_POSITION_3 = 15;
    private static final int VIDEO_POSITION_3_WITH_AD = 20;
    private static final int VIDEO_POSITION_4 = 17;
    private static final int VIDEO_POSITION_4_WITH_AD = 23;

    public static int getVideoPositionWithAd(int videoType) {
        switch (videoType) {
            case 0:
                return VIDEO_POSITION_0_WITH_AD;
            case 1:
                return VIDEO_POSITION_1_WITH_AD;
            case 2:
                return VIDEO_POSITION_2_WITH_AD;
            case 3:
                return VIDEO_POSITION_3_WITH_AD;
            case 4:
                return VIDEO_POSITION_4_WITH_AD;
            default:
                return -1;
        }
    }

    /**
     * Returns literals equal to the VIDEO_POSITION_* constants. Type 2, for example, gives 13 here
     * and 18 from getVideoPositionWithAd, and a negative or out-of-range type gives -1.
     */
    public static int getVideoPositionWithoutAd(int videoType) {
        switch (videoType) {
            case 0:
                return 9;
            case 1:
                return 10;
            case 2:
                return 13;
            case 3:
                return 15;
            case 4:
                return 17;
            default:
                return -1;
        }
    }
}
