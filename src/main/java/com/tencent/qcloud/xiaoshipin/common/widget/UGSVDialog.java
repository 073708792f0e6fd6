/*
 * Holds only the three-way callback that DialogManager's delete confirmation reports back to.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

/**
 * 短视频模块的确认对话框回调
 */
public class UGSVDialog {

    public interface OnClickListener {
        /** 确定 */
        void onConfirm();

        /** 取消 */
        void onCancel();

        /** 中间的第三个按钮（或关闭对话框） */
        void onNeutral();
    }
}
