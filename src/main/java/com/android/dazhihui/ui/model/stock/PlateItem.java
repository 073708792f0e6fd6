package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.widget.Bounds;

/**
 * One plate (板块) the stock belongs to, as the plate linkage strip shows it.
 */
public class PlateItem {

    public String code;
    public String name;
    public int bid;
    /** 最新、涨跌、涨幅、资金流入 as shown */
    public String zxj;
    public String zd;
    public String zf;
    public String zjlr;
    public int color;
    /** Where the item is drawn, for hit tests. */
    public Bounds rect;
}
