/*
 * Static helpers that each build and immediately show an AlertDialog over the given BaseActivity.
 * The login and error dialogs handle their own buttons by finishing the activity, while the
 * network and room-link dialogs pass button handling to listeners supplied by the caller. The
 * login, network and error dialogs cannot be cancelled, so the user must press a button.
 */
package com.tencent.im.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogUtil {
    /**
     * "Exit" just finishes the activity. "Login" opens LoginMainScreen with REGISTER_FROM_TYPE set
     * to FROM_STOCK and also finishes it, so the user does not return to this screen after logging
     * in.
     */
    public static void showLoginDialog(final BaseActivity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("你还未登录,请先登录！");
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                context.finish();
            }
        });
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                Intent intent = new Intent(context, LoginMainScreen.class);
                intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                context.startActivity(intent);
                context.finish();
            }
        });
        builder.show();
    }

    public static void showNetworkDialog(BaseActivity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("您正在使用手机网络,是否继续直播");
        // A null listener means "continue" only dismisses the dialog; only the exit button runs
        // the caller's listener, and this method never finishes the activity itself.
        builder.setNegativeButton("继续直播", null);
        builder.setNeutralButton("退出直播", listener);

        builder.show();

    }

    public static void showLinkRoomDialog(BaseActivity activity,String accountId, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        // This builder keeps the default cancelable setting, so back can dismiss it without
        // calling either listener. listener1 runs on accept, listener2 on refuse.
        AlertDialog.Builder marketDialog = new AlertDialog.Builder(activity);
        marketDialog.setTitle("主播串门");
        // The account id is shown inside square brackets at the start of the invitation text.
        marketDialog.setMessage("["+accountId+"]邀请您跨房连麦，是否同意?");
        marketDialog.setNegativeButton("拒绝", listener2);
        marketDialog.setPositiveButton("同意", listener1);
        marketDialog.create().show();
    }

    public static void showError(final BaseActivity mActivity, String errMsg) {
        // No dialog is built for an activity that is already finishing, since its window is going
        // away.
        if (mActivity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(errMsg);
        builder.setTitle("提示");
        builder.setCancelable(false);
        // The only button finishes the activity, so after an error the user can only leave this
        // screen.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                mActivity.finish();
            }
        });
        builder.show();
    }
}
