/*
 * Wraps one friend-request pending item. It reads the identifier, wording and time from the item
 * and the display name from the shared UserInfo. The direction is stored separately in type, which
 * starts as incoming.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

/**
 * 好友申请未决项
 */
public class FriendFuture {

    /** 别人发来的申请 */
    public static final int TYPE_COME_IN = 1;
    /** 自己发出的申请 */
    public static final int TYPE_SEND_OUT = 2;

    private final TIMFriendPendencyItem futureItem;

    private int type = TYPE_COME_IN;

    public FriendFuture(TIMFriendPendencyItem item) {
        futureItem = item;
    }

    public TIMFriendPendencyItem getFutureItem() {
        return futureItem;
    }

    public String getIdentify() {
        return futureItem.getIdentifier();
    }

    public String getName() {
        return UserInfo.getInstance().getName(futureItem.getIdentifier());
    }

    /** 申请附言，未填时为默认附言 */
    public String getMessage() {
        String wording = futureItem.getAddWording();
        // Null or empty wording is replaced by the default request text.
        return wording == null || wording.isEmpty() ? "请求添加你为好友" : wording;
    }

    public long getAddTime() {
        return futureItem.getAddTime();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
