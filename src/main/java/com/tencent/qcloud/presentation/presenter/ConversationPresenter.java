/*
 * Subscribes one presenter to four shared event sources (messages, refresh, friendship and group)
 * and turns each notification into a call on the conversation view. A refresh notification also
 * sets firstRefreshed, even when no view is attached. Apart from routing events, it reads the
 * SDK's local conversation list to fill the view, delete a conversation or total the unread
 * counts. The event sources are singletons that keep a reference to this presenter and keep
 * calling update until deleteObservers removes it from all four.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话界面逻辑：订阅消息、关系链、群和刷新事件并转给界面
 */
public class ConversationPresenter implements Observer {

    /**
     * May be null; then update only tracks firstRefreshed and no view call is made.
     */
    private final ConversationView view;

    //是否已收到过 SDK 的首次刷新通知
    public boolean firstRefreshed;

    /**
     * @param view 会话界面，为 null 时只做统计
     */
    public ConversationPresenter(ConversationView view) {
        //注册消息监听
        MessageEvent.getInstance().addObserver(this);
        //注册刷新监听
        RefreshEvent.getInstance().addObserver(this);
        //注册好友关系链监听
        FriendshipEvent.getInstance().addObserver(this);
        //注册群关系监听
        GroupEvent.getInstance().addObserver(this);
        this.view = view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Checked before the null-view return, so the flag is set even for a presenter created
        // without a view.
        if (observable instanceof RefreshEvent) {
            firstRefreshed = true;
        }
        if (view == null) {
            return;
        }
        if (observable instanceof MessageEvent) {
            // Only TIMMessage payloads reach the view; a null payload sent through
            // onNewMessage(null) is ignored here.
            if (data instanceof TIMMessage) {
                view.updateMessage((TIMMessage) data, true);
            }
        } else if (observable instanceof FriendshipEvent) {
            if (data instanceof FriendshipEvent.NotifyCmd) {
                // Command types other than the three listed produce no view call.
                switch (((FriendshipEvent.NotifyCmd) data).type) {
                    case ADD_REQ:
                    case READ_MSG:
                    case ADD:
                        view.updateFriendshipMessage();
                        break;
                }
            }
        } else if (observable instanceof GroupEvent) {
            if (data instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                switch (cmd.type) {
                    case UPDATE:
                        // The command data is cast to String for each of the three group cases; a
                        // payload of another type would throw ClassCastException.
                        view.updateGroupInfo((String) cmd.data);
                        break;
                    case ADD:
                        view.addGroupInfo((String) cmd.data);
                        break;
                    case DEL:
                        view.removeConversation((String) cmd.data);
                        break;
                }
            }
        } else if (observable instanceof RefreshEvent) {
            // Any refresh, full or partial, triggers the same full view refresh; the conversation
            // list payload is not used.
            view.refresh();
        }
    }

    /**
     * 取本地全部会话交给界面
     */
    public void getConversation() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        if (view != null) {
            // The list is fetched even without a view, but it is only handed over when a view
            // exists.
            view.initView(list);
        }
    }

    /**
     * 删除会话及其本地消息
     *
     * @param type 会话类型
     * @param id   会话对象id
     */
    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, id);
    }

    /**
     * 全部会话的未读消息总数
     */
    public long unreadTotal() {
        long total = 0;
        // The counts are summed as a long; for example, conversations with 2, 0 and 5 unread give
        // 7.
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            total += conversation.getUnreadMessageNum();
        }
        return total;
    }

    /**
     * 取消全部事件订阅
     */
    public void deleteObservers() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        FriendshipEvent.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
    }
}
