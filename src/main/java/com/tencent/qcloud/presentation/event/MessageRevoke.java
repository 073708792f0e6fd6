/*
 * Keeps one shared listener for message revocations and forwards each revoke event from the IM SDK
 * to every callback added through the add method. The callbacks stay registered until the remove
 * method takes them out.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息撤回监听管理
 */

public class MessageRevoke implements TIMMessageRevokedListener {

    /**
     * Created when the class loads, so the constructor's registration runs at that moment and only
     * then.
     */
    private static final MessageRevoke ourInstance = new MessageRevoke();

    private List<TIMMessageRevokedListener> list = new ArrayList<>();

    public static MessageRevoke getInstance() {
        return ourInstance;
    }

    private MessageRevoke() {
        // Registration is skipped if the config extension does not exist yet;
        // TIMUserConfigManager.init also registers this instance on the extension it builds.
        if(TIMUserConfigManager.timUserConfigMsgExt != null) {
            TIMUserConfigManager.timUserConfigMsgExt.setMessageRevokedListener(this);
        }
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        // Callbacks run in the order they were added, on whatever thread the SDK delivers the
        // event on.
        for(TIMMessageRevokedListener tempListener : list) {
            if(tempListener != null) {
                tempListener.onMessageRevoked(locator);
            }
        }
    }

    /**
     * 添加监听
     * @param listener
     */
    public void addTIMMessageRevokedListener(TIMMessageRevokedListener listener) {
        // Null and already-present listeners are ignored, so each listener is called at most once
        // per revoke.
        if(listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * 移除监听
     * @param listener
     */
    public void removeTIMMessageRevokedListener(TIMMessageRevokedListener listener) {
        // Removing a listener that was never added does nothing.
        if(list.contains(listener)) {
            list.remove(listener);
        }
    }
}
