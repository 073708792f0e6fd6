/*
 * Holds one GroupItem that pairs a group value with its list of child values, and hands out that
 * group value and those children. The get, remove and list methods all read the child list held by
 * the GroupItem.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

import java.util.List;

/**
 * 其他页面的数据类
 */
public class RecyclerViewData<T, S>{
    private GroupItem groupItem;
    public RecyclerViewData(T groupData, List<S> childDatas, boolean isExpand) {
        groupItem = new GroupItem<T,S>(groupData,childDatas,isExpand);
    }

    /**
     * Without the flag, the group starts collapsed (false).
     */
    public RecyclerViewData(T groupData, List<S> childDatas) {
        groupItem = new GroupItem<>(groupData,childDatas,false);
    }

    public RecyclerViewData(T groupData, List<S> childDatas, boolean isExpand, boolean datas) {
        groupItem = new GroupItem<T,S>(groupData,childDatas,false, datas);
    }

    public GroupItem getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(GroupItem groupItem) {
        this.groupItem = groupItem;
    }

    public T getGroupData(){
        return (T)groupItem.getGroupData();
    }

    /**
     * Does nothing when there is no group or hasChilds() is false; otherwise List.remove(int)
     * throws if position is out of range.
     */
    public void removeChild(int position) {
        if(groupItem == null || !groupItem.hasChilds()){
            return;
        }
        groupItem.getChildDatas().remove(position);
    }

    /**
     * Has no guard, so a null group or a bad index throws.
     */
    public S getChild(int position) {
        return (S)groupItem.getChildDatas().get(position);
    }

    public List<S> getAllChild() {
        return groupItem.getChildDatas();
    }
}
