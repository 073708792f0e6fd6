package com.android.dazhihui.ui.model.stock;

public class CityConfigVo {

    public static class DataBean {
    }
}
