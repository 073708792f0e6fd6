// Stands in for the Tencent IM SDK's extended group manager: group details, members and the
// signed-in user's membership, and changes to them, on the groups kept on this device. A member
// removed gets a group system notice.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.Callbacks;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManagerExt {

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;
        String introduction;
        TIMGroupAddOpt addOption;
        Map<String, byte[]> customInfo = new HashMap<>();

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public ModifyGroupInfoParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }

        /** The custom fields to set, to be filled in and handed back. */
        public Map<String, byte[]> getCustomInfo() {
            return customInfo;
        }

        public ModifyGroupInfoParam setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo = customInfo;
            return this;
        }
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        String nameCard;
        int roleType;
        long silence = -1;
        TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setNameCard(String nameCard) {
            this.nameCard = nameCard;
            return this;
        }

        public ModifyMemberInfoParam setRoleType(int roleType) {
            this.roleType = roleType;
            return this;
        }

        /** Mutes the member for this many seconds; 0 lets the member speak again. */
        public ModifyMemberInfoParam setSilence(long seconds) {
            this.silence = seconds;
            return this;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            this.receiveMessageOpt = opt;
            return this;
        }
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }
    }

    private static String self() {
        return TIMManager.getInstance().getLoginUser();
    }

    /** The groups' details; as the SDK, none is read while no one is signed in (6014). */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        if (self().isEmpty()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        for (String groupId : groupIds) {
            list.add(LocalGroups.get().info(groupId));
        }
        Callbacks.succeed(callback, list);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        getGroupMembersInfo(groupId, null, callback);
    }

    /** The named members (all when users is null); 10010 when the group is not known here. */
    public void getGroupMembersInfo(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        List<TIMGroupMemberInfo> members = LocalGroups.get().members(groupId, users);
        if (members == null) {
            Callbacks.fail(callback, LocalGroups.ERR_GROUP_NOT_FOUND);
        } else {
            Callbacks.succeed(callback, members);
        }
    }

    /** The signed-in user's membership: 10010 when the group is not known, 10007 when not in it. */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callback) {
        TIMGroupSelfInfo info = LocalGroups.get().self(groupId, self());
        if (info != null) {
            Callbacks.succeed(callback, info);
        } else {
            Callbacks.fail(callback, LocalGroups.get().exists(groupId) ? LocalGroups.ERR_NOT_GROUP_MEMBER
                    : LocalGroups.ERR_GROUP_NOT_FOUND);
        }
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callback) {
        int code = LocalGroups.get().modify(param, self());
        if (code == LocalGroups.OK) {
            TIMGroupManager.getInstance().tip(param.groupId, TIMGroupTipsType.ModifyGroupInfo);
        }
        Callbacks.answer(callback, code);
    }

    /**
     * Unlike the SDK, whose server lets only a group's owner or admins change roles or mute
     * members, this stub applies the change whoever is signed in, and with no one signed in at
     * all.
     */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callback) {
        Callbacks.answer(callback, LocalGroups.get().modify(param));
    }

    /**
     * Unlike the SDK, which refuses a caller the group does not allow to remove members, this stub
     * removes the named users for any caller, signed in or not, and answers for them one by one.
     */
    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        if (!LocalGroups.get().exists(param.groupId)) {
            Callbacks.fail(callback, LocalGroups.ERR_GROUP_NOT_FOUND);
            return;
        }
        List<TIMGroupMemberResult> results = LocalGroups.get().remove(param.groupId, param.members);
        for (TIMGroupMemberResult result : results) {
            if (result.getResult() == 1) {
                TIMManager.getInstance().sendGroupSystemNotice(result.getUser(), param.groupId, self(),
                        TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE);
            }
        }
        Callbacks.succeed(callback, results);
    }
}
