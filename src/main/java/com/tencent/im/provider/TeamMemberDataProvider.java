/*
 * Keeps each group's last known member list in a static map keyed by group id, with every access
 * that touches the map done under the class lock. setMembersInfo replaces a group's list,
 * addMembersInfo merges members in by user id, and the readers return either a copy of the list or
 * a single card name. provide turns a copy into TEAM_MEMBER contact items filtered with
 * ContactDataProvider.hit.
 */
package com.tencent.im.provider;

import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.ItemTypes;
import com.tencent.im.model.TeamMemberContact;
import com.tencent.im.query.TextQuery;
import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The member lists of the groups, as last fetched, for lists, name cards and @ choices.
 */
public class TeamMemberDataProvider {
    /**
     * Each stored list is a private copy owned by the map; readers receive copies instead of these
     * lists.
     */
    private static final Map<String, List<TIMGroupMemberInfo>> membersByGroup = new HashMap<>();

    public static synchronized void setMembersInfo(String groupId, List<TIMGroupMemberInfo> members) {
        // A null input stores an empty list, so the group still counts as known.
        membersByGroup.put(groupId, members == null ? new ArrayList<TIMGroupMemberInfo>() : new ArrayList<>(members));
    }

    /** Adds the members not yet in the group's list, or replaces those already there. */
    public static synchronized void addMembersInfo(String groupId, List<TIMGroupMemberInfo> members) {
        List<TIMGroupMemberInfo> list = membersByGroup.get(groupId);
        if (list == null) {
            // An unknown group takes the input whole through setMembersInfo; that call re-enters
            // the class lock the thread already holds.
            setMembersInfo(groupId, members);
            return;
        }
        if (members == null) {
            // Null members leave a known group's list unchanged.
            return;
        }
        for (TIMGroupMemberInfo member : members) {
            // The merge matches members by getUser. For example, [a, b] merged with [b', c] gives
            // [a, b', c]; a user repeated in the input is added the first time and replaced the
            // second. Each lookup scans the list, so the cost grows with both sizes.
            int index = indexOf(list, member.getUser());
            if (index >= 0) {
                list.set(index, member);
            } else {
                list.add(member);
            }
        }
    }

    public static synchronized List<TIMGroupMemberInfo> getmMemberInfoList(String groupId) {
        List<TIMGroupMemberInfo> list = membersByGroup.get(groupId);
        // Null for a group never set, unlike the empty list kept for a group set with no members.
        return list == null ? null : new ArrayList<>(list);
    }

    /** The member's card name in the group, or null when the member is not known. */
    public static synchronized String getNameCard(String groupId, String user) {
        List<TIMGroupMemberInfo> list = membersByGroup.get(groupId);
        if (list == null) {
            return null;
        }
        int index = indexOf(list, user);
        // The card name itself can be null even when the member is found.
        return index >= 0 ? list.get(index).getNameCard() : null;
    }

    /**
     * Not synchronized, but it works only on the copy from getmMemberInfoList; an unknown group
     * gives an empty list.
     */
    public static List<AbsContactItem> provide(TextQuery query, String groupId) {
        List<AbsContactItem> items = new ArrayList<>();
        List<TIMGroupMemberInfo> members = getmMemberInfoList(groupId);
        if (members == null) {
            return items;
        }
        for (TIMGroupMemberInfo member : members) {
            TeamMemberContact contact = new TeamMemberContact(member);
            if (ContactDataProvider.hit(contact, query)) {
                items.add(new ContactItem(contact, ItemTypes.TEAM_MEMBER));
            }
        }
        return items;
    }

    private static int indexOf(List<TIMGroupMemberInfo> list, String user) {
        for (int i = 0; i < list.size(); i++) {
            // Calls equals on each stored member's user id.
            if (list.get(i).getUser().equals(user)) {
                return i;
            }
        }
        return -1;
    }
}
