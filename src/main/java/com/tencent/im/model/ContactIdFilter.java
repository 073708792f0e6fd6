package com.tencent.im.model;

import java.util.Collection;

/**
 * Picks contact rows by id: those in the ids (exclude, the default) or those not in them.
 */
public class ContactIdFilter implements ContactItemFilter {
    private final Collection<String> ids;
    private final boolean exclude;

    public ContactIdFilter(Collection<String> ids) {
        this(ids, true);
    }

    public ContactIdFilter(Collection<String> ids, boolean exclude) {
        this.ids = ids;
        this.exclude = exclude;
    }

    @Override
    public boolean filter(AbsContactItem item) {
        if (!(item instanceof ContactItem) || ids == null) {
            return false;
        }
        boolean contains = ids.contains(((ContactItem) item).getContact().getContactId());
        return exclude == contains;
    }
}
