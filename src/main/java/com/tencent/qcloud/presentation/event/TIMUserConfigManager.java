/*
 * Builds the single IM user configuration and stores it in static fields. It wires status,
 * connection, group, refresh and revoke listeners into that configuration, adds the group tag
 * settings and passes it to the IM manager. A forced-offline event logs the user out, clears local
 * account data and shows a notice. An expired signature asks for a new login token instead.
 */
package com.tencent.qcloud.presentation.event;

import android.util.Log;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.DzhLog;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯 IM 配置Manager  踢出和登录接口
 */
public class TIMUserConfigManager {

    public static TIMUserConfig timUserConfig;
    /**
     * Set by init. Other classes read it, including MessageRevoke's constructor, so it stays null
     * until init has run.
     */
    public static TIMUserConfigMsgExt timUserConfigMsgExt;

    public static String tag = "TIMUserConfigManager";

    /**
     * Each call replaces both static configs with new objects and installs them on TIMManager
     * again.
     */
    public static void init() {
        timUserConfig = new TIMUserConfig();
        timUserConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.i(tag, "onForceOffline");
                DzhLog.debugLog("UserHuiXinLoginManager---->onForceOffline 腾讯 被踢");
                //退出登录
                kickOut();

            }

            @Override
            public void onUserSigExpired() {
                Log.i(tag, "onUserSigExpired");

                // An expired signature does not log the user out; it only asks for a fresh token.
                HuiXinLoginManager.getInstance().requestHuiXinToken();


            }
        });

        timUserConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(tag, "onConnected");
            }

            @Override
            public void onDisconnected(int i, String s) {
                Log.i(tag, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.i(tag, "onWifiNeedAuth");
            }
        });


        GroupEvent groupEvent = GroupEvent.getInstance();
        timUserConfig.setGroupEventListener(groupEvent);
        RefreshEvent refreshEvent =  RefreshEvent.getInstance();
        timUserConfig.setRefreshListener(refreshEvent);
        // Read receipts are switched on here. The extension wraps the base config built above, so
        // the listeners set earlier are part of it.
        timUserConfigMsgExt = new TIMUserConfigMsgExt(timUserConfig).enableReadReceipt(true);
        timUserConfigMsgExt.setMessageRevokedListener(MessageRevoke.getInstance());
        // After this, timUserConfig and timUserConfigMsgExt point to the same extension object.
        timUserConfig = timUserConfigMsgExt;
        // Runs while timUserConfigMsgExt is non-null, so initGroup takes its first branch and does
        // not call init again.
        initGroup();

        // The extension is installed after the group settings, so the manager gets the fully
        // set-up config.
        TIMManager.getInstance().setUserConfig(timUserConfigMsgExt);
    }


    /**
     * 设置群组属性
     */
    public static void initGroup(){
        //获取群管理资料集
        TIMGroupSettings settings = new TIMGroupSettings();
        // Custom group tags listed here are the group profile fields that are fetched; memberTags
        // below does the same for member profiles.
        TIMGroupSettings.Options groupOptions = new TIMGroupSettings.Options();
        List<String> groupTags = new ArrayList<>();
        groupTags.add("Stock");
        groupTags.add("GroupLive");
        groupTags.add("GroupValid");
        groupTags.add("GroupAttach");
        groupTags.add("Cert");
        groupOptions.setCustomTags(groupTags);
        settings.setGroupInfoOptions(groupOptions);
        TIMGroupSettings.Options memberOptions = new TIMGroupSettings.Options();
        List<String> memberTags = new ArrayList<>();
        memberTags.add("MemberRobot");
        memberOptions.setCustomTags(memberTags);
        settings.setMemberInfoOptions(memberOptions);
        if(timUserConfigMsgExt != null){
            timUserConfigMsgExt.setGroupSettings(settings);
        }else {
            // If init has not run yet, it is called to build the extension, which also applies
            // these settings once through its own initGroup call; they are then applied again.
            init();
            timUserConfigMsgExt.setGroupSettings(settings);
        }
    }




    /**
     * 被踢退出登录 清除本地数据
     */
    public static void kickOut(){
        UserManager.getInstance().logout();
        //清除本地数据
        SystemSetingScreen.clearAccountInfo(false);

        //登录的变化状态
        UserManager.getInstance().changeLoginStatus(LoginListener.LoginStatus.END_LOGIN);
        // With no top activity the logout still happens, but no dialog is shown.
        if (PushManager.getInstance().getTopActivity() != null) {
            BaseDialog.newBuilder()
                    .setMessage("您的帐号在另一设备登录，请确认后重新进入!")
                    .setPositiveButton("确定", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                        }
                    }).create().show(PushManager.getInstance().getTopActivity());
        }
    }

}
