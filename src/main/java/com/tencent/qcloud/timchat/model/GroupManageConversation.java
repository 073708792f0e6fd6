/*
 * Represents the single conversation-list entry for group pendency items such as join requests,
 * under a fixed identify string and the name 群管理. The latest item gives the time and a summary
 * naming the sender and the group. The unread count is set from outside and zeroed when the entry
 * is opened.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.android.dazhihui.R;
import com.tencent.im.activity.GroupshipManageMessageActivity;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * 群管理消息（入群申请等）会话
 */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;

    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        lastMessage = message;
        identify = "GroupManageConversation";
    }

    @Override
    public long getLastMessageTime() {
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
        return R.drawable.nim_avatar_group;
    }

    @Override
    public void navToDetail(Context context) {
        readAllMessage();
        GroupshipManageMessageActivity.start(context);
    }

    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) return "";
        // Both names are looked up on every call in the user and group caches, so the line
        // reflects whatever those caches hold at that moment.
        return UserInfo.getInstance().getName(lastMessage.getFromUser()) + " 申请加入 "
                + GroupInfo.getInstance().getGroupName(lastMessage.getGroupId());
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    @Override
    public String getName() {
        return "群管理";
    }
}
