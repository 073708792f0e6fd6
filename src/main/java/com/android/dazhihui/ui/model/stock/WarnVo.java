package com.android.dazhihui.ui.model.stock;

/**
 * A strategy warning the push server sends (JSON): its kind, text, and the stock it is about.
 */
public class WarnVo {

    public int MsgType;
    public int MsgSubType;
    public String msg;
    public ParamVo Param;

    public static class ParamVo {
        public String Code;
        public String Name;
        public String Strategy;
        /** 秒 */
        public long Time;
        public String Home;
        public String URL;
    }
}
