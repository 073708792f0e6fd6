package com.tencent.im.model;

import java.io.Serializable;

/**
 * Serializable holder of one gift's values, each set and read through a plain accessor with no
 * checks.
 */
public class GiftBean implements Serializable {
    private String giftId;
    private String name;
    /**
     * A double, so amounts carry floating-point rounding.
     */
    private double price;
    private String url;
    /**
     * Both flags start false until they are set.
     */
    private boolean custom;
    private boolean selected;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
