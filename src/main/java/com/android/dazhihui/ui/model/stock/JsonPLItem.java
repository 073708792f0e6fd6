package com.android.dazhihui.ui.model.stock;

public class JsonPLItem {

    public static class UtilsItem {
    }

    public static class Attr {
    }
}
