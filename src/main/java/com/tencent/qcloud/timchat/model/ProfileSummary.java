package com.tencent.qcloud.timchat.model;

import android.content.Context;

/**
 * 资料摘要（好友、群组等列表项共用）
 */
public interface ProfileSummary {

    /**
     * 获取头像资源
     */
    int getAvatarRes();

    /**
     * 获取头像地址
     */
    String getAvatarUrl();

    /**
     * 获取名称
     */
    String getName();

    /**
     * 获取描述信息
     */
    String getDescription();

    /**
     * 获取 id
     */
    String getIdentify();

    /**
     * 获取成员数量（群组）
     */
    int getMemberCount();

    /**
     * 点击处理
     */
    void onClick(Context context);
}
