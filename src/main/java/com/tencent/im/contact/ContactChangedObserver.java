/*
 * Callback contract for contact changes: an implementer receives lists of account ids when friends
 * are added, updated or deleted, or are moved into or out of the blacklist.
 */
package com.tencent.im.contact;

import java.util.List;

public interface ContactChangedObserver {

    /**
     * 添加或更新了好友，参数为好友的id列表
     */
    void onAddedOrUpdatedFriends(List<String> accounts);

    /**
     * 删除了好友，参数为好友的id列表
     */
    void onDeletedFriends(List<String> accounts);

    /**
     * 添加到黑名单，参数为好友的id列表
     */
    void onAddUserToBlackList(List<String> accounts);

    /**
     * 从黑名单移除，参数为好友的id列表
     */
    void onRemoveUserFromBlackList(List<String> accounts);
}
