/*
 * Holds one Item of twelve figures, five long and seven int percentage fields, for a given
 * StockVo. The object only stores and returns the Item: setData replaces it and getData hands back
 * the same reference.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

public final class Stock3020_100Vo {

    /**
     * Plain bean: setters store values without checks, and as a non-static inner class an instance
     * needs an enclosing Stock3020_100Vo to be created.
     */
    public class Item {
        private long time;
        private long dtzc;
        private int dtzcPct;
        private long dtjc;
        private int dtjcPct;
        private long ktzc;
        private int ktzcPct;
        private long ktjc;
        private int ktjcPct;
        private int jdtzcPct;
        private int jktzcPct;
        private int dzjrdPct;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getDtzc() {
            return dtzc;
        }

        public void setDtzc(long dtzc) {
            this.dtzc = dtzc;
        }

        public int getDtzcPct() {
            return dtzcPct;
        }

        public void setDtzcPct(int dtzcPct) {
            this.dtzcPct = dtzcPct;
        }

        public long getDtjc() {
            return dtjc;
        }

        public void setDtjc(long dtjc) {
            this.dtjc = dtjc;
        }

        public int getDtjcPct() {
            return dtjcPct;
        }

        public void setDtjcPct(int dtjcPct) {
            this.dtjcPct = dtjcPct;
        }

        public long getKtzc() {
            return ktzc;
        }

        public void setKtzc(long ktzc) {
            this.ktzc = ktzc;
        }

        public int getKtzcPct() {
            return ktzcPct;
        }

        public void setKtzcPct(int ktzcPct) {
            this.ktzcPct = ktzcPct;
        }

        public long getKtjc() {
            return ktjc;
        }

        public void setKtjc(long ktjc) {
            this.ktjc = ktjc;
        }

        public int getKtjcPct() {
            return ktjcPct;
        }

        public void setKtjcPct(int ktjcPct) {
            this.ktjcPct = ktjcPct;
        }

        public int getJdtzcPct() {
            return jdtzcPct;
        }

        public void setJdtzcPct(int jdtzcPct) {
            this.jdtzcPct = jdtzcPct;
        }

        public int getJktzcPct() {
            return jktzcPct;
        }

        public void setJktzcPct(int jktzcPct) {
            this.jktzcPct = jktzcPct;
        }

        public int getDzjrdPct() {
            return dzjrdPct;
        }

        public void setDzjrdPct(int dzjrdPct) {
            this.dzjrdPct = dzjrdPct;
        }
    }

    /**
     * Marked non-null and set by the only constructor; nothing here reads it.
     */
    @NonNull
    private StockVo stock;
    /**
     * Null until setData is called.
     */
    private Item data;

    public Stock3020_100Vo(@NonNull StockVo stock) {
        this.stock = stock;
    }

    /**
     * Returns the stored reference, so changes made through its setters are seen by every holder
     * of it.
     */
    public Item getData() {
        return data;
    }

    /**
     * Replaces any previous Item; null is accepted.
     */
    public void setData(Item data) {
        this.data = data;
    }
}
