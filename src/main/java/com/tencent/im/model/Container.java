package com.tencent.im.model;

import android.app.Activity;

import com.tencent.imsdk.TIMConversationType;

/**
 * What the parts of a chat screen share: the activity, the peer or group id, the conversation
 * type and the screen that carries out their requests.
 */
public class Container {
    public final Activity activity;
    public final String account;
    public final TIMConversationType sessionType;
    public final ModuleProxy proxy;
    public boolean isTempUser;

    public Container(Activity activity, String account, TIMConversationType sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
