package com.android.dazhihui.ui.model.stock;

public class OpeningVo {

    public static class OpeningInfo {
    }
}
