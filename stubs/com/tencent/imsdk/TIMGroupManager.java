// Stands in for the Tencent IM SDK's group manager: making, joining, leaving and dismissing
// groups, inviting, join requests, and reading them, on the groups kept on this device. A join
// follows the group's join option; joins and quits are told to the group event listener as
// group tips, and a dismissal to the other members as a group system notice.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.LocalGroups;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;
        final List<String> members = new ArrayList<>();
        String introduction;
        TIMGroupAddOpt addOption;
        final Map<String, byte[]> customInfo = new HashMap<>();

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        /** The members besides the owner; only their identifiers are taken. */
        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> infos) {
            members.clear();
            for (TIMGroupMemberInfo info : infos) {
                members.add(info.getUser());
            }
            return this;
        }

        public CreateGroupParam setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public CreateGroupParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }

        public CreateGroupParam setCustomInfo(String key, byte[] value) {
            customInfo.put(key, value);
            return this;
        }
    }

    private static String self() {
        return TIMManager.getInstance().getLoginUser();
    }

    /** Makes a group owned by the signed-in user and answers its identifier. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        String id = LocalGroups.get().create(param.groupId, param.type, param.name, self(),
                param.members, param.introduction, param.addOption, param.customInfo);
        Callbacks.succeed(callback, id);
        // the service tells the initial members, its maker among them, that the group was made
        for (TIMGroupMemberInfo member : LocalGroups.get().members(id, null)) {
            TIMManager.getInstance().sendGroupSystemNotice(member.getUser(), id, self(),
                    TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE);
        }
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        boolean wasMember = LocalGroups.get().self(groupId, self()) != null;
        int code = LocalGroups.get().apply(groupId, self(), reason);
        if (code == 0 && !wasMember && LocalGroups.get().self(groupId, self()) != null) {
            tip(groupId, TIMGroupTipsType.Join);
        }
        Callbacks.answer(callback, code);
    }

    /** Puts users into a group the signed-in user is in. */
    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        if (LocalGroups.get().self(groupId, self()) == null) {
            Callbacks.fail(callback, LocalGroups.get().exists(groupId) ? Callbacks.ERR_NOT_GROUP_MEMBER
                    : Callbacks.ERR_GROUP_NOT_FOUND);
            return;
        }
        Callbacks.succeed(callback, LocalGroups.get().invite(groupId, users));
    }

    /** The join requests to the groups the signed-in user owns or administers. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        Callbacks.succeed(callback, LocalGroups.get().pendencyList(self(), param));
    }

    /** Marks the join requests up to timestamp as read. */
    public void reportGroupPendency(long timestamp, TIMCallBack callback) {
        LocalGroups.get().readPendencies(self(), timestamp);
        Callbacks.succeed(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        int code = LocalGroups.get().quit(groupId, self());
        if (code == 0) {
            tip(groupId, TIMGroupTipsType.Quit);
        }
        Callbacks.answer(callback, code);
    }

    /** Dismisses a group; only its owner may (10007 for anyone else). */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        List<TIMGroupMemberInfo> members = LocalGroups.get().members(groupId, null);
        int code = LocalGroups.get().delete(groupId, self());
        if (code == 0) {
            for (TIMGroupMemberInfo member : members) {
                if (!member.getUser().equals(self())) {
                    TIMManager.getInstance().sendGroupSystemNotice(member.getUser(), groupId, self(),
                            TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE);
                }
            }
        }
        Callbacks.answer(callback, code);
    }

    /** The signed-in user's groups; as the SDK, none is read while no one is signed in (6014). */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        Callbacks.succeed(callback, LocalGroups.get().groupsOf(self()));
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIds, callback);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, callback);
    }

    public void getGroupMembersInfo(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupId, users, callback);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callback) {
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, callback);
    }

    /** Tells the group event listener of the signed-in user's change to the group (join, quit, its details). */
    public void tip(String groupId, TIMGroupTipsType type) {
        final TIMGroupEventListener listener = TIMManager.getInstance().getUserConfig().groupEventListener;
        if (listener == null) {
            return;
        }
        List<TIMGroupMemberInfo> members = LocalGroups.get().members(groupId, null);
        final TIMGroupTipsElem elem = new TIMGroupTipsElem(groupId, self(), type, members == null ? 0 : members.size());
        Callbacks.post(() -> listener.onGroupTipsEvent(elem));
    }
}
