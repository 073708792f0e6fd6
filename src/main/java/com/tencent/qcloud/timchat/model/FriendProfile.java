/*
 * Wraps an SDK user profile, plus an optional remark, as a list item for the shared
 * profile-summary interface. The display name falls back from remark to nickname to identifier.
 * The avatar URL and the ids come straight from the wrapped profile, and a click opens the
 * personal home page for the identifier. The profile is fixed at construction; only the remark can
 * change afterwards.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.R;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.friendship.TIMFriend;

/**
 * 好友资料
 */
public class FriendProfile implements ProfileSummary {

    private final TIMUserProfile profile;
    private String remark;

    /**
     * Built from a bare profile, the remark stays null, so getName starts from the nickname.
     */
    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public FriendProfile(TIMFriend friend) {
        this.profile = friend.getTimUserProfile();
        this.remark = friend.getRemark();
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.nim_avatar_default;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    /**
     * 显示名：有备注时为备注，否则为昵称，都没有时为 id
     */
    @Override
    public String getName() {
        // Empty and null count alike here. A remark of "" falls through to the nickname, and an
        // empty nickname falls through to the identifier, which is returned even if it is empty as
        // well.
        if (!TextUtils.isEmpty(getRemark())) {
            return getRemark();
        } else if (!TextUtils.isEmpty(profile.getNickName())) {
            return profile.getNickName();
        }
        return profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * 好友不是群组，没有成员
     */
    @Override
    public int getMemberCount() {
        return 0;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getIdentifier() {
        return profile.getIdentifier();
    }

    public String getNickName() {
        return profile.getNickName();
    }

    public String getFaceUrl() {
        return profile.getFaceUrl();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }

    /**
     * 资料中的自定义字段（UserExt），没有时为 null
     */
    public UserCustomInfo getUserCustomInfo() {
        return UserInfo.getInstance().getUserCustomInfo(profile);
    }

    @Override
    public void onClick(Context context) {
        HuixinPersonalHomePageActivity.startActivity(context, getIdentify());
    }
}
