package com.tencent.im.constant;

/**
 * String keys for a result's reason and its data, plus three reason values: dismissing, quitting
 * or creating a group.
 */
public interface TeamExtras {

    /**
     * 创建群返回的结果
     */
    static final String RESULT_EXTRA_REASON = "RESULT_EXTRA_REASON";
    static final String RESULT_EXTRA_DATA = "RESULET_EXTRA_DATA";
    static final String RESULT_EXTRA_REASON_DISMISS = "RESULT_EXTRA_REASON_DISMISS";
    static final String RESULT_EXTRA_REASON_QUIT = "RESULT_EXTRA_REASON_QUIT";
    static final String RESULT_EXTRA_REASON_CREATE = "RESULT_EXTRA_REASON_CREATE";
}
