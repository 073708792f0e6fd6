/*
 * Represents the single conversation-list entry that collects friend requests, under a fixed
 * identify string and the name 新朋友. It holds the latest pending request, which gives the time and
 * the summary line. Callers set the unread count, and opening the entry clears it before it
 * launches the friend-request management screen.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.android.dazhihui.R;
import com.tencent.im.activity.FriendshipManageMessageActivity;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

/**
 * 好友关系链消息（好友申请）会话
 */
public class FriendshipConversation extends Conversation {

    private TIMFriendPendencyItem lastMessage;

    private long unreadCount;

    public FriendshipConversation(TIMFriendPendencyItem message) {
        lastMessage = message;
        identify = "FriendshipConversation";
    }

    @Override
    public long getLastMessageTime() {
        // With no pending request the time is 0 and the summary is empty, so a null item is never
        // dereferenced.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void readAllMessage() {
        unreadCount = 0;
    }

    @Override
    public int getAvatar() {
        return R.drawable.nim_avatar_default;
    }

    @Override
    public void navToDetail(Context context) {
        readAllMessage();
        FriendshipManageMessageActivity.start(context);
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) return "";
        return UserInfo.getInstance().getName(lastMessage.getIdentifier()) + " 请求添加好友";
    }

    public void setLastMessage(TIMFriendPendencyItem message) {
        lastMessage = message;
    }

    @Override
    public String getName() {
        return "新朋友";
    }
}
