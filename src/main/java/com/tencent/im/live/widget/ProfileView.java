/*
 * Callbacks that deliver user profiles to a view: a coded batch result, or one profile.
 */
package com.tencent.im.live.widget;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface ProfileView {

    void updateUserInfo(int code, List<TIMUserProfile> userProfiles);

    void updateProfileInfo(TIMUserProfile user);

}
