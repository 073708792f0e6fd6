// Stands in for the Tencent IM SDK's user configuration: the connection and user-status
// listeners, the group event listener, the conversation refresh listener and the revoked-message
// listener (set through the message extension).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

public class TIMUserConfig {

    protected TIMConnListener connListener;
    protected TIMUserStatusListener userStatusListener;
    protected TIMGroupEventListener groupEventListener;
    protected TIMRefreshListener refreshListener;
    protected TIMMessageRevokedListener messageRevokedListener;

    public TIMUserConfig() {
    }

    /** A configuration with the listeners of base. */
    protected TIMUserConfig(TIMUserConfig base) {
        connListener = base.connListener;
        userStatusListener = base.userStatusListener;
        groupEventListener = base.groupEventListener;
        refreshListener = base.refreshListener;
        messageRevokedListener = base.messageRevokedListener;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }
}
