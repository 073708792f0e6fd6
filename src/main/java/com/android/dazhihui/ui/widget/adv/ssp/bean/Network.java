package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * The device's network in an ad request: its type, the SIM operator code and the cell id.
 */
public class Network {
    //网络类型
    public int type;
    //运营商
    public int cellular_operator;
    //基站ID
    public String cellular_id;
}
