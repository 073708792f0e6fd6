/*
 * Plain mutable record with public fields and no behaviour; callers fill it in and read it
 * directly.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 存放K线每一个拖动条拖过的点所代表的值和绘图位置
 */

public class WindowData {
    public float position;
    public String type;
    public float x;
    public float y;
    public float y2;
}
