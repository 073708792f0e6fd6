/*
 * Base for one conversation entry, identified by its id and type. equals and hashCode use only
 * these two, so two objects of the same subclass with the same id and type are equal whatever
 * their name or state. The natural order puts the conversation with the most recent last message
 * first. Subclasses supply the time, unread count, name, avatar, summary and navigation.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话数据
 */
public abstract class Conversation implements Comparable<Conversation> {

    //会话对象id
    protected String identify;

    //会话类型
    protected TIMConversationType type;

    //会话对象名称
    protected String name;

    //排序级别，大的排在前面
    public int level;

    //会话标记位（如置顶）
    private long tag;

    //是否是陌生人会话
    private boolean notFriend;

    /**
     * 获取最后一条消息的时间（秒）
     */
    public abstract long getLastMessageTime();

    /**
     * 获取未读消息数量
     */
    public abstract long getUnreadNum();

    /**
     * 将所有消息标记为已读
     */
    public abstract void readAllMessage();

    /**
     * 获取头像
     */
    public abstract int getAvatar();

    /**
     * 跳转到聊天界面或会话详情
     */
    public abstract void navToDetail(Context context);

    /**
     * 获取最后一条消息摘要
     */
    public abstract String getLastMessageSummary();

    /**
     * 获取名称
     */
    public abstract String getName();

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    /**
     * 标为陌生人会话
     */
    public void setNotFriend() {
        notFriend = true;
    }

    public boolean isNotFriend() {
        return notFriend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        // The identifier comparison is null-safe; two null identifiers with the same type count as
        // equal.
        if (identify == null ? that.identify != null : !identify.equals(that.identify)) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = identify == null ? 0 : identify.hashCode();
        // Mirrors equals, so the same id and type always give the same hash.
        result = 31 * result + (type == null ? 0 : type.hashCode());
        return result;
    }

    /**
     * 最近的会话排在前面
     */
    @Override
    public int compareTo(Conversation another) {
        // The gap is computed as a long and only its sign is returned, so no cast to int can
        // overflow. For example, this at 100 and another at 200 gives a gap of 100 and a result of
        // 1, so this sorts after the more recent one.
        long timeGap = another.getLastMessageTime() - getLastMessageTime();
        if (timeGap > 0) return 1;
        else if (timeGap < 0) return -1;
        return 0;
    }
}
