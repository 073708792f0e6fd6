/*
 * Process-wide singleton that handles being kicked offline. getInstance() creates the instance
 * lazily with double-checked locking. kickOut() first logs the user out, then clears stored
 * account info and sets the login status to END_LOGIN. After that it tells the user in a dialog
 * over the topmost activity. The dialog's only button records the click for analytics, and the
 * standard positive-button handling closes it.
 */
package com.tencent.im.model;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StatusObservable {
    private static StatusObservable instance = null;
    private static final String TAG = "StatusObservable";

    public static StatusObservable getInstance() {
        if (instance == null) {
            synchronized (StatusObservable.class) {
                if (instance == null) {
                    instance = new StatusObservable();
                }
            }
        }
        return instance;
    }

    /**
     * 用户在其他设备登录或其他情况的踢下线
     */
    public void kickOut() {
        /**
         * 更新登录状态
         */
        UserManager.getInstance().logout();
        // Runs after logout and before END_LOGIN is set, so the status change is reported once the
        // account data is cleared.
        SystemSetingScreen.clearAccountInfo(false);
        UserManager.getInstance().changeLoginStatus(LoginListener.LoginStatus.END_LOGIN);

        // If there is no top activity, the logout still happens but no dialog appears.
        if (PushManager.getInstance().getTopActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PushManager.getInstance().getTopActivity(), R.style.dialog);
            builder.setMessage("您的帐号在另一设备登录，请确认后重新进入!");
            builder.setPositiveButton("确定", new
                    DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // Only records the click. Dismissal comes from AlertDialog's own
                    // positive-button behaviour.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.show();
        }
    }
}
