/*
 * One option inside a JobTypes entry, with a parent id and int flags; selected starts false.
 */
package com.tencent.im.bean;

public class JobTypeItem {
    // 职业类型列表optional元素的字段
    public int id;
    public String name;
    public int exclusive;
    public int isDefault;
    public int parentID;
    public int parentMultiple;
    public boolean selected = false;// 是否被选中
}
