/*
 * Adapts a group member record to the contact model. The user id serves as the contact id, and the
 * display name prefers the member's group name card over the name looked up through UserInfo.
 */
package com.tencent.im.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

/**
 * 群成员
 */
public class TeamMemberContact extends AbsContact {

    private TIMGroupMemberInfo teamMember;

    public TeamMemberContact(TIMGroupMemberInfo teamMember) {
        this.teamMember = teamMember;
    }

    @Override
    public String getContactId() {
        return teamMember.getUser();
    }

    @Override
    public String getDisplayName() {
        if (!TextUtils.isEmpty(teamMember.getNameCard())) {
            return teamMember.getNameCard();
        }
        // Used when the name card is null or empty.
        return UserInfo.getInstance().getName(this.teamMember.getUser());
    }

    public TIMGroupMemberInfo getTeamMember() {
        return teamMember;
    }

    @Override
    public int getContactType() {
        // 3 marks a group member, while TeamContact uses 2.
        return 3;
    }
}
