package com.android.dazhihui.ui.model.stock;

public class KLineGdzjcVo {

    public static class GdzjcItem {
    }
}
