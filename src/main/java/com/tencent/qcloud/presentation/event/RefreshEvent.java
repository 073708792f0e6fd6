/*
 * One lazily created observable that relays IM SDK refresh callbacks to its observers. A full
 * refresh arrives with null data, and a partial refresh carries the list of changed conversations.
 * Unlike the message event, building it does not register it with the SDK.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * 会话刷新事件：SDK 同步完本地会话后通知界面刷新
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 数据刷新通知回调（如未读计数，会话列表等）
     */
    @Override
    public void onRefresh() {
        setChanged();
        // With no argument, observers receive null as the data.
        notifyObservers();
    }

    /**
     * 部分会话刷新
     */
    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
