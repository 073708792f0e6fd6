package com.tencent.im.model;

import android.text.TextUtils;

import com.tencent.im.query.TextComparator;

/**
 * A contact (friend, group, member...) shown as a row of the given item type, in the section of
 * the first letter of its name ("#" when it has none).
 */
public class ContactItem extends AbsContactItem implements Comparable<ContactItem> {
    private final IContact contact;
    private final int dataItemType;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }

    @Override
    public String belongsGroup() {
        String group = TextComparator.getLeadingUp(contact.getDisplayName());
        return TextUtils.isEmpty(group) ? ContactGroupStrategy.GROUP_SHARP : group;
    }

    @Override
    public int compareTo(ContactItem item) {
        return TextComparator.compareIgnoreCase(contact.getDisplayName(), item.getContact().getDisplayName());
    }
}
