package com.android.dazhihui.ui.model.stock;

public class JsonWarnVo {

    public static class CurrentWarnResponse {
    }

    public static class AddWarnVo {
    }
}
