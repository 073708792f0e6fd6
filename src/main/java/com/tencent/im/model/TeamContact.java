/*
 * Adapts a group ProfileSummary to the contact model. The group identifier serves as the id and as
 * the fallback display name, and the contact type is 2.
 */
package com.tencent.im.model;

import android.text.TextUtils;

import com.tencent.qcloud.timchat.model.ProfileSummary;

/**
 * 群联系人
 */
public class TeamContact extends AbsContact {

    private ProfileSummary team;

    public TeamContact(ProfileSummary team) {
        this.team = team;
    }

    @Override
    public String getContactId() {
        // A null team gives an empty id instead of throwing.
        return team == null ? "" : team.getIdentify();
    }

    @Override
    public String getDisplayName() {
        String name = team.getName();
        // An empty or null group name falls back to the identifier.
        return TextUtils.isEmpty(name) ? team.getIdentify() : name;
    }

    public ProfileSummary getTeam() {
        return team;
    }

    @Override
    public int getContactType() {
        // 2 marks a group, while TeamMemberContact uses 3.
        return 2;
    }
}
