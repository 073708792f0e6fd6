/*
 * Decides which screen the launching activity opens after a push notification click or a deep
 * link. getOfflineIntent asks Util.isMIUI, then reads an offline push payload from the MiPush
 * extras (only on MIUI) or from HuaweiPushRevicer.staticExt. From that payload it builds an IM
 * chat intent or a package launch intent. That intent, or null, goes to one of two Callback
 * implementations, which open it, a homepage deep link, MainScreen or InitScreen and then call
 * closeActivity. huaWeiConnect and cleanNotification are separate entry points for HMS push setup
 * and clearing notifications.
 */
package com.android.dazhihui.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.receiver.HuaweiPushRevicer;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.OfflinePushExt;

/**
 * 推送消息管理类
 */

public class DzhInitMessageManager {
    /**
     * The launching activity. Every intent read, screen start and closeActivity call in this class
     * goes through it.
     */
    dzh mActivity;

    public DzhInitMessageManager(dzh activity) {
        mActivity = activity;
    }

    /**
     * Entry point for the merged-notification-bar path. The callback receives the IM intent, or
     * null when no usable payload was found.
     */
    public void getOfflineIntentClickMergeNotificationBar() {
        getOfflineIntent(new ClickMergeNotificationBarCallback());
    }

    public void getOfflineIntentDefault() {
        getOfflineIntent(new DefaultCallback());
    }

    /**
     * A non-null intent opens the chat directly. A null intent falls back to a choice based on how
     * the activity itself was started.
     */
    private class ClickMergeNotificationBarCallback implements Callback {
        @Override
        public void onResult(Intent intent) {
            if (intent != null) {
            	mActivity.startActivity(intent);
            	mActivity.closeActivity();
                return;
            }
            Intent tmpIntent = mActivity.getIntent();
            String tmpAction = tmpIntent.getAction();
            // A plain launcher start (MAIN action plus LAUNCHER category) clears notifications and
            // opens MainScreen with the TAB_ID below and the raw data string.
            if (tmpIntent.hasCategory(android.content.Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(tmpAction)) {
                PushNotificationHelper.getInstance().clearNotifications();
                Intent intentMainScreen = new Intent(mActivity, MainScreen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("TAB_ID", 268435456);
                bundle.putString("data", mActivity.getIntent().getDataString());
                intentMainScreen.putExtras(bundle);
                mActivity.startActivity(intentMainScreen);
                mActivity.closeActivity();
       
            } else {
            	
                Uri myLiveUri = tmpIntent.getData();
                String myLiveData = tmpIntent.getDataString();
                // Only data strings containing "homepage" go to gotoLive. Any other start runs
                // onExitApp and then opens MainScreen with TAB_ID 0.
                if (myLiveUri != null && myLiveData != null && myLiveData.contains("homepage")) {
                    gotoLive(myLiveUri, myLiveData);

                    mActivity.closeActivity();
                } else {
                    DzhApplication.getAppInstance().onExitApp();
                    Intent intentMainScreen = new Intent(mActivity, MainScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAB_ID", 0);
                    intentMainScreen.putExtras(bundle);
                    mActivity.startActivity(intentMainScreen);
                    mActivity.closeActivity();
                }
            }
        }
    }

    /**
     * Unlike ClickMergeNotificationBarCallback, this callback calls closeActivity once at the end
     * for all three branches.
     */
    private class DefaultCallback implements Callback {

        @Override
        public void onResult(Intent intent) {
           if (intent == null) {
                Intent tmpIntent = mActivity.getIntent();
                Uri myLiveUri = tmpIntent.getData();
                String myLiveData = tmpIntent.getDataString();
                // A deep link with a non-empty data string is not opened here. It is forwarded to
                // MainScreen as the mySchemeUri and mySchemeData extras.
                if (myLiveUri != null && !TextUtils.isEmpty(myLiveData)) {
                    intent = new Intent(mActivity, MainScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("mySchemeUri", myLiveUri);
                    bundle.putString("mySchemeData", myLiveData);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else {
                    Log.d("dzhdzh", "startMainScreen");
                    Intent intentInitScreen = new Intent();
                    intentInitScreen.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
                    intentInitScreen.setClass(mActivity, InitScreen.class);
                    mActivity.startActivity(intentInitScreen);
                    // Passing zero for both animations starts InitScreen without a transition
                    // animation.
                    mActivity.overridePendingTransition(0, 0);
                }
            } else {
                mActivity.startActivity(intent);
            }

            mActivity.closeActivity();
        }
    }

    /**
     * 跳转到离线消息页面
     *
     * @param callback
     */
    private void getOfflineIntent(final Callback callback) {
        Util.isMIUI(new Util.ResultCallback() {
            @Override
            public void onResult(boolean isMIUI) {
                OfflinePushExt staticExt = null;
                Intent intentOffline = null;
                // The MiPush intent extras are parsed only when the device reports MIUI.
                if (isMIUI) {
                    staticExt = DzhInitPermissionManager.parseOfflinePushExtFromIntent(mActivity);
                }

                // A payload left by HuaweiPushRevicer overrides the MIUI result. The field is
                // reset to null so a later launch cannot reuse the same message.
                if (HuaweiPushRevicer.staticExt != null) {
                    staticExt = HuaweiPushRevicer.staticExt;
                    HuaweiPushRevicer.staticExt = null;
                }

                // A payload with an empty TIMOfflinePushInfo is ignored, so intentOffline stays
                // null.
                if (staticExt != null && !TextUtils.isEmpty(staticExt.TIMOfflinePushInfo)) {
                    // 个人
                    if (staticExt.sessionType == 1) {

                        intentOffline = IMP2PMessageActivity.getStartIntent(mActivity, staticExt.sessionID, SessionHelper.getP2pCustomization(), true);
                    } else if (staticExt.sessionType == 2) {
                        // 群发
                        intentOffline = IMTeamMessageActivity.getStartIntent(mActivity, staticExt.sessionID,
                                SessionHelper.getTeamCustomization(staticExt.sessionID), null, true);
                    } else if (staticExt.sessionType == 0 && TextUtils.isEmpty(staticExt.sessionID)) {
                        // 通知消息
                        intentOffline = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
                    }

                    PushNotificationHelper.getInstance().clearNotifications();
                }
                // The callback runs on every path, including when no payload was found, so the
                // activity always gets a routing decision.
                if (callback != null) {
                    callback.onResult(intentOffline);
                }
            }
        });
    }

    private interface Callback {
        void onResult(Intent offlineIntent);
    }

    private void gotoLive(final Uri data, String mySchemeData) {
        if (data != null) {
            String host = data.getHost();
            System.out.println("gq----host:" + host);
            System.out.println("gq----dataString:" + mySchemeData);
            if (TextUtils.isEmpty(mySchemeData)) {
                return;
            }

            if (mySchemeData.contains("homepage")) {
                String token[] = mySchemeData.split("myurl=");
                if (token != null && token.length > 1) {
                    LinkageJumpUtil.gotoPageAdv(token[1], mActivity, null, null);
                }
            }
        }
    }

    /**
     * Runs only when Util.getEmuiVersion returns a non-empty string. getToken is called right
     * after connect is started, without waiting for onConnect, whose result is only logged.
     */
    public void huaWeiConnect() {
        String huawei = Util.getEmuiVersion();
        if (!TextUtils.isEmpty(huawei)) {
            HMSAgent.connect(mActivity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Log.d("dzh", "HMS connect end:" + rst);
                }
            });
            getToken();
        }
    }

    /**
     * <p>
     * You may need to get token when you use push function.
     *
     * @see GetTokenHandler
     */
    private void getToken() {
        // Only the result code of the token request is logged here.
        Log.d("hms", "get token: begin");
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                Log.d("hms", "get token: end" + rst);
            }
        });
    }

    /**
     * Notifications are cleared only when getLunchActivityCount() is above 1.
     */
    public void cleanNotification() {
        if (DzhApplication.getAppInstance().getLunchActivityCount() > 1) {
            PushNotificationHelper.getInstance().clearNotifications();
        }
    }
}
