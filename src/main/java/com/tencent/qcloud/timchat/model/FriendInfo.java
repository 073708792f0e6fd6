/*
 * Copies four values out of a friend profile once, at construction, so later changes to the
 * profile are not reflected here. dzhId is null when the profile has no custom info.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.im.model.UserCustomInfo;

/**
 * 好友搜索用的扁平信息：IM 帐号、大智慧帐号、显示名与头像
 */
public class FriendInfo {

    private final String imId;
    private final String dzhId;
    private final String name;
    private final String avatarUrl;

    public FriendInfo(FriendProfile profile) {
        imId = profile.getIdentify();
        UserCustomInfo customInfo = profile.getUserCustomInfo();
        dzhId = customInfo != null ? customInfo.getAc() : null;
        name = profile.getName();
        avatarUrl = profile.getAvatarUrl();
    }

    public String getImId() {
        return imId;
    }

    public String getDzhId() {
        return dzhId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
