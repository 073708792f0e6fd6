/*
 * Gson-mapped futures statistics config. isValid rebuilds the market list from the items marked
 * one-way (unilateral = 1) and reports whether any market was found.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FutureStatisticsConfig extends FileInfo {

    public static class Item {
        @SerializedName("market")
        public String market;

        @SerializedName("unilateral")
        public int way;//0:双向 1:单向
    }

    @SerializedName("str")
    public List<String> market;

    @SerializedName("qhdbtj")
    List<Item> qhdbtj;

    /**
     * For example, items {A, 1} and {B, 0} leave market as [A] and return true.
     */
    @Override
    public boolean isValid() {
        if (market != null) {
            // Values read from "str" are discarded; the list holds only markets derived from
            // qhdbtj.
            market.clear();
        }
        if (qhdbtj != null && qhdbtj.size() > 0) {
            for (Item item : qhdbtj) {
                if (item != null && item.way == 1 && item.market != null) {
                    if (market == null) {
                        market = new ArrayList<>();
                    }
                    market.add(item.market);
                }
            }
        }
        // False when no item is one-way or qhdbtj is null or empty.
        return market != null && market.size() > 0;
    }
}
