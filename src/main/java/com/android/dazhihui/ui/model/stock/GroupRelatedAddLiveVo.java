package com.android.dazhihui.ui.model.stock;

public class GroupRelatedAddLiveVo {

    public static class ResultBean {
    }
}
