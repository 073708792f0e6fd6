// Stands in for the Tencent IM SDK's group manager: making, joining, leaving and dismissing
// groups, and reading them, on the groups kept on this device. With no server, joining a group
// needs no one's approval; joins and quits are told to the group event listener as group tips.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.LocalGroups;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.List;

public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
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
        Callbacks.succeed(callback, LocalGroups.get().create(param.groupId, param.type, param.name, self()));
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            Callbacks.fail(callback, Callbacks.ERR_NOT_LOGGED_IN);
            return;
        }
        int code = LocalGroups.get().join(groupId, self());
        if (code == 0) {
            tip(groupId, TIMGroupTipsType.Join);
        }
        Callbacks.answer(callback, code);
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
        Callbacks.answer(callback, LocalGroups.get().delete(groupId, self()));
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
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

    /** Tells the group event listener that the signed-in user joined or quit the group. */
    private void tip(String groupId, TIMGroupTipsType type) {
        final TIMGroupEventListener listener = TIMManager.getInstance().getUserConfig().groupEventListener;
        if (listener == null) {
            return;
        }
        List<TIMGroupMemberInfo> members = LocalGroups.get().members(groupId, null);
        final TIMGroupTipsElem elem = new TIMGroupTipsElem(groupId, self(), type, members == null ? 0 : members.size());
        Callbacks.post(() -> listener.onGroupTipsEvent(elem));
    }
}
