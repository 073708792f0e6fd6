package com.tencent.im.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * How a contact list is cut into sections: each group key has an order and a title (an empty
 * title makes a section without a label row). By default an item goes to the group its
 * belongsGroup names; a group that was never added is left out.
 */
public class ContactGroupStrategy implements Comparator<String> {
    public static final String GROUP_SHARP = "#";

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    protected final void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /** The groups A to Z at the given order, then "#" after them. */
    protected final void addABC(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            String letter = String.valueOf(c);
            add(letter, order, letter);
        }
        add(GROUP_SHARP, order + 1, GROUP_SHARP);
    }

    public String belongs(AbsContactItem item) {
        return item.belongsGroup();
    }

    public final boolean has(String group) {
        return group != null && orders.containsKey(group);
    }

    public final String getTitle(String group) {
        return titles.get(group);
    }

    @Override
    public final int compare(String lhs, String rhs) {
        int l = orders.get(lhs);
        int r = orders.get(rhs);
        return l != r ? (l < r ? -1 : 1) : lhs.compareTo(rhs);
    }
}
