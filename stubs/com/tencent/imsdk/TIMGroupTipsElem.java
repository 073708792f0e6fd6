// Stands in for the Tencent IM SDK's group tips element: who joined, quit, was removed or
// changed what in a group. The stand-in's group manager makes these for its local groups.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {

    final String groupId;
    final String opUser;
    final TIMGroupTipsType tipsType;
    final long memberNum;
    final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<>();
    final List<TIMGroupTipsElemMemberInfo> memberInfoList = new ArrayList<>();
    final Map<String, TIMGroupMemberInfo> changedMembers = new HashMap<>();

    TIMGroupTipsElem(String groupId, String opUser, TIMGroupTipsType tipsType, long memberNum) {
        this.groupId = groupId;
        this.opUser = opUser;
        this.tipsType = tipsType;
        this.memberNum = memberNum;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedMembers;
    }
}
