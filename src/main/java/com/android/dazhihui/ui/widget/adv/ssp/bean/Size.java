package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * Width and height in pixels, as sent in an ad request and read from an ad's material.
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Size{width=" + width + ", height=" + height + '}';
    }
}
