/*
 * Wraps an SDK group member record in a Serializable class that only stores it and hands it back.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {

    /**
     * 群成员信息
     */
    private TIMGroupMemberInfo  groupMemberInfo;

    public GroupMemberInfo(TIMGroupMemberInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public TIMGroupMemberInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

}
