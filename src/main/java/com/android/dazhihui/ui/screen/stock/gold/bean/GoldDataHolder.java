/*
 * Collects rows of strings, each row a list, into one list created on first use; callers append
 * rows with addList, read them all with getList, and empty them with clear.
 */
package com.android.dazhihui.ui.screen.stock.gold.bean;

import java.util.ArrayList;

public class GoldDataHolder {

    private ArrayList<ArrayList<String>> datalist;

    public void addList(ArrayList<String> list) {
        if (datalist == null)
            datalist = new ArrayList<>();
        datalist.add(list);
    }

    public ArrayList getList() {
        if (datalist == null)
            datalist = new ArrayList<>();

        return datalist;
    }

    public void clear() {
        // Skips clearing when nothing was ever added.
        if (datalist != null && datalist.size() > 0) {
            datalist.clear();
        }
    }

    @Override
    public String toString() {
        return "SimulateDataHolder{" +
                "datalist=" + datalist +
                '}';
    }
}
