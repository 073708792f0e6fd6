/*
 * Lets a contact list add extra function items: it supplies the items, the view holder class that
 * renders them, and a click handler for them.
 */
package com.tencent.im.contact;

import com.tencent.im.model.AbsContactItem;
import com.tencent.im.viewholder.AbsContactViewHolder;

import java.util.List;

public interface ContactsCustomization {

    List<AbsContactItem> onGetFuncItems();

	Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass();

	void onFuncItemClick(AbsContactItem item);
}
