/*
 * Builds one confirmation dialog in the constructor that lists the names of the share targets;
 * show() displays that same instance each time.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.im.bean.IMShareData;

import java.util.List;

/**
 * 分享短视频前确认发送对象
 */
public class UGSVShareConfirmDialog {

    private final AlertDialog dialog;

    /**
     * @param list        发送对象
     * @param sessiontype 会话类型
     */
    public UGSVShareConfirmDialog(Context context, List<IMShareData> list, int sessiontype) {
        StringBuilder names = new StringBuilder();
        for (IMShareData data : list) {
            // Names are joined with 、, so targets A and B read A、B; an empty list leaves the
            // message blank.
            if (names.length() > 0) names.append("、");
            names.append(data.name);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("发送给")
                .setMessage(names.toString())
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
