package com.android.dazhihui.ui.model.stock;

public class KLineCjhbVo {

    public static class CjhbItem {
    }

    public static class MinData {
    }
}
