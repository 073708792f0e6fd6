/*
 * Handles push SDK callbacks for tokens, pass-through messages, notification events and connection
 * state. Tokens, message contents and state are mostly reported as a "log" extra on
 * ACTION_UPDATEUI broadcasts. A notification event opens the app only when its payload parses into
 * an OfflinePushExt carrying TIMOfflinePushInfo. The static process methods hold the logic so that
 * HuaweiPushRevicer2 can share it. The static fields keep the latest token and payload across
 * receiver instances.
 */
package com.android.dazhihui.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.im.model.OfflinePushExt;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";
    public static final String ACTION_UPDATEUI = "action.updateUI";

    /**
     * Holds the last token from onToken and stays null until one arrives.
     */
    public static String token;
    /**
     * Holds the last payload that launched the app. It is set only in processEvent and is never
     * cleared here.
     */
    public static OfflinePushExt staticExt;

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        String belongId = bundle.getString("belongId");
        // The token is copied to HuiXinLoginManager.emuiPushToken as well, which sends it on.
        HuaweiPushRevicer.token = token;
        HuiXinLoginManager.emuiPushToken = token;

        Log.d(TAG, "token = " + HuaweiPushRevicer.token);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "belongId为:" + belongId + " Token为:" + HuaweiPushRevicer.token);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return processPushMsg(context, msg, bundle);
    }

    /**
     * Decodes the bytes as UTF-8 and broadcasts them for display. It always returns false. Any
     * exception, such as one from a null msg, is only printed.
     */
    static boolean processPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            StringBuilder sb = new StringBuilder();
            if (bundle != null) {
                // Flattens the bundle into "key=value," pairs for the log only. A null bundle
                // gives an empty string.
                for (String key : bundle.keySet()) {
                    sb.append(key).append("=").append(bundle.get(key)).append(",");
                }
            }
            Log.d(TAG, "onPushMsg  bundle=" + sb.toString());
            String content = new String(msg, "UTF-8");
            Log.d(TAG, "onPushMsg  content=" + content);

            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "收到PUSH透传消息,消息内容为:" + content);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        processEvent(context, event, bundle);
        // The superclass handler runs only after the app has been launched, if a launch happens.
        super.onEvent(context, event, bundle);
    }

    static void processEvent(Context context, Event event, Bundle bundle) {
        // pushMsg is parsed twice. For example, [{"ext":"{...}"}] first becomes a PushPayload
        // list, and then the first element's ext string is parsed again as OfflinePushExt.
        String msg = bundle.getString("pushMsg");
        Log.d(TAG, "onEvent  msg= " + msg + ",event=" + event);
        if (!TextUtils.isEmpty(msg)) {
            OfflinePushExt ext = null;
            try {
                Gson gson = new Gson();
                List<PushPayload> payloads = gson.fromJson(msg, new TypeToken<ArrayList<PushPayload>>() {
                }.getType());
                // Only the first element is used. A null or empty array, or a parse exception
                // caught below, leaves ext null and nothing is launched.
                PushPayload payload = payloads != null && payloads.size() > 0 ? payloads.get(0) : null;
                if (payload != null && !TextUtils.isEmpty(payload.extJson)) {
                    ext = gson.fromJson(payload.extJson, OfflinePushExt.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onEvent  ext= " + (ext != null ? ext.toString() : null));
            if (ext != null && !TextUtils.isEmpty(ext.TIMOfflinePushInfo)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                        DzhApplication.getAppInstance().getPackageName());
                intent.putExtra("sessionID", ext.sessionID);
                intent.putExtra("sessionType", ext.sessionType);
                Log.d(TAG, "onEvent sessionID" + ext.sessionID + "\tsessionType:" + ext.sessionType);
                // The payload is stored before the launch so the full object is reachable
                // statically, not only the two extras.
                HuaweiPushRevicer.staticExt = ext;
                // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
                // drops any activities above an existing instance of the launch activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        processPushState(context, pushState);
    }

    static void processPushState(Context context, boolean pushState) {
        Log.d(TAG, "onPushMsg  content" + pushState);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "Push连接状态为:" + pushState);
        context.sendBroadcast(intent);
    }

    /**
     * Maps the JSON key "ext", which itself holds a JSON string, onto extJson.
     */
    public static class PushPayload {
        @SerializedName("ext")
        public String extJson;
    }
}
