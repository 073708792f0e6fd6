package com.android.dazhihui.ui.model.stock;

public class WisdomHostVo {

    public static class HotMsgs {
    }
}
