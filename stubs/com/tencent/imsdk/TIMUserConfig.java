// Stands in for the Tencent IM SDK's user configuration: the connection and user-status
// listeners, the group event listener and the conversation refresh listener.
package com.tencent.imsdk;

public class TIMUserConfig {

    protected TIMConnListener connListener;
    protected TIMUserStatusListener userStatusListener;
    protected TIMGroupEventListener groupEventListener;
    protected TIMRefreshListener refreshListener;

    public TIMUserConfig() {
    }

    /** A configuration with the listeners of base. */
    protected TIMUserConfig(TIMUserConfig base) {
        connListener = base.connListener;
        userStatusListener = base.userStatusListener;
        groupEventListener = base.groupEventListener;
        refreshListener = base.refreshListener;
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
