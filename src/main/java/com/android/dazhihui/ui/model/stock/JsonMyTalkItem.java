package com.android.dazhihui.ui.model.stock;

public class JsonMyTalkItem {

    public static class ReplyItem {
    }
}
