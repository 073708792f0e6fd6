package com.android.dazhihui.ui.model.stock;

/**
 * A stock pushed with a hot video (JSON).
 */
public class HotVideoPushStockVo {

    public String code;
    public String name;
}
