/*
 * Keeps the chosen contacts in order, followed by a null entry that stays last so the row ends
 * with an empty slot. Additions go in before that entry, and getSelectedContacts leaves it out.
 * Each cell is a round avatar loaded by contact id.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the chosen contacts in a row, followed by one empty slot (an item of null).
 */
public class IMContactSelectAvatarAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The null placeholder is the last entry after the constructor, after removeAll and after
     * every insert.
     */
    private final List<IContact> selectedContacts = new ArrayList<>();

    public IMContactSelectAvatarAdapter(Context context) {
        this.context = context;
        selectedContacts.add(null);
    }

    public void addContact(IContact contact) {
        // The contact is inserted before the placeholder. For example, adding C to [A, B, null]
        // gives [A, B, C, null].
        selectedContacts.add(selectedContacts.size() - 1, contact);
        notifyDataSetChanged();
    }

    public void addAll(List<ContactItem> items) {
        if (items != null) {
            for (ContactItem item : items) {
                selectedContacts.add(selectedContacts.size() - 1, item.getContact());
            }
        }
        notifyDataSetChanged();
    }

    public void removeContact(IContact contact) {
        // The loop stops before the last index, so the null placeholder is never compared. Only
        // the first entry with an equal contact id is removed, and nothing happens when none
        // matches.
        for (int i = 0; i < selectedContacts.size() - 1; i++) {
            if (selectedContacts.get(i).getContactId().equals(contact.getContactId())) {
                selectedContacts.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public IContact remove(int position) {
        IContact contact = selectedContacts.remove(position);
        notifyDataSetChanged();
        return contact;
    }

    public void removeAll() {
        selectedContacts.clear();
        selectedContacts.add(null);
        notifyDataSetChanged();
    }

    public List<IContact> getSelectedContacts() {
        // Returns a copy without the placeholder, so changes to it do not reach the adapter.
        return new ArrayList<>(selectedContacts.subList(0, selectedContacts.size() - 1));
    }

    @Override
    public int getCount() {
        return selectedContacts.size();
    }

    @Override
    public IContact getItem(int position) {
        return selectedContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleImageView avatar = convertView instanceof CircleImageView ? (CircleImageView) convertView : new CircleImageView(context);
        int size = ScreenUtil.dip2px(36);
        // Layout params are set on every bind, recycled views included, giving a 36dp square cell.
        avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        IContact contact = getItem(position);
        if (contact == null) {
            // The placeholder slot shows no image; clearing it also drops a picture left behind by
            // a recycled cell.
            avatar.setImageDrawable(null);
        } else {
            GlideCacheUtil.getInstance().loadImage(context, CommonUtils.getAvatar(contact.getContactId()), avatar, R.drawable.nim_avatar_default);
        }
        return avatar;
    }
}
