package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * Price warning (预警) messages in JSON: one stock's conditions, and the server's list of them.
 * A condition that is not set is sent as -1.
 */
public class JsonWarnVo {

    /** One stock's warning conditions. */
    public static class AddWarnVo {
        /** 代码、名称 */
        public String SC;
        public String SN;
        /** 涨到、跌到 */
        public float PG;
        public float PS;
        /** 日涨幅、日跌幅、日换手率 */
        public float Inc;
        public float Dec;
        public float Exc;
        /** 五分钟涨幅、跌幅 */
        public float HS;
        public float FS;
        /** 提醒方式 */
        public int VA;
        /** 小数位数 */
        public int Pre;
    }

    /** The server's reply: the user's current warnings. */
    public static class CurrentWarnResponse {
        public List<AddWarnVo> StkLists;
    }
}
