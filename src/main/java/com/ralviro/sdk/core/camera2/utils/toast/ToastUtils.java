/*
 * Shows short toasts. When the context is an Activity, the toast is posted to that Activity's UI
 * thread. Otherwise it is shown directly on the calling thread, which therefore must be able to
 * show a Toast.
 */
package com.ralviro.sdk.core.camera2.utils.toast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ToastUtils {
    public static void showToastRunUIThread(Context context, String msg){
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.runOnUiThread(() -> ToastUtils.showToast(context,msg));
        }
        else{
            showToast(context,msg);
        }
    }

    public static void showToast(Context context, String msg){
        // The application context is used, so the toast does not hold a reference to an Activity.
        Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
