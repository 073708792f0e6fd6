/*
 * Extends the contact list adapter with a selection set keyed by contact identifier, so rows can
 * be marked, cleared and checked by position. Position-based calls look up the row through getItem
 * and act only on ContactItem rows, skipping other row kinds. getSelectedItem turns the stored
 * identifiers back into ContactItem objects. It resolves them as public groups when itemType is
 * 131074 and otherwise as friends or other users, and it drops any identifier whose profile cannot
 * be found.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.query.IContactDataProvider;
import com.tencent.im.util.ContactHelper;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IMContactSelectAdapter extends IMContactDataAdapter {
    /**
     * Holds contact ids rather than positions, so a selection follows the contact, and selecting
     * an id twice keeps one entry.
     */
    private HashSet<String> selects = new HashSet<>();     // 可以标记选中的好友都有哪些

    // 1 = friend items, 131074 = team items
    private int itemType=1;

    public IMContactSelectAdapter(Context context, ContactGroupStrategy strategy, IContactDataProvider dataProvider) {
        super(context, strategy, dataProvider);
    }
    /**
     * itemType decides how getSelectedItem resolves ids; the other constructor leaves it at 1.
     */
    public IMContactSelectAdapter(Context context, ContactGroupStrategy strategy, IContactDataProvider dataProvider,int itemType) {
        super(context, strategy, dataProvider);
        this.itemType=itemType;
    }

    public final void setAlreadySelectedAccounts(List<String> accounts) {
        // Adds to any current selection rather than replacing it; a null list throws
        // NullPointerException.
        selects.addAll(accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * 获取所有被选中的联系人
     */
    public final List<ContactItem> getSelectedItem() {
        // Callers get null rather than an empty list when nothing is selected.
        if(selects.isEmpty()){
            return null;
        }
        List<ContactItem> contactItemList=new ArrayList<ContactItem>();

        // Result order follows HashSet iteration, not the order of rows in the list.
        for (String Id : selects) {
            if(itemType==131074){
                // Only groups found under the "Public" type in the group cache are returned.
                GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", Id);
                if (groupProfile != null) {
                    IContact contact = ContactHelper.makeContactFromTeam(groupProfile);
                    contactItemList.add(new ContactItem(contact,131074));
                }
            }else{
                // Friends resolve through the friendship cache and other ids through the user
                // cache; an id missing from its cache is left out.
                if (FriendshipInfo.getInstance().isFriend(Id)) {
                    FriendProfile profile = FriendshipInfo.getInstance().getProfile(Id);
                    if (profile != null) {
                        IContact contact = ContactHelper.makeContactFromUserInfo(profile);
                        contactItemList.add(new ContactItem(contact,1));
                    }
                } else {
                    TIMUserProfile profile = UserInfo.getInstance().getProfile(Id);
                    if (profile != null) {
                        IContact contact = ContactHelper.makeContactFromUserInfo(profile);
                        contactItemList.add(new ContactItem(contact,1));
                    }
                }

            }

        }

        return contactItemList;
    }

    public final void selectItem(int index) {
        AbsContactItem abs = getItem(index);
        // Non-contact rows are ignored, but the list is still refreshed.
        if(abs != null && abs instanceof ContactItem) {
            IContact contact = ((ContactItem) abs).getContact();
            selects.add(contact.getContactId());
        }

        notifyDataSetChanged();
    }

    public final void selectAllItems() {
        // Each ContactItem row currently in the adapter is added; rows of other kinds are skipped.
        int sz = getCount();
        for(int i = 0; i < sz; i++){
            AbsContactItem abs = getItem(i);
            if(abs != null && abs instanceof ContactItem) {
                IContact contact = ((ContactItem) abs).getContact();
                selects.add(contact.getContactId());
            }
        }

        notifyDataSetChanged();
    }

    public final void cancelAllItem() {
        selects.clear();

        notifyDataSetChanged();
    }

    public boolean hasSelectAllItems() {
        // True when every contact row currently in the list is selected.
        final int count = getCount();
        for (int position = 0; position < count; ++position) {
            // Non-contact rows don't count, so an empty list, or one without contacts, yields
            // true.
            if (getItem(position) instanceof ContactItem && !isSelected(position)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isSelected(int index) {
        AbsContactItem abs = getItem(index);
        if (abs != null && abs instanceof ContactItem)
        {
            return selects.contains(((ContactItem) abs).getContact().getContactId());
        }

        return false;
    }

    public final int getPosition(String identifier)
    {
        int count = getCount();
        // A linear scan returns the first ContactItem row whose id matches, or -1; identifier must
        // be non-null once a contact row is reached.
        for (int i = 0; i < count; i++)
        {
            AbsContactItem item = getItem(i);
            if (item instanceof ContactItem
                    && identifier.equals(((ContactItem) item).getContact().getContactId()))
            {
                return i;
            }
        }

        return -1;
    }

    public final void cancelItem(int index) {
        AbsContactItem abs = getItem(index);
        if(abs != null && abs instanceof ContactItem) {
            IContact contact = ((ContactItem) abs).getContact();
            selects.remove(contact.getContactId());
        }
        notifyDataSetChanged();
    }
    public final void cancelItem(IContact contact) {
        // Unlike the index form, this does not call notifyDataSetChanged, so the list redraws only
        // when the caller refreshes it.
        selects.remove(contact.getContactId());
    }

}
