/*
 * Gathers group events from two sources and re-sends them to its observers as NotifyCmd objects.
 * Group system messages reach update through the MessageEvent subscription made in init. Group
 * tips reach onGroupTipsEvent, the TIMGroupEventListener callback. Creation, deletion and kicks
 * become ADD or DEL with the group id. Info and role changes become UPDATE, and joins and quits
 * become JOIN or Quit with a JoinQuit. A join or quit also sends ADD or DEL when the operator is
 * the signed-in user.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 群相关事件通知（群资料更新、成员加入退出、群解散等）
 */
public class GroupEvent extends Observable implements TIMGroupEventListener, Observer {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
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

    /**
     * 群提示事件在 TIMUserConfigManager 中注册到 SDK；群系统消息（创建、解散、被踢）经消息事件收到
     */
    public void init() {
        // Removing first keeps repeated init calls from subscribing twice.
        MessageEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageEvent) || !(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            // Null elements and anything other than a group system element are skipped, so a
            // message mixing text and system elements yields notices only for the system ones.
            if (elem == null || elem.getType() != TIMElemType.GroupSystem) {
                continue;
            }
            TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
            // Switching on a null enum throws NullPointerException, so a missing subtype is
            // skipped.
            if (systemElem.getSubtype() == null) {
                continue;
            }
            switch (systemElem.getSubtype()) {
                // Being kicked and the group being deleted both take the group off the user's
                // lists, so both send DEL with only the group id.
                case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                case TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE:
                    notify(EventType.DEL, systemElem.getGroupId());
                    break;
                case TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE:
                    notify(EventType.ADD, systemElem.getGroupId());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        // The same null guard as in update; switching on a null tips type would throw.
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
                // Every join is announced with a JoinQuit first, so observers see JOIN before any
                // ADD raised by the same tips element.
                notify(EventType.JOIN, new JoinQuit(elem.getGroupId(), elem.getOpUser()));
                // the signed-in user's own join puts the group on his lists
                if (TIMManager.getInstance().getLoginUser().equals(elem.getOpUser())) {
                    notify(EventType.ADD, elem.getGroupId());
                }
                break;
            case Quit:
            case Kick:
                // Kick and Quit both send Quit, but only a Quit by the signed-in user also sends
                // DEL; a Kick sends Quit alone.
                notify(EventType.Quit, new JoinQuit(elem.getGroupId(), elem.getOpUser()));
                // the signed-in user's own quit takes the group off his lists
                if (elem.getTipsType() == TIMGroupTipsType.Quit
                        && TIMManager.getInstance().getLoginUser().equals(elem.getOpUser())) {
                    notify(EventType.DEL, elem.getGroupId());
                }
                break;
        }
    }

    /**
     * 群资料更新
     */
    private void onGroupUpdate(String groupId) {
        notify(EventType.UPDATE, groupId);
    }

    private void notify(EventType type, Object data) {
        // notifyObservers is silent unless setChanged runs first.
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
