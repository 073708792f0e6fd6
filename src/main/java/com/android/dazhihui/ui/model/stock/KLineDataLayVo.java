package com.android.dazhihui.ui.model.stock;

public class KLineDataLayVo {

    public static class DataLayItem {
    }
}
