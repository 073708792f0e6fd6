package com.tencent.im.model;

/**
 * A row of a contact list: its type picks the view holder, its group the section it falls in.
 */
public abstract class AbsContactItem {

    public abstract int getItemType();

    public abstract String belongsGroup();
}
