package com.tencent.im.model;

/**
 * 各个 RecentContact item 的提醒 ID
 */
public class ReminderId {
    /**
     * Codes for RecentContact reminder kinds; -1 marks an item with no reminder.
     */
    public static final int INVALID = -1; // 无效
    public static final int SESSION = 0; // 会话消息
    public static final int CONTACT = 1; // 联系人
}
