package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The "win at the open" (开盘) reply (JSON): Result 0 with a message and link, 1 market closed,
 * 2 not ready yet.
 */
public class OpeningVo {

    public DataVo Data;

    public static class DataVo {
        public List<OpeningInfo> RepDataWinAtOpenTodayInfo;
    }

    public static class OpeningInfo {
        public int Result;
        public String Msg;
        public String ClickURL;
    }
}
