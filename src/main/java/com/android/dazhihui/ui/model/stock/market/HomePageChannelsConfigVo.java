package com.android.dazhihui.ui.model.stock.market;

public class HomePageChannelsConfigVo {

    public static class ResDataBean {
    }
}
