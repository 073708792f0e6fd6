/*
 * Serializable holder of a period, a show type and a list of HotVideoPushStockVo entries. The
 * fields are package-private, and the getters return the stored references, so the list is shared
 * with whoever set it.
 */
package com.android.dazhihui.ui.model.stock;

import java.io.Serializable;
import java.util.ArrayList;

public class HotVideoVo implements Serializable {
    String Period;
    String ShowType;
    ArrayList<HotVideoPushStockVo> stocklist;

    public String getPeriod() {
        return this.Period;
    }

    public void setPeriod(String period) {
        this.Period = period;
    }

    public ArrayList<HotVideoPushStockVo> getStocklist() {
        return this.stocklist;
    }

    public void setStocklist(ArrayList<HotVideoPushStockVo> stocklist) {
        this.stocklist = stocklist;
    }

    public String getShowType() {
        return this.ShowType;
    }

    public void setShowType(String showType) {
        this.ShowType = showType;
    }
}
