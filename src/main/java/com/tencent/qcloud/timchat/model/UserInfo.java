/*
 * Process-wide singleton that caches IM user data: profiles, group name cards, group owners, admin
 * lists, group certification info, status values from profile custom fields, and member star
 * levels. Profile getters that miss the cache start an asynchronous fetch and return null or a
 * fallback, so callers see full data only after the fetch callback fills userProfileList. The
 * getName overloads combine these caches with friend, robot and special-account data into one
 * display name, ending at the raw user id.
 */
package com.tencent.qcloud.timchat.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.dazhihui.ui.huixinhome.GroupTipMessageConfigManager;
import com.google.gson.Gson;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.UStatusCustonInfo;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 用户信息
 */

public class UserInfo {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;
    private Map<String, TIMUserProfile> userProfileList = new HashMap<>();
    /**
     * Each key is the user id joined directly to the group id, built in setTeamRemark and read the
     * same way in getMemberNameCard.
     */
    private Map<String, String> memberNameCardList = new HashMap<>();
    private Map<String, String> groupCreatorList = new HashMap<>();
    private Map<String, List<GroupAdminVo>> groupAdministartorList = new HashMap<>();
    //用于判断是否为认证群
    private Map<String, CertInfoVo> groupCertInfoList = new HashMap<>();


    /**
     * Static set-like map of user ids whose status type is "1", filled by parseUserProfileCuston;
     * this class only adds entries to it.
     */
    public static Map<String, String> USofficialMap = new HashMap<>();

    public static boolean inviteConfigLoaded = false;

    /**
     * Maps a user id to the status string parsed from the profile's UStatus custom field.
     */
    public Map<String, String> groupUStatusList = new HashMap<>();

    /**
     * Maps an account id to its star level, filled by setUserStar.
     */
    private Map<String, Integer> starMap = new HashMap<>();

    public static UserInfo getInstance() {
        return ourInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public interface UserInfoCallBack {
        void onSuccess(List<TIMUserProfile> timUserProfile);

        void onError();
    }

    /**
     * 获取用户信息
     *
     * @param identify
     * @param callBack
     */
    public void getUserProfile(String identify, @Nullable final UserInfoCallBack callBack) {
        List<String> identifyList = new ArrayList<>();
        identifyList.add(identify);
        getUserProfile(identifyList, callBack);
    }

    /**
     * Requests the profiles of all given ids in one getUsersProfile call. On success, every
     * returned profile is cached by identifier and its custom fields parsed before the optional
     * callback runs, so the callback can already read the cache.
     */
    public void getUserProfile(List<String> identifyList, @Nullable final UserInfoCallBack callBack) {
        TIMFriendshipManager.getInstance().getUsersProfile(identifyList, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.e("UserInfo", "getUsersProfile failed: " + i + " desc");
                // A failure is only logged, and is passed on only if a callback was given.
                if (callBack != null) {
                    callBack.onError();
                }
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Log.e("UserInfo", "getUsersProfile succ");
                for (TIMUserProfile profile : timUserProfiles) {
                    userProfileList.put(profile.getIdentifier(), profile);
                    parseUserProfileCuston(profile);
                }
                if (callBack != null) {
                    callBack.onSuccess(timUserProfiles);
                }
            }
        });
    }


    /**
     * Only the UStatus field is decoded here: its bytes are read as JSON into groupUStatusList,
     * and a type of "1" also marks the user in USofficialMap. Any failure, such as malformed JSON
     * or a missing type, is caught and logged, and earlier entries stay unchanged.
     */
    public void parseUserProfileCuston(TIMUserProfile profile) {
        try {
            Map custom = profile.getCustomInfo();
            if (custom != null) {
                byte[] bytes = (byte[]) custom.get("UserExt");
                byte[] bytesUserCert = (byte[]) custom.get("UserCert");
                byte[] bytesUstatus = (byte[]) custom.get("UStatus");
                if (bytesUstatus != null) {
                    String userCustomInfo = new String(bytesUstatus);
                    Gson g = new Gson();
                    UStatusCustonInfo ustatusinfo = g.fromJson(userCustomInfo, UStatusCustonInfo.class);
                    groupUStatusList.put(profile.getIdentifier(), ustatusinfo.getStatus());
                    if (ustatusinfo.getType().equals("1")) {
                        USofficialMap.put(profile.getIdentifier(), ustatusinfo.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", "解析自定义出错");
        }
    }

    public Map<String, TIMUserProfile> getUserProfileList() {
        return userProfileList;
    }

    /**
     * Only members with a non-empty name card are stored, so a member whose card became empty
     * keeps any earlier cached card.
     */
    public void setTeamRemark(String groupId, List<TIMGroupMemberInfo> list) {

        for (TIMGroupMemberInfo info : list) {
            if (!TextUtils.isEmpty(info.getNameCard())) {
                memberNameCardList.put(info.getUser() + groupId, info.getNameCard());
            }
        }
    }

    /**
     * Returns null when no card is cached for this user in this group.
     */
    public String getMemberNameCard(String userId, String groupId) {
        return memberNameCardList.get(userId + groupId);
    }

    /**
     * 从缓存获取用户资料，缓存中没有时异步拉取并返回null
     */
    public TIMUserProfile getProfile(String userId) {
        // An empty id returns null without any network request.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        TIMUserProfile profile = userProfileList.get(userId);
        if (profile != null) {
            return profile;
        }
        List<String> identifyList = new ArrayList<>();
        identifyList.add(userId);
        // This fetch has no callback; its result only lands in the cache, so a later call returns
        // the profile.
        getUserProfile(identifyList, null);
        return null;
    }


    /**
     * Records each group's owner by group id; a null or empty list leaves the map untouched.
     */
    public void setGroupCreator(List<TIMGroupDetailInfoResult> list) {
        if (list == null || list.size() <= 0) {
            return;
        }


        for (int i = 0; i < list.size(); i++) {

            groupCreatorList.put(list.get(i).getGroupId(), list.get(i).getGroupOwner());
        }
    }

    public String getGroupCreator(String groupId) {
        return groupCreatorList.get(groupId);
    }

    /**
     * Null or empty lists are ignored, so this method cannot clear a group's admin list;
     * removeGroupAdministartorList does that.
     */
    public void setGroupAdministartorList(String groupId, List<GroupAdminVo> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        if (groupAdministartorList != null) {
            groupAdministartorList.put(groupId, list);
        }
    }

    public List<GroupAdminVo> getGroupAdminstrator(String groupId) {
        return groupAdministartorList.get(groupId);
    }


    /**
     * Scans the cached admins linearly, comparing each accid with the account. Unlike
     * isGroupManager, the owner is not counted.
     */
    public boolean isGroupAdminstrator(String groupId, String userAcc) {
        List<GroupAdminVo> list = getGroupAdminstrator(groupId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (userAcc.equals(list.get(i).getAccid())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否为群管理员或群主
     *
     * @param groupId 群id
     * @param userAcc 用户Acc
     * @return
     */
    public boolean isGroupManager(String groupId, String userAcc) {
        List<GroupAdminVo> list = getGroupAdminstrator(groupId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (userAcc.equals(list.get(i).getAccid())) {
                    return true;
                }
            }
        }
        // Falls back to the cached owner, so an owner who is not in the admin list still counts as
        // a manager. Both values must be non-empty.
        String groupCreator = getGroupCreator(groupId);
        if (!TextUtils.isEmpty(groupCreator) && !TextUtils.isEmpty(userAcc)) {
            if (userAcc.equals(groupCreator)) {
                return true;
            }
        }

        return false;
    }

    public void setGroupCertInfo(String groupId, CertInfoVo certInfoVo) {
        groupCertInfoList.put(groupId, certInfoVo);
    }

    public CertInfoVo getGroupCertInfo(String groupId) {
        return groupCertInfoList.get(groupId);
    }


    /**
     * 获取用户认证信息
     *
     * @param userId
     * @return
     */

    public UserProfileCustomCertVo getRenzhengInfo(String userId) {
        UserProfileCustomCertVo userCert = null;
        // Goes through getProfile, so an uncached user gives null now and starts a fetch that lets
        // a later call succeed.
        TIMUserProfile profile = UserInfo.getInstance().getProfile(userId);
        if (profile != null) {
            Map custom = profile.getCustomInfo();
            byte[] bytesUserCert = (byte[]) custom.get("UserCert");

            if (bytesUserCert != null) {
                String userCustomInfo = new String(bytesUserCert);
                if (!TextUtils.isEmpty(userCustomInfo)) {
                    Gson g = new Gson();
                    userCert = g.fromJson(userCustomInfo, UserProfileCustomCertVo.class);
                    if (userCert == null) return null;
                    // The cert counts only if at least one of these five fields is non-empty;
                    // otherwise null is returned, as if no cert existed.
                    if (!TextUtils.isEmpty(userCert.getEdu()) || !TextUtils.isEmpty(userCert.getHydr())
                            || !TextUtils.isEmpty(userCert.getGrsf()) || !TextUtils.isEmpty(userCert.getZmt())
                            || !TextUtils.isEmpty(userCert.getGsjg())) {
                    } else {
                        userCert = null;
                    }
                }

            }
        }
        return userCert;
    }

    /**
     * 获取群认证信息描述
     *
     * @param groupId
     * @return
     */
    public String getGroupCertInfoVip(String groupId) {

        // Null means no cert info is cached for the group, while an empty string means cert info
        // exists but has no description.
        CertInfoVo certInfoVo = groupCertInfoList.get(groupId);
        if (certInfoVo == null) {
            return null;
        }
        if (TextUtils.isEmpty(certInfoVo.getInfo())) {
            return "";
        }
        return certInfoVo.getInfo();

    }

    /**
     * 获取当前群是否为认证vip群
     * true为vip群
     * false 不是vip群
     *
     * @param groupId
     * @return
     */
    public boolean getGroupIsVip(String groupId) {

        CertInfoVo certInfoVo = groupCertInfoList.get(groupId);
        if (certInfoVo == null) {
            // A missing entry starts a group detail fetch and reports false until the cert info is
            // cached; type 1 marks a VIP group.
            GroupManagerPresenter.getGroupDetailInfo(groupId);
            return false;
        }
        if (certInfoVo.getType() == 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取当前群是否为认证实体店群
     * true为实体店群
     * false 不是实体店群
     *
     * @param groupId
     * @return
     */
    public boolean getGroupIsShop(String groupId) {

        CertInfoVo certInfoVo = groupCertInfoList.get(groupId);
        if (certInfoVo == null) {
            // Uses the same lazy fetch as getGroupIsVip, but this check reads status 1 instead of
            // type.
            GroupManagerPresenter.getGroupDetailInfo(groupId);
            return false;
        }
        if (certInfoVo.getStatus() == 1) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Dropping the cached admin list lets a later setGroupAdministartorList store a fresh one.
     */
    public void removeGroupAdministartorList(String groupId) {
        if (groupAdministartorList != null && groupAdministartorList.containsKey(groupId))
            groupAdministartorList.remove(groupId);
    }

    /**
     * 获取群成员的展示名字
     * 群成员昵称->nickName
     * 群id昵称->Ac
     * account
     *
     * @param item
     * @return
     */
    public String getDisPlayName(TIMUserProfile item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getNickName())) {
                return item.getNickName();
            } else if (getUserCustomInfo(item) != null) {
                return getUserCustomInfo(item).getAc();
            } else {
                return item.getIdentifier();
            }
        }
        return "";
    }

    /**
     * Parses the UserExt custom bytes as JSON; returns null when the profile has no custom map or
     * no UserExt entry.
     */
    public UserCustomInfo getUserCustomInfo(TIMUserProfile userProfile) {
        Map custom = userProfile.getCustomInfo();
        if (custom != null) {
            byte[] bytes = (byte[]) custom.get("UserExt");
            if (bytes != null) {
                String userCustomInfo = new String(bytes);
                Gson g = new Gson();
                return g.fromJson(userCustomInfo, UserCustomInfo.class);
            }
        }
        return null;
    }

    /**
     * Name precedence runs: configured tip account name, robot name, special system account name,
     * then a fixed "short video message" label. Next, for a friend, come the remark, name or Ac,
     * then the cached profile's display name, and finally the user id. For example, a non-friend
     * whose profile is not cached gets back the id, while getProfile starts a fetch so a later
     * call returns the nickname.
     */
    public String getName(String userId) {
        if (GroupTipMessageConfigManager.getInstance().getConfigVo() != null
                && userId.equals(GroupTipMessageConfigManager.getInstance().getConfigVo().getAccid())) {
            return GroupTipMessageConfigManager.getInstance().getConfigVo().getName();
        }
        if (IMMessageManager.getInstance().isRobot(userId)) {
            return IMMessageManager.getInstance().getRobotName(userId);
        }
        if (IMMessageManager.getInstance().isSpecialAccount(userId)) {
            return IMMessageManager.getInstance().getSystemUserByAccid(userId).getName();
        }
        if (IMMessageManager.getInstance().isUgsvVideo(userId)) {
            return "短视频消息";
        }
        if (FriendshipInfo.getInstance().isFriend(userId)) {
            FriendProfile mFriendProfile = FriendshipInfo.getInstance().getProfile(userId);
            if (mFriendProfile != null) {
                if (!TextUtils.isEmpty(mFriendProfile.getRemark())) {
                    return mFriendProfile.getRemark();
                }
                if (!TextUtils.isEmpty(mFriendProfile.getName())) {
                    return mFriendProfile.getName();
                }
                UserCustomInfo customInfo = mFriendProfile.getUserCustomInfo();
                if (customInfo != null) {
                    String ac = customInfo.getAc();
                    if (!TextUtils.isEmpty(ac)) {
                        return ac;
                    }
                }
            }
        }

        //非好友或好友资料中没有可用名字
        TIMUserProfile userProfile = UserInfo.getInstance().getProfile(userId);
        String name = UserInfo.getInstance().getDisPlayName(userProfile);

        if (TextUtils.isEmpty(name)) {
            return userId;
        }
        return name;
    }

    /**
     * 名字为空时异步拉取用户资料并更新到TextView
     *
     * @param userId
     * @param name
     * @return
     */
    public String getName(String userId, final TextView name) {
        // A fetch is made when getName(String) yields empty text, or falls back to userId while the
        // profile is not cached yet. The TextView is then filled once the profile
        // arrives, and errors are ignored.
        String userName = getName(userId);
        if (TextUtils.isEmpty(userName)
                || (userName.equals(userId) && !userProfileList.containsKey(userId))) {
            UserInfoCallBack userInfoCallBack = new UserInfoCallBack() {
                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfile) {
                    if (timUserProfile != null && timUserProfile.size() > 0) {
                        try {
                            String name2 = UserInfo.getInstance().getDisPlayName(timUserProfile.get(0));
                            // A view rebound meanwhile to another sender no longer shows this id.
                            if (TextUtils.isEmpty(name.getText()) || userId.contentEquals(name.getText())) {
                                name.setText(name2);
                            }
                        } catch (Exception e) {

                        }

                    }
                }

                @Override
                public void onError() {

                }
            };
            // The fetch both caches the profile and runs the callback above.
            UserInfo.getInstance().getUserProfile(userId, userInfoCallBack);
        }
        return userName;
    }


    /**
     * The group name card wins only when a group id is given; otherwise, or when no card is
     * cached, the general getName result is used.
     */
    public String getName(String userId, String groupId) {
        String name = null;
        if (!TextUtils.isEmpty(groupId)) {
            name = UserInfo.getInstance().getMemberNameCard(userId, groupId);
        }
        if (TextUtils.isEmpty(name)) {
            name = UserInfo.getInstance().getName(userId);
        }
        return name;

    }

    /**
     * 获取用户account
     *
     * @return
     */
    public String getDzhAccount(String superId) {
        // Returns the Ac value from the cached profile's UserExt data. An empty id, an uncached
        // profile or a missing Ac returns superId unchanged.
        if (!TextUtils.isEmpty(superId)) {
            TIMUserProfile profile = UserInfo.getInstance().getProfile(superId);
            if (profile != null) {
                UserCustomInfo customInfo = UserInfo.getInstance().getUserCustomInfo(profile);
                if (customInfo != null) {
                    if (!TextUtils.isEmpty(customInfo.getAc())) {
                        return customInfo.getAc();
                    }
                }
            }
        }

        return superId;
    }


    /**
     * A star of 0 is replaced by the level that GroupMemberLevelBean.chageGrade derives from the
     * grade. A bean whose star or grade fails to parse is skipped without affecting the others,
     * and a later bean with the same accid overwrites an earlier one.
     */
    public void setUserStar(List<GroupMemberLevelBean> beans) {
        for (GroupMemberLevelBean bean : beans) {
            try {
                int star = Integer.parseInt(bean.star);
                if (star == 0) {
                    int grade = Integer.parseInt(bean.grade);
                    star = GroupMemberLevelBean.chageGrade(grade);
                }
                starMap.put(bean.accid, star);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取用户星级
     *
     * @param accid
     * @return
     */
    public int getUserStar(String accid) {
        // Accounts that setUserStar never stored get 0.
        if (starMap.containsKey(accid)) {
            return starMap.get(accid);
        }

        return 0;
    }


}
