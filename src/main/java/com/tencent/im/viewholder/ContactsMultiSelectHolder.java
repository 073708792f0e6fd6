/*
 * Select-contact row holder that always shows the checkbox by passing multi as true.
 */
package com.tencent.im.viewholder;

public class ContactsMultiSelectHolder extends ContactsSelectHolder {
    public ContactsMultiSelectHolder() {
        super(true);
    }
}
