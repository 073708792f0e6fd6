/*
 * Holds one group of the expandable list: the group data, its child list, an expand flag that can
 * be changed, and a foot flag fixed when the group is built. BaseRecyclerViewAdapter reads these
 * values to decide how many rows the group takes.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

import java.util.List;

/**
 * 可展开列表的一组：组数据、子项数据、是否展开；尾部组只占一行
 */
public class GroupItem<T, S> extends BaseItem {

    private T groupData;
    private List<S> childDatas;
    private boolean isExpand;
    /**
     * Has no setter, so a group stays a foot or an ordinary group for its whole life.
     */
    private boolean isFoot;

    public GroupItem(T groupData, List<S> childDatas, boolean isExpand) {
        // Ordinary groups are built with isFoot false.
        this(groupData, childDatas, isExpand, false);
    }

    /**
     * @param isFoot 是否为列表尾部（如“没有更多”）
     */
    public GroupItem(T groupData, List<S> childDatas, boolean isExpand, boolean isFoot) {
        this.groupData = groupData;
        this.childDatas = childDatas;
        this.isExpand = isExpand;
        this.isFoot = isFoot;
    }

    @Override
    public boolean isParent() {
        // Every GroupItem reports itself as a parent.
        return true;
    }

    public T getGroupData() {
        return groupData;
    }

    public void setGroupData(T groupData) {
        this.groupData = groupData;
    }

    public List<S> getChildDatas() {
        return childDatas;
    }

    public void setChildDatas(List<S> childDatas) {
        this.childDatas = childDatas;
    }

    /**
     * False for both a null list and an empty list.
     */
    public boolean hasChilds() {
        return childDatas != null && childDatas.size() > 0;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isFoot() {
        return isFoot;
    }
}
