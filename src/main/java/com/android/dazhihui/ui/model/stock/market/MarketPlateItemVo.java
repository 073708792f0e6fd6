/*
 * Holds one plate cell's name and the market code passed when opened.
 */
package com.android.dazhihui.ui.model.stock.market;

public class MarketPlateItemVo {
    public String name;
    public int code;

    public MarketPlateItemVo(String name, int code) {
        super();
        this.name = name;
        this.code = code;
    }
}
