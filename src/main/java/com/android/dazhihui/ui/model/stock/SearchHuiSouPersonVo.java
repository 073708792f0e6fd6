package com.android.dazhihui.ui.model.stock;

public class SearchHuiSouPersonVo {

    public static class ResultBean {
    }
}
