package com.tencent.im.model;

public interface ContactItemFilter {
    /** true for an item to leave out (or disable). */
    boolean filter(AbsContactItem item);
}
