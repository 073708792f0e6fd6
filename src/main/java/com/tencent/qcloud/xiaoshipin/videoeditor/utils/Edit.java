package com.tencent.qcloud.xiaoshipin.videoeditor.utils;

/**
 * 视频裁剪控件的回调
 */
public class Edit {

    public interface OnCutChangeListener {
        /** 开始拖动 */
        void onCutChangeKeyDown();

        /** 拖动结束 */
        void onCutChangeKeyUp(long startTimeMs, long endTimeMs, long cursorTimeMs, int type);

        /** 拖动中 */
        void onCutChangeKeyMove(long startTimeMs, long endTimeMs, long cursorTimeMs, int type);

        /** 点击 */
        void onCutClick();
    }
}
