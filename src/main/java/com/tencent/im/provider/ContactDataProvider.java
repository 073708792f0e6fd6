/*
 * Builds the list of contacts that hit a text query for the item types given at construction.
 * provide handles each type in turn, reading friends from FriendshipInfo and groups from
 * GroupInfo, and wraps each one as a ContactItem. addIfHit keeps only the items that hit, and hit
 * is public so that TeamMemberDataProvider can apply the same match. The results follow the order
 * of itemTypes, then the order of each source list.
 */
package com.tencent.im.provider;

import android.text.TextUtils;

import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.model.ItemTypes;
import com.tencent.im.query.IContactDataProvider;
import com.tencent.im.query.PinYin;
import com.tencent.im.query.TextQuery;
import com.tencent.im.util.ContactHelper;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.ProfileSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The contacts of the given item types that match a query: friends (FRIEND), the public groups
 * (TEAM, ADVANCED_TEAM), or those the user created (CREATE_TEAM) or joined (ADD_TEAM).
 */
public class ContactDataProvider implements IContactDataProvider {
    /**
     * Kept as passed; an empty array yields an empty result.
     */
    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        // Each entry is handled separately, so a type given twice adds the same contacts twice.
        for (int itemType : itemTypes) {
            switch (itemType) {
                case ItemTypes.FRIEND:
                    List<FriendProfile> friends = FriendshipInfo.getInstance().getFriendProfileList();
                    // A null friend list adds nothing.
                    if (friends != null) {
                        for (FriendProfile friend : friends) {
                            addIfHit(items, new ContactItem(ContactHelper.makeContactFromUserInfo(friend), ItemTypes.FRIEND), query);
                        }
                    }
                    break;
                case ItemTypes.TEAM:
                // TEAM and ADVANCED_TEAM both add the public groups, so listing both adds each
                // group twice.
                case ItemTypes.TEAMS.ADVANCED_TEAM:
                    addTeams(items, GroupInfo.getInstance().getGroupListByType(GroupInfo.publicGroup), query);
                    break;
                case ItemTypes.TEAMS.CREATE_TEAM:
                    addTeams(items, GroupInfo.getInstance().getCreateGroupListByType(GroupInfo.publicGroup), query);
                    break;
                case ItemTypes.TEAMS.ADD_TEAM:
                    addTeams(items, GroupInfo.getInstance().getAddGroupListByType(GroupInfo.publicGroup), query);
                    break;
                default:
                    // Unknown types are ignored.
                    break;
            }
        }
        return items;
    }

    /**
     * A null list adds nothing; summaries that are not GroupProfile instances are skipped.
     */
    private static void addTeams(List<AbsContactItem> items, List<ProfileSummary> teams, TextQuery query) {
        if (teams == null) {
            return;
        }
        for (ProfileSummary team : teams) {
            if (team instanceof GroupProfile) {
                // Each group is tagged as TEAM, whichever of the group cases it came from.
                addIfHit(items, new ContactItem(ContactHelper.makeContactFromTeam((GroupProfile) team), ItemTypes.TEAM), query);
            }
        }
    }

    private static void addIfHit(List<AbsContactItem> items, ContactItem item, TextQuery query) {
        if (hit(item.getContact(), query)) {
            items.add(item);
        }
    }

    /**
     * Every contact hits an empty query; else the query must be part of the name, of its pinyin,
     * or of the id.
     */
    public static boolean hit(IContact contact, TextQuery query) {
        // A null query or empty text matches every contact.
        if (query == null || TextUtils.isEmpty(query.text)) {
            return true;
        }
        // A null name or id becomes "", so only the other parts can hit.
        String name = contact.getDisplayName() == null ? "" : contact.getDisplayName().toLowerCase(Locale.US);
        String id = contact.getContactId() == null ? "" : contact.getContactId().toLowerCase(Locale.US);
        // The query text is matched as it is against the lower-cased name, its pinyin and the id,
        // so "ali" hits "Alice" and "wang" hits the pinyin "wangwu" of "王五".
        return name.contains(query.text) || PinYin.getPinYin(name).contains(query.text) || id.contains(query.text);
    }
}
