/*
 * Orders group members for sorting by descending role type, then by descending star level, with
 * non-positive star levels treated as zero. Level breaks a tie only when both members have no
 * stars.
 */
package com.tencent.im.helper;

import com.tencent.im.bean.GroupMemberGradeBean;

import java.util.Comparator;

public class ComparatorMembers implements Comparator<GroupMemberGradeBean> {
    @Override
    public int compare(GroupMemberGradeBean m1, GroupMemberGradeBean m2) {
        int ms1 = m1.getStarLevel();
        int ms2 = m2.getStarLevel();
        // Level is a string; Integer.parseInt throws NumberFormatException when it is not a plain
        // integer, even for pairs that the role type already separates.
        int l1 = Integer.parseInt(m1.getLevel());
        int l2 = Integer.parseInt(m2.getLevel());
        if (ms1 <= 0) {
            ms1 = 0;
        }
        if (ms2 <= 0) {
            ms2 = 0;
        }
        int r1,r2;
        r1 = m1.getRoleType();
        r2 = m2.getRoleType();
        if (r1 > r2) {
            return -1;
        } else if (r1 < r2) {
            return 1;
        }
        if (ms1 > ms2) {
            return -1;
        } else if (ms1 < ms2) {
            return 1;
        }
        // Members with equal positive star levels compare as 0 whatever their levels, e.g. stars 3
        // and 3 with levels 5 and 9 give 0.
        if (ms1 == 0) {
            if (l1 > l2) {
                return -1;
            } else if (l1 < l2) {
                return 1;
            }
        }
        return 0;
    }
}
