/*
 * Shared singleton that shows confirmation dialogs and routes their outcomes to a
 * UGSVDialog.OnClickListener.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 短视频模块的对话框
 */
public class DialogManager {

    private static final DialogManager MANAGER = new DialogManager();

    public static DialogManager getManager() {
        return MANAGER;
    }

    /**
     * 删除自己视频的确认框：确定、取消；点外部或返回键关闭时回调 onNeutral
     */
    public void showDeleteSelfVideoDialog(Activity activity, final UGSVDialog.OnClickListener listener) {
        // Each call builds a new dialog. Button clicks dismiss the dialog without cancelling it,
        // so onNeutral fires only when the dialog is cancelled, for example with the back key. The
        // listener is called directly and must not be null.
        new AlertDialog.Builder(activity)
                .setMessage("确定删除这个视频吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onNeutral();
                    }
                })
                .show();
    }
}
