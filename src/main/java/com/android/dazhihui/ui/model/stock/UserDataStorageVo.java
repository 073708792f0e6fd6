/*
 * Holds one user's app settings as a single object that can be saved with Java serialization or as
 * JSON. Nested beans group the settings for K-line indicators, refresh rates, VIP switches, push
 * switches and intraday signal options. Gson annotations map several fields to short keys, or to
 * keys that cannot be Java names. The platform and version come from AppSettings2 when an instance
 * is built. Every nested bean starts as a fresh default instance, so a new object has no null
 * sections.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.util.DzhLog;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDataStorageVo implements Serializable {
    /**
     * Fixed on purpose: changing it makes Java deserialization reject objects written before the
     * change.
     */
    private static final long serialVersionUID = 8584392639069175039L;
    /**
     * Package-private with no accessor in this class, and it has no annotation, so its JSON key is
     * the field name itself.
     */
    NewKlineSetting klineset;
    private VipsettingBean vipsetting = new VipsettingBean();
    /**
     * Java deserialization of a Serializable class does not run these initializers, so a restored
     * object keeps its stored platform and version rather than the current ones.
     */
    private String platform = AppSettings2.getInstance().getPlatform();
    private String version = AppSettings2.getInstance().getVersion();
    private KlinesettingBean klinesetting = new KlinesettingBean();
    private RefreshsettingBean refreshsetting = new RefreshsettingBean();
    private int skin;// 皮肤
    private int screenlighted;// 是否保持屏幕常亮 0否1是
    /**
     * Read and written through getShowFMPopwindow and setShowFMPopwindow, but its JSON and
     * serialized name stays isfmalert.
     */
    private int isfmalert;
    private int wifishowheaderimage;
    private int shortline;
    private int isshowstockhistory;// 首页搜索框中是否显示历史数据 0否1是
    private int isflash;
    private int tenaccelerate;
    private int selfstockhigh;
    private PushsettingBean pushsetting = new PushsettingBean();
    private ShortlinesettingBean shortlinesetting = new ShortlinesettingBean();
    private int wifiautoplay;// WIFI环境下自动播放

    public KlinesettingBean getKlinesetting() {
        return klinesetting;
    }

    public void setKlinesetting(KlinesettingBean klinesetting) {
        this.klinesetting = klinesetting;
    }

    public RefreshsettingBean getRefreshsetting() {
        return refreshsetting;
    }

    public void setRefreshsetting(RefreshsettingBean refreshsetting) {
        this.refreshsetting = refreshsetting;
    }

    public void clearOldKlinesetting() {
    }

    /* -----------------------K线和分时信息表示类-----------------------------------------*/
    public static class KlinesettingBean implements Serializable {
        /**
         * Each indicator starts as a default bean with isshow 0 and an empty or null parameter, so
         * a fresh object shows no indicator until it is filled.
         */
        private Ma ma = new Ma();
        private VolBean vol = new VolBean();
        private MacdBean macd = new MacdBean();
        private KdjBean kdj = new KdjBean();
        private RsiBean rsi = new RsiBean();
        private BiasBean bias = new BiasBean();
        private CciBean cci = new CciBean();
        private WrBean wr = new WrBean();
        private BollBean boll = new BollBean();
        private DmaBean dma = new DmaBean();
        private int adjprice;
        private int breach;
        private int section;
        /**
         * The annotation pins the JSON key to this exact spelling, so renaming the field leaves
         * stored data readable.
         */
        @SerializedName("jhjj")
        int jhjj;
        /**
         * Defaults to -1, not 0, so a fresh instance can be told apart from one where the value
         * was explicitly set to 0.
         */
        @SerializedName("kechuang")
        int kechuang = -1;
        /**
         * Defaults to 1, unlike the other int flags here, which default to 0.
         */
        @SerializedName("simulVolume")
        int simulVolume = 1;
        public int enema;

        public static class Ma implements Serializable {
            public int isshow;// 是否显示标记字段；0表示不显示；1表示显示
            /**
             * Parameters are kept as strings and the list starts empty rather than null, so
             * callers can add to it without a null check.
             */
            public List<String> value = new ArrayList<String>();// 指标参数数组
        }

        public static class VolBean implements Serializable {
            public int isshow;// 是否显示标记字段；0表示不显示；1表示显示
            public List<String> value = new ArrayList<String>();// 指标参数数组
            public int index;// 该指标所属的副图位置
        }

        public static class MacdBean implements Serializable {
            public int isshow;
            public String mvalue;
            /**
             * short and long are Java keywords, so the fields take other names and the annotations
             * map them back to the JSON keys short and long.
             */
            @SerializedName("short")
            public String shortX;
            @SerializedName("long")
            public String longX;
            public int index;// 该指标所属的副图位置
        }

        public static class KdjBean implements Serializable {
            public int isshow;
            public List<String> value = new ArrayList<String>();// KDJ指标参数
            public int index;// 该指标所属的副图位置
        }

        public static class RsiBean implements Serializable {
            public int isshow;
            public List<String> value = new ArrayList<String>();// RSI指标参数
            public int index;// 该指标所属的副图位置
        }

        public static class BiasBean implements Serializable {
            public int isshow;
            public List<String> value = new ArrayList<String>();// BIAS指标参数
            public int index;// 该指标所属的副图位置
        }

        public static class CciBean implements Serializable {
            public int isshow;
            public String value;// CCI指标参数
            public int index;// 该指标所属的副图位置
        }

        public static class WrBean implements Serializable {
            public int isshow;
            public String value;// WR指标参数
            public int index;// 该指标所属的副图位置
        }

        public static class BollBean implements Serializable {
            public int isshow;
            /**
             * Both Bollinger parameters are stored as strings and start null, unlike the
             * list-valued indicators.
             */
            public String standarddev;
            public String width;
            public int index;// 该指标所属的副图位置
        }

        public static class DmaBean implements Serializable {
            public int isshow;
            public String mvalue;
            @SerializedName("short")
            public String shortX;
            /**
             * As in MacdBean, the annotations restore the JSON keys short and long, which cannot
             * be used as field names.
             */
            @SerializedName("long")
            public String longX;
            public int index;// 该指标所属的副图位置
        }

        public int getAdjprice() {
            return adjprice;
        }

        public void setAdjprice(int adjprice) {
            this.adjprice = adjprice;
        }

        public int getBreach() {
            return breach;
        }

        public void setBreach(int breach) {
            this.breach = breach;
        }

        public int getSection() {
            return section;
        }

        public void setSection(int section) {
            this.section = section;
        }

        public VolBean getVol() {
            return vol;
        }

        public void setVol(VolBean vol) {
            this.vol = vol;
        }

        public MacdBean getMacd() {
            return macd;
        }

        public void setMacd(MacdBean macd) {
            this.macd = macd;
        }

        public KdjBean getKdj() {
            return kdj;
        }

        public void setKdj(KdjBean kdj) {
            this.kdj = kdj;
        }

        public RsiBean getRsi() {
            return rsi;
        }

        public void setRsi(RsiBean rsi) {
            this.rsi = rsi;
        }

        public BiasBean getBias() {
            return bias;
        }

        public void setBias(BiasBean bias) {
            this.bias = bias;
        }

        public CciBean getCci() {
            return cci;
        }

        public void setCci(CciBean cci) {
            this.cci = cci;
        }

        public WrBean getWr() {
            return wr;
        }

        public void setWr(WrBean wr) {
            this.wr = wr;
        }

        public BollBean getBoll() {
            return boll;
        }

        public void setBoll(BollBean boll) {
            this.boll = boll;
        }

        public DmaBean getDma() {
            return dma;
        }

        public void setDma(DmaBean dma) {
            this.dma = dma;
        }

        public Ma getMa() {
            return ma;
        }

        public void setMa(Ma ma) {
            this.ma = ma;
        }
    }

    /*-----------------刷新设置------------*/
    public static class RefreshsettingBean implements Serializable {
        /**
         * All three values default to 0 in a new instance.
         */
        public int mine;// 自选页面刷新频率
        public int list;// 列表页面刷新频率
        public int kline;// Kline页面刷新频率
    }

    public static class VipsettingBean implements Serializable {
        /**
         * Plain int switches with no initializers, so all of them default to 0.
         */
        public int stzf;
        public int eneopen;
        public int zjfz;
        public int yttd;
        public int dxh;
        public int qxzd;
        public int bdw;
        public int jzjy;
        public int zlcmzz;
        public int zjbj;
    }

    /*--------------推送设置----------------------*/
    public static class PushsettingBean implements Serializable {
        public int commonmsg;// 常规消息推送,1推送。0是关
        public int strategy;// 策略服务(vip)1推送。0是关
        /**
         * Unlike the other push switches, this one starts at -1, so indicator alerts are off by
         * default instead of sitting at 0.
         */
        public int zhibiao = -1;// 首页指标提醒；值为-1时不开启
        public int selfstock;// 自选股个股提醒(vip)1推送。0是关
        public int pricealert;// 价格报警

    }

    public static class ShortlinesettingBean implements Serializable {// 分时选项开关
        /**
         * Fields are package-private with no accessors here; Gson and Java serialization still
         * read and write them.
         */
        int pushindex;
        int pullindex;
        int rocketlaunch;// 火箭发射
        int openlimitup;// 开盘涨停
        int getlimitup;
        int acceleratefall;// 加速下跌
        int orgbuy;// 机构买入
        int orgsell;// 机构卖出
        int mineorgbuy;
        int mineorgsell;
        int buyorderdiv;
        int sellorderdiv;
        int bigbuy;// 大单买入
        int bigsell;// 大单卖出
        int bigbuyorder;// 大笔买单
        int bigsellorder;// 大笔卖单

    }

    /**
     * Indicator parameters in list form under compact keys. The key "w&r" cannot be a Java name,
     * hence the annotation.
     */
    public static class ParamSetting implements Serializable {
        @SerializedName("m")
        public List<String> maNew;
        public List<String> macd;
        public List<String> dma;
        public List<String> kdj;
        public List<String> rsi;
        public List<String> bias;
        public List<String> cci;
        @SerializedName("w&r")
        public List<String> wr;
        public List<String> boll;
        @SerializedName("volma")
        public List<String> vol;
        public List<String> ma;
        public List<String> cje;
        public List<String> gdx;
    }

    /**
     * Compact K-line layout with one- or two-letter keys. It also repeats KlinesettingBean's
     * section, adjprice, jhjj, kechuang, simulVolume and breach, with the same -1 and 1 defaults.
     */
    public static class NewKlineSetting implements Serializable {
        @SerializedName("ta")
        public SortSetting tectypeset;
        @SerializedName("ts")
        public ParamSetting paramSetting;
        @SerializedName("tn")
        public int count;
        @SerializedName("sa")
        public SortSetting tectypesetNew;
        int section;
        int adjprice;
        @SerializedName("jhjj")
        int jhjj;
        @SerializedName("kechuang")
        int kechuang = -1;
        @SerializedName("simulVolume")
        int simulVolume = 1;
        int breach;
    }

    public static class SortSetting implements Serializable {
        /**
         * Each key holds a list of groups, and each group is a list of DisplaySetting entries.
         */
        @SerializedName("f")
        public List<List<DisplaySetting>> type1;
        @SerializedName("s")
        public List<List<DisplaySetting>> type2;
    }

    /**
     * One entry in a sort group, keyed t, s and h; select and hide are plain ints that default to
     * 0.
     */
    public static class DisplaySetting implements Serializable {
        @SerializedName("t")
        public String type;
        @SerializedName("s")
        public int select;
        @SerializedName("h")
        public int hide;

    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    /**
     * 是否保持屏幕常亮
     *
     * @return 0否1是
     */
    public int getScreenlighted() {
        return screenlighted;
    }

    /**
     * 设置屏幕是否常亮
     *
     * @param screenlighted 0否1是
     */
    public void setScreenlighted(int screenlighted) {
        // Logs each call with its value before storing it, whether or not the value changed.
        DzhLog.debugLog("UserDataStorageManager---->setScreenlighted()" + "screenlighted=" + screenlighted);
        this.screenlighted = screenlighted;
    }

    public int getShowFMPopwindow() {
        return isfmalert;
    }

    public void setShowFMPopwindow(int fmpopwinshow) {
        this.isfmalert = fmpopwinshow;
    }

    public int getWifishowheaderimage() {
        return wifishowheaderimage;
    }

    public void setWifishowheaderimage(int wifishowheaderimage) {
        this.wifishowheaderimage = wifishowheaderimage;
    }

    public int getShortline() {
        return shortline;
    }

    public void setShortline(int shortline) {
        this.shortline = shortline;
    }

    /*首页搜索框中是否显示历史数据*/
    public int getIsshowstockhistory() {
        return isshowstockhistory;
    }

    public void setIsshowstockhistory(int isshowstockhistory) {
        this.isshowstockhistory = isshowstockhistory;
    }

    public int getIsflash() {
        return isflash;
    }

    public void setIsflash(int isflash) {
        this.isflash = isflash;
    }

    public int getTenaccelerate() {
        return tenaccelerate;
    }

    public void setTenaccelerate(int tenaccelerate) {
        this.tenaccelerate = tenaccelerate;
    }

    public int getSelfstockhigh() {
        return selfstockhigh;
    }

    public void setSelfstockhigh(int selfstockhigh) {
        this.selfstockhigh = selfstockhigh;
    }

    public VipsettingBean getVipsetting() {
        return vipsetting;
    }

    public void setVipsetting(VipsettingBean vipsetting) {
        this.vipsetting = vipsetting;
    }

    public PushsettingBean getPushsetting() {
        return pushsetting;
    }

    public void setPushsetting(PushsettingBean pushsetting) {
        this.pushsetting = pushsetting;
    }

    public ShortlinesettingBean getShortlinesetting() {
        return shortlinesetting;
    }

    public void setShortlinesetting(ShortlinesettingBean shortlinesetting) {
        this.shortlinesetting = shortlinesetting;
    }

    public int getWifiautoplay() {
        return wifiautoplay;
    }

    public void setWifiautoplay(int wifiautoplay) {
        this.wifiautoplay = wifiautoplay;
    }
}
