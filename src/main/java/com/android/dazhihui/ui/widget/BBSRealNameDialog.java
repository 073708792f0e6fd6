package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.util.LinkageJumpUtil;

/**
 * 实名认证提示: speaking in the community, creating groups and the like need a bound phone number;
 * the dialog says so and leads to the real-name (phone binding) page.
 */
public class BBSRealNameDialog {

    private final Context mContext;

    public BBSRealNameDialog(Context context) {
        mContext = context;
    }

    /** Shows the dialog over the given activity. */
    public static void startBBSRealName(Activity activity) {
        new BBSRealNameDialog(activity).show();
    }

    public void show() {
        final Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) return;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("实名认证");
        dialog.setContent("根据国家相关规定，使用该功能需先绑定手机号完成实名认证");
        dialog.setCancel("取消", null);
        dialog.setConfirm("去认证", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.realNameAuthUrl, activity, "", null, null, null);
            }
        });
        dialog.show(activity);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
