/*
 * A contact row that keeps the base holder's rendering and then lets PhoneContactProvider set the
 * row's name from the contact.
 */
package com.tencent.im.viewholder;

import com.tencent.im.activity.PhoneContactProvider;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;

// SUPPRESS CHECKSTYLE

/**
 * 联系人列表项（显示在线状态）
 */
public class OnlineStateContactHolder extends IMContactHolder {
    @Override
    public void refresh(IMContactDataAdapter adapter, int position, ContactItem item) {
        // The base refresh runs first, so the phone name is set after the base holder has filled
        // in the row.
        super.refresh(adapter, position, item);

        IContact contact = item.getContact();
        // set PhoneName
        PhoneContactProvider.getInstance().setPhoneName(name, contact);
    }
}
