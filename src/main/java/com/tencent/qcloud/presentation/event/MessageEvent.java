/*
 * Lazily creates one shared observable that registers itself with the IM SDK as a message listener
 * when it is built. It rebroadcasts each incoming message to its observers, one notification per
 * message. Callers can also push a message, or null, through onNewMessage. clear unregisters the
 * listener and drops the instance, so the next getInstance builds and registers a fresh one.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件，上层界面可以订阅此事件
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        //注册消息监听器
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads after the locked check.
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        if (list != null) {
            for (TIMMessage item : list) {
                onNewMessage(item);
            }
        }
        return false;
    }

    /**
     * 主动通知新消息（null 表示只刷新）
     */
    public void onNewMessage(TIMMessage message) {
        // setChanged must come first, or Observable.notifyObservers sends nothing.
        setChanged();
        notifyObservers(message);
    }

    /**
     * 清理消息监听
     */
    public void clear() {
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }
}
