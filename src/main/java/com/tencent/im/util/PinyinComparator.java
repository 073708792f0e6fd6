package com.tencent.im.util;

import com.tencent.im.model.SortModel;

import java.util.Comparator;

/**
 * Sorts phone contacts by their index letter, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if ("#".equals(l1) && !"#".equals(l2)) {
            return 1;
        } else if (!"#".equals(l1) && "#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
