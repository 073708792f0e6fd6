/*
 * Wraps one SDK conversation, single or group, for the conversation list, copying its type and
 * peer into the base fields at construction. The last message is read lazily from the SDK and
 * cached until the setter replaces it. The name is recomputed on every call from the group or
 * friend caches, while the unread count and read marking go straight to the SDK conversation.
 * Opening it starts the team or peer chat screen according to the type. The public server and
 * yaoyue fields are plain data that this class never reads.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.R;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

/**
 * 好友或群聊的会话
 */
public class NomalConversation extends Conversation {

    private final TIMConversation conversation;

    //最后一条消息
    private Message lastMessage;

    //服务端下发的邀约、推荐会话，显示用下面的缓存内容
    public boolean serverYaoyue;
    public boolean serverTuijian;
    public String yaoyueName;
    public String yaoyueoLastMsg;
    public long yaoyueTime;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getPeer() {
        return conversation.getPeer();
    }

    public String getGroupName() {
        return conversation.getGroupName();
    }

    @Override
    public int getAvatar() {
        // Every type other than group gets the default avatar.
        switch (type) {
            case Group:
                return R.drawable.nim_avatar_group;
            default:
                return R.drawable.nim_avatar_default;
        }
    }

    /**
     * 跳转到聊天界面
     */
    @Override
    public void navToDetail(Context context) {
        if (type == TIMConversationType.Group) {
            IMTeamMessageActivity.start(context, identify, SessionHelper.getTeamCustomization(identify), null);
        } else {
            IMP2PMessageActivity.start(context, identify, SessionHelper.getP2pCustomization());
        }
    }

    /**
     * 获取最后一条消息摘要
     */
    @Override
    public String getLastMessageSummary() {
        Message message = getLastMessage();
        return message == null ? "" : message.getSummary();
    }

    public Message getLastMessage() {
        // Only a null cache triggers a read, so once a message is cached it is kept, even if the
        // SDK later has a newer one, until setLastMessage replaces it. If the factory returns
        // null, the read is tried again on the next call.
        if (lastMessage == null) {
            TIMMessage last = conversation.getLastMsg();
            if (last != null) {
                lastMessage = MessageFactory.getMessage(last);
            }
        }
        return lastMessage;
    }

    /**
     * 设置最后一条消息
     */
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 获取名称：群聊为群名，单聊为好友备注或昵称
     */
    @Override
    public String getName() {
        if (type == TIMConversationType.Group) {
            // The group cache's name wins, and the SDK conversation's group name is the fallback
            // when that name is empty.
            name = GroupInfo.getInstance().getGroupName(identify);
            if (TextUtils.isEmpty(name)) name = conversation.getGroupName();
        } else {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            // A friend's name follows remark, then nickname, then id; anyone else is named through
            // the user cache.
            name = profile == null ? UserInfo.getInstance().getName(identify) : profile.getName();
        }
        // Whichever branch ran, an empty result ends up as the peer id.
        if (TextUtils.isEmpty(name)) name = identify;
        return name;
    }

    /**
     * 获取未读消息数量
     */
    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    /**
     * 将所有消息标记为已读
     */
    @Override
    public void readAllMessage() {
        conversation.setReadMessage(null, null);
    }

    /**
     * 获取最后一条消息的时间
     */
    @Override
    public long getLastMessageTime() {
        Message message = getLastMessage();
        // An empty conversation, or one whose last message the factory cannot show, reports 0.
        return message == null ? 0 : message.getMessage().timestamp();
    }
}
