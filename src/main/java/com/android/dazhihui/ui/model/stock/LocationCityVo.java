package com.android.dazhihui.ui.model.stock;

public class LocationCityVo {

    public static class DataBean {
    }
}
