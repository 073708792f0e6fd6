/*
 * Collects table rows, each a list of strings, in insertion order. The backing list is created on
 * first use, and addList stores the given list itself. toString prints null until a row is added
 * or getList is called.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation.bean;

import java.util.ArrayList;

public class SimulateDataHolder {
private ArrayList<ArrayList<String>> datalist;

public void addList(ArrayList<String> data) {
    if (datalist == null) {
        datalist = new ArrayList<>();
    }
    datalist.add(data);
}

public  ArrayList<ArrayList<String>> getList() {
    if (datalist == null) {
        datalist = new ArrayList<>();
    }
    return datalist;
}


    @Override
    public String toString() {
        return "SimulateDataHolder{" +
                "datalist=" + datalist +
                '}';
    }
}
