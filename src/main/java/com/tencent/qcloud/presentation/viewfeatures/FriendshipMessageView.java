package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

import java.util.List;

/**
 * 好友关系链消息界面的接口
 */
public interface FriendshipMessageView {

    /**
     * 获取好友关系链管理系统最后一条消息的回调
     *
     * @param message     最后一条消息
     * @param unreadCount 未读数
     */
    void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unreadCount);

    /**
     * 获取好友关系链管理最后一条系统消息的回调
     *
     * @param message     消息列表
     * @param unreadCount 未读数
     */
    void onGetFriendshipMessage(List<TIMFriendPendencyItem> message, long unreadCount);
}
