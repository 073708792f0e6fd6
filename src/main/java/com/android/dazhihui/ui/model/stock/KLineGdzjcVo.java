package com.android.dazhihui.ui.model.stock;

/**
 * 股东增减持 (shareholder changes) shown on the K-line.
 */
public class KLineGdzjcVo {

    public static class GdzjcItem {
        /** 股东名称、类型 */
        public String gdmc;
        public String gdlx;
        /** 变动方向、数量、均价, 占总股本 */
        public String bdfx;
        public String bdsl;
        public String bdjz;
        public String zzgb;
    }
}
