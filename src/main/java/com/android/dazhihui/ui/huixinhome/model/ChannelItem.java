package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;

/**
 * 一个频道：id、名称、排序、是否已选(1 已选)以及关联的股票代码
 */
public class ChannelItem implements Serializable {
    public int id;
    public String name;
    public int orderId;
    public int selected;
    public String code;

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public ChannelItem(int id, String name, int orderId, int selected, String code) {
        this(id, name, orderId, selected);
        this.code = code;
    }
}
