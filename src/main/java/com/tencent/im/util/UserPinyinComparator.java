package com.tencent.im.util;

import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.query.TextComparator;

import java.util.Comparator;

/**
 * Sorts group members by the pinyin of their names.
 */
public class UserPinyinComparator implements Comparator<GroupMemberGradeBean> {

    @Override
    public int compare(GroupMemberGradeBean o1, GroupMemberGradeBean o2) {
        return TextComparator.compareIgnoreCase(o1.getName(), o2.getName());
    }
}
