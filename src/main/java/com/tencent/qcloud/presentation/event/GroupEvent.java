package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;

import java.util.Observable;

/**
 * 群相关事件通知（群资料更新、成员加入退出、群解散等）
 */
public class GroupEvent extends Observable implements TIMGroupEventListener {

    private static volatile GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    public void init() {
        //事件在 TIMUserConfigManager 中注册到 SDK
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        if (elem == null || elem.getTipsType() == null) {
            return;
        }
        switch (elem.getTipsType()) {
            case ModifyGroupInfo:
            case ModifyMemberInfo:
            case SetAdmin:
            case CancelAdmin:
                onGroupUpdate(elem.getGroupId());
                break;
            case Join:
                notify(EventType.JOIN, new JoinQuit(elem.getGroupId(), elem.getOpUser()));
                break;
            case Quit:
            case Kick:
                notify(EventType.Quit, new JoinQuit(elem.getGroupId(), elem.getOpUser()));
                break;
        }
    }

    /**
     * 加入群组
     */
    public void onGroupAdd(String groupId) {
        notify(EventType.ADD, groupId);
    }

    /**
     * 删除（退出、解散、被踢出）群组
     */
    public void onGroupDel(String groupId) {
        notify(EventType.DEL, groupId);
    }

    /**
     * 群资料更新
     */
    public void onGroupUpdate(String groupId) {
        notify(EventType.UPDATE, groupId);
    }

    /**
     * 群列表需要整体刷新
     */
    public void onGroupRefresh() {
        notify(EventType.REFRESH, null);
    }

    private void notify(EventType type, Object data) {
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    /**
     * 通知类型
     */
    public enum EventType {
        REFRESH,
        ADD,
        DEL,
        UPDATE,
        JOIN,
        Quit
    }

    /**
     * 通知上层用的数据
     */
    public class NotifyCmd {
        public final EventType type;
        public final Object data;

        NotifyCmd(EventType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * 成员加入或退出群
     */
    public class JoinQuit {
        public final String groupID;
        public final String userID;

        JoinQuit(String groupID, String userID) {
            this.groupID = groupID;
            this.userID = userID;
        }
    }
}
