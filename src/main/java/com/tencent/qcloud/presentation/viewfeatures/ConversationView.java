package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * 会话列表界面的接口
 */
public interface ConversationView {

    /**
     * 初始化界面或刷新界面
     */
    void initView(List<TIMConversation> conversationList);

    /**
     * 更新最新消息显示
     *
     * @param message 最后一条消息
     * @param notify  是否刷新列表
     */
    void updateMessage(TIMMessage message, boolean notify);

    /**
     * 更新好友关系链消息
     */
    void updateFriendshipMessage();

    /**
     * 删除会话
     */
    void removeConversation(String identify);

    /**
     * 更新群信息
     */
    void updateGroupInfo(String identify);

    /**
     * 加入了新群
     */
    void addGroupInfo(String identify);

    /**
     * 刷新
     */
    void refresh();
}
