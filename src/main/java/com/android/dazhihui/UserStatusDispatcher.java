/*
 * Passes instant-messaging user status events (forced offline, signature expired) from one shared
 * instance to each registered listener. addListener ignores duplicates, and each event loops over
 * a copy of the list, so a listener may add or remove listeners during its callback.
 */
package com.android.dazhihui;

import com.tencent.imsdk.TIMUserStatusListener;

import java.util.LinkedList;

public class UserStatusDispatcher implements TIMUserStatusListener {

    private static volatile UserStatusDispatcher instance;
    private LinkedList<TIMUserStatusListener> listeners = new LinkedList<>();

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even when
     * threads race.
     */
    public static UserStatusDispatcher getInstance() {
        if (instance == null) {
            synchronized (UserStatusDispatcher.class) {
                if (instance == null) {
                    instance = new UserStatusDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(TIMUserStatusListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(TIMUserStatusListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void onForceOffline() {
        for (TIMUserStatusListener listener : new LinkedList<>(this.listeners)) {
            // addListener accepts one null entry, so nulls are skipped here.
            if (listener != null) {
                listener.onForceOffline();
            }
        }
    }

    @Override
    public void onUserSigExpired() {
        for (TIMUserStatusListener listener : new LinkedList<>(this.listeners)) {
            if (listener != null) {
                listener.onUserSigExpired();
            }
        }
    }
}
