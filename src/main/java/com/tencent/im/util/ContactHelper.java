/*
 * Turns IM friend, conversation and robot models into list-row contacts that carry an id, a
 * display name and a type, while groups are wrapped in TeamContact instead. Each friend,
 * conversation or robot path reads the id and name once and passes them to contact, so later
 * changes to the source model do not show in the returned object.
 */
package com.tencent.im.util;

import android.text.TextUtils;

import com.tencent.im.model.AbsContact;
import com.tencent.im.model.IContact;
import com.tencent.im.model.RobotData;
import com.tencent.im.model.TeamContact;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.UserInfo;

/**
 * Makes the contact of a list row from the IM models.
 */
public class ContactHelper {

    public static IContact makeContactFromUserInfo(final FriendProfile profile) {
        return contact(profile.getIdentify(), profile.getName(), IContact.Type.Friend);
    }

    public static IContact makeContactFromUserInfo(final TIMUserProfile profile) {
        return contact(profile.getIdentifier(), profile.getNickName(), IContact.Type.Friend);
    }

    public static IContact makeContactFromTeam(GroupProfile team) {
        return new TeamContact(team);
    }

    public static IContact makeContactFromConversation(NomalConversation conversation) {
        return contact(conversation.getIdentify(), conversation.getName(), IContact.Type.Msg);
    }

    public static IContact makeContactFromRobot(RobotData robot) {
        // The robot's name is looked up by its accid in UserInfo; when that gives null or "", the
        // row shows the accid.
        return contact(robot.getAccid(), UserInfo.getInstance().getName(robot.getAccid()), IContact.Type.Robot);
    }

    /** A contact of that id and type, named by its name or else by its id. */
    private static IContact contact(final String id, final String name, final int type) {
        return new AbsContact() {
            @Override
            public String getDisplayName() {
                // TextUtils.isEmpty counts null and "" alike, so a profile with the name "" shows
                // its id, e.g. "u123".
                return TextUtils.isEmpty(name) ? id : name;
            }

            @Override
            public String getContactId() {
                return id;
            }

            @Override
            public int getContactType() {
                return type;
            }
        };
    }
}
