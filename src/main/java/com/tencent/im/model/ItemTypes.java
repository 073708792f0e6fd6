package com.tencent.im.model;

/**
 * RecentContact item类型
 */
public interface ItemTypes {
    int LABEL = -1; // 标签
    int TEXT = -2;
    int FUNC = 0; // 功能
    int FRIEND = 1; // 好友
    int TEAM = 2; // 群
    int TEAM_MEMBER = 3; // 群组成员
    int MSG = 4; // 消息
    int ROBOT = 5; // 机器人消息
    int ROBOT_AVAILABLE = 6; // 机器人应用

    interface TEAMS {
        /**
         * BASE is 2^17, which keeps the team subtypes well clear of the small item-type values
         * above.
         */
        int BASE = 131072;
        int NORMAL_TEAM = BASE + 1; // 普通群
        int ADVANCED_TEAM = BASE + 2; // 高级群
        int CHARACTERISTIC_GROUP = BASE + 3; // 特征分组
        int CREATE_TEAM = BASE + 4; // 创建群聊
        int ADD_TEAM = BASE + 5; // 新增群组
    }
}
