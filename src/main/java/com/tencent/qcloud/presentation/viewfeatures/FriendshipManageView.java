package com.tencent.qcloud.presentation.viewfeatures;

/**
 * 好友关系链管理界面的接口
 */
public interface FriendshipManageView {

    /**
     * 修改好友分组回调
     *
     * @param code 返回码
     * @param info 分组名
     */
    void onChangeGroup(int code, String info);

    /**
     * 删除好友回调
     *
     * @param code 返回码
     */
    void onDelFriend(int code);

    /**
     * 添加好友回调
     *
     * @param code 返回码
     */
    void onAddFriend(int code);
}
