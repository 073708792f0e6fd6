package com.tencent.qcloud.presentation.event;

import java.util.List;
import java.util.Observable;

/**
 * 好友关系链事件（好友申请、增删好友、已读未决消息等）
 */
public class FriendshipEvent extends Observable {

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

    public void init() {
        //关系链事件由本地调用方触发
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
        notify(NotifyType.READ_MSG, null);
    }

    private void notify(NotifyType type, Object data) {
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
        DEL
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
