package com.tencent.im.constant;

/**
 * Request codes that are distinct powers of two: 4, 8, 16 and 32.
 */
public interface TeamRequestCode {
    static final int REQUEST_CODE = 4;
    static final int REQUEST_TEAM_MEMBER = 8;
    static final int REQUEST_TEAM_AIT_MEMBER = 16;
    static final int REQUEST_TEAM_VIDEO = 32;
}
