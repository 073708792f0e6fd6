/*
 * Turns friendship system elements in incoming messages into typed notices for its own observers.
 * One lazily created instance subscribes to MessageEvent in init. update scans each message
 * element by element, and every TIMSNSSystemElem of a known subtype becomes a NotifyCmd carrying a
 * one-element list with that identifier. onAddFriends and OnFriendshipMessageRead let other code
 * raise the same notices directly.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSNSSystemElem;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友关系链事件（好友申请、增删好友、已读未决消息等）
 */
public class FriendshipEvent extends Observable implements Observer {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 关系链系统消息（好友申请、申请被同意、删除好友、好友资料变更）经消息事件收到
     */
    public void init() {
        // Removing before adding keeps repeated init calls from registering this observer twice,
        // so each message is handled once.
        MessageEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageEvent) || !(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        // One message can hold several elements, so a single message can raise several notices, in
        // element order.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMSNSSystemElem) {
                TIMSNSSystemElem sns = (TIMSNSSystemElem) elem;
                if (sns.getSubType() == TIMSNSSystemElem.ADD_FRIEND_REQ) {
                    notify(NotifyType.ADD_REQ, Collections.singletonList(sns.getIdentifier()));
                } else if (sns.getSubType() == TIMSNSSystemElem.ADD_FRIEND) {
                    onAddFriends(Collections.singletonList(sns.getIdentifier()));
                } else if (sns.getSubType() == TIMSNSSystemElem.DEL_FRIEND) {
                    notify(NotifyType.DEL, Collections.singletonList(sns.getIdentifier()));
                } else if (sns.getSubType() == TIMSNSSystemElem.PROFILE_CHANGE) {
                    notify(NotifyType.PROFILE_UPDATE, Collections.singletonList(sns.getIdentifier()));
                }
            }
        }
    }

    /**
     * 添加好友
     */
    public void onAddFriends(List<String> identifiers) {
        notify(NotifyType.ADD, identifiers);
    }

    /**
     * 好友申请已读
     */
    public void OnFriendshipMessageRead() {
        // READ_MSG carries null data, so observers must not expect a list for this type.
        notify(NotifyType.READ_MSG, null);
    }

    private void notify(NotifyType type, Object data) {
        // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first; the flag is cleared again after notifying.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    /**
     * 通知类型
     */
    public enum NotifyType {
        ADD_REQ,
        READ_MSG,
        ADD,
        DEL,
        PROFILE_UPDATE
    }

    /**
     * 通知上层用的数据
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
