/*
 * Holds the quote data of one stock: its identity, the latest quote, minute-chart and K-line
 * arrays, the detail rows, per-protocol reply holders, and subscriptions to cloud indicator
 * pushes. Packet handlers write through setters and charts read through getters. A few setters
 * have side effects: setCp rebuilds the detail rows and tick colours, and setMinTotalPoint resizes
 * the minute indicator arrays. Only identity fields, the list texts, groupid and the extended
 * status cross a Parcel, so a receiving copy starts with no quote data. The ex-rights mode and the
 * K-chart index model are static, so every instance shares them.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockVoKlineUtil;
import com.android.dazhihui.util.ZhiBiaoUtil;
import com.tencent.im.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

/**
 * One stock's quote data: the packets fill it, the charts and detail rows read it.
 */
public class StockVo implements Parcelable {

    /** 除权方式: 0 前复权, 1 后复权, 其他 不复权; shared by every chart. */
    private static int sExRights = 0;
    /** K 线副图指标 */
    private static int sKchartIndexModel = 0;

    private String name;
    private String code;
    private int type;
    private boolean loanable;
    /**
     * zx, zf and zd are the texts a list supplied. getCurrentValue, getZf and getZfValue show them
     * only while zxj or cp is still 0.
     */
    private String zx;
    private String zf;
    private String zd;
    /**
     * A non-empty groupid marks a self-made index. That switches the source of the market values
     * and turns off several indicators and cloud subscriptions.
     */
    private String groupid;

    // 行情
    private int cp;
    /**
     * Prices are ints scaled by 10^mDecimalLen. A value of 0 means no quote has arrived yet, and
     * the formatting methods then show "--" or fall back to the list texts.
     */
    private int zxj;
    private int mDp;
    private int mUp;
    private int mOp;
    private int mJj;
    private int mJs;
    private int mLb;
    private int mCc;
    private int mZc;
    /**
     * Stays 2 until a quote sets it. For example, zxj 1234 with 2 decimals formats as "12.34".
     */
    private int mDecimalLen = 2;
    private long mVol;
    /**
     * Inner-disk volume. resetDetailData takes the outer disk as mVol minus mNpVol.
     */
    private long mNpVol;
    private long mTotalAmount;
    private int mXsVol;
    private int mMaxVol;
    private int mRatioAH;
    private String mCodeAH;
    private int mStockStatus;
    private int mStockClassify;
    private int mTraderNumber;
    private char mTransferType;
    private long stockExtendedStatus;
    private int stockExtendRank;
    /**
     * Shares per lot. getUnit(StockVo) reads 0 or a negative value as 100.
     */
    private int unit = 100;
    private int delayMinutes;
    private String riseLimit;
    private String downLimit;
    private int ztTradeValue;
    private int dtTradeValue;
    private int[] currentData;
    private int[] tradeVolum;
    private int[] hsZdNum;
    private String[] data2997;
    private int[] dealsData2940;
    /**
     * True only when dealsData2940 came from a 2940 reply. The two-argument setter clears it for
     * any other source.
     */
    private boolean dealsDataFrom2940;
    private long np2978;
    private long cjl2978;
    private boolean register2978Push;
    private int pushTime;
    private int[] mData2939;
    private boolean onlyWhiteLookFace;
    private int sanBanIndex;
    private Map<Integer, Integer> sanBanReferencesPriceMap = new HashMap<>();

    // 分时
    private int[][] minData;
    private int[] minTime;
    private long[] minTradeVolum;
    private int[] mAveragePrice;
    private int minLength;
    private int minIndex;
    private int minOffset;
    /** Slots of the minute chart: a trading day of 240 minutes and its opening minute until 2942 tells. */
    private int minTotalPoint = 241;
    /**
     * 0 until setKeChuangPoint runs. No clean method resets it.
     */
    private int keChuangPoint;
    private int minFirstOpen;
    private int minLatestColse;
    private int[][] minFiveRange;
    private int[][] minLevel2Range;
    /**
     * setMinTotalPoint sizes these to one value per slot, and cleanMinData nulls them. Readers
     * must therefore expect null after a clean until setMinTotalPoint runs again or a setter
     * assigns them.
     */
    private int[][] minBSVol;
    private int[] minDDX;
    private int[] minDealChaLiang;
    private int minChartMaxShowPrice;
    private int minChartMinShowPrice;
    private Vector<ContributeItem> maxContrs;
    private Vector<ContributeItem> minContrs;
    /**
     * Ticks of the day. Index 0 holds the time that saveMinDealData compares, index 1 the value
     * compared with cp, and index 3 the colour that setCp recomputes.
     */
    private List<int[]> minDealData = new ArrayList<>();
    /**
     * When false, saveMinDealData drops every new tick. Ticks already stored stay.
     */
    private boolean storeMinDealData = true;
    private long[] beforeTradeData;
    /**
     * Slot 0 is the earliest day, as getFiveCp searches from it. clearFiveDayDatas swaps in a
     * fresh array instead of emptying this one.
     */
    private FiveDayData[] fiveDayDatas = new FiveDayData[5];
    public int[][] keChuangPanHouFiveRange;
    public boolean isCyb;
    public boolean isKStock;

    // K 线
    private int[][] kData;
    private int[][] prototypeKData;
    private long[] kVolData;
    private long[] prototypeKVolData;
    private long[] kAmountData;
    private int kLineOffset;
    private int kIndexDay;
    private int kNowDay;
    private int kChartMaxShowPrice;
    private int kChartMinShowPrice;
    private int[][] kDDX;
    private int[][] kDDY;
    private int[][] kDDZ;
    private int[][] kSupl;
    private int kDDXIndexDay;
    private int kDDYIndexDay;
    private int kDDZIndexDay;
    private int kSuplIndexDay;
    private int[][] bs;
    private int[][] bsTag;
    private int ccTag;
    private int[] exRightsId;
    private int[] exRightsTime;
    private int[] exRightsMulti;
    private int[] exRightsAdd;
    private boolean needExRight = true;
    private boolean continueRequest = true;
    /**
     * period starts at the day period, while kLinePeriod and savedPeriod start null.
     */
    private KChartMiddleLayout.KLinePeriodType period = KChartMiddleLayout.KLinePeriodType.PERIOD_DAY;
    private KChartMiddleLayout.KLinePeriodType kLinePeriod;
    private KChartMiddleLayout.KLinePeriodType savedPeriod;
    /**
     * -1 until saveCurrentParams copies the static mode in. isParamsNoChange compares it with the
     * current mode.
     */
    private int savedExRights = -1;

    // 详情: 行情未到时每个名称一格, 为 "--"
    private String[] detailData = emptyDetailData();
    /**
     * Holds one colour per cell of detailData. Both arrays grow together in fillAfterHoursDetail.
     */
    private int[] detailDataColor = emptyDetailColors();
    /**
     * Both stay null until the first resetDetailData, which points them at the same array as
     * detailData.
     */
    private String[] hkDetailData;
    private String[] xinSanBanDetailData;
    private String selfIndexOwnerUserName;

    // 各协议数据
    private Api2206 api2206Data = new Api2206();
    private Api2917 api2917Data = new Api2917();
    private Api2930 api2930;
    private Api2931 api2931 = new Api2931();
    private Api2955_4416 api2955_4416Data = new Api2955_4416();
    private Api2973 api2973;
    /**
     * The 2976 reply reuses the 2977 holder type. The two 3205 holders are separate instances, one
     * for all stocks and one for self-chosen stocks, so the two replies do not share items.
     */
    private Api2977 mApi2976 = new Api2977();
    private Api2977 mApi3205DataAll = new Api2977();
    private Api2977 mApi3205DataSelfStock = new Api2977();
    private Api2990 api2990Data = new Api2990();
    private Api2994 api2994Data = new Api2994();
    public ApiDoubleVol mApiDoubleVol = new ApiDoubleVol();
    private Stock3014HqVo selfIndexHq = new Stock3014HqVo();
    private List<TableLayoutGroup.TableRow2> plate2955Data = new ArrayList<>();
    private List<TableLayoutGroup.TableRow2> hsIndex2955Data = new ArrayList<>();
    private ArrayList<Api3010Item> kChart3010Data = new ArrayList<>();
    private ArrayList<Api3010Item> minChart3010Data = new ArrayList<>();
    /**
     * The Stock3xxx holders that have getters creating them are built on first use, most with this
     * stock passed in. The ones with only a setter stay null until set.
     */
    private Stock3015Vo1001Subtype stock3015Vo1001Subtype;
    private Stock3015Vo1001Subtype stock3015Vo1001FSDDMinDate;
    private Stock3017Vo stock3017Vo;
    private Stock3020Sub101Vo stock3020Sub101Vo;
    private Stock3020Sub101Vo stockMin3020Sub101Vo;
    private Stock3020Sub102Vo stock3020Sub102Vo;
    private Stock3020_100Vo stock3020Vo100Subtype;
    private Stock3020_103Vo stock3020Vo103Subtype;
    private ArrayList<Stock3214Vo> stock3214List;
    private Stock3216Vo mStock3216Vo;
    private Stock3217Vo stock3217Vo;
    private Stock3218Vo stock3218Vo;
    private Stock3301Vo stock3301Vo;
    private Stock3302Vo stock3302Vo;
    private Stock3303Vo stock3303Vo;
    private Stock3304Vo stock3304Vo;
    private Stock3305Vo stock3305Vo;
    private Stock3311Vo stock3311Vo;
    private Stock3312Vo stock3312Vo;
    private Stock3313Vo stock3313Vo;
    private Stock3304Vo stock3314Vo;
    private Stock3315Vo stock3315Vo;
    private Stock3320Vo stock3320Vo;
    private Stock3321Vo stock3321Vo;
    private Stock3329Vo stock3329Vo;
    private Stock3331Vo stock3331Vo;
    private Stock3333Vo stock3333Vo;
    private Stock3337Vo stock3337Vo;
    private StockHistoryDealDetailVo stockMinDealDetail;
    private ArrayList<StockAttributeItem> mStockAttribute = new ArrayList<>();
    private StockTabModel stockTabModel;
    private MacdData macdData;
    private QXZDData qxzdData;
    private JYBData jybData;
    public ZjbjData zjbjData;

    // 云端指标
    private TreeMap<String, DataContent.ShuJuData> treeMap = new TreeMap<>();
    private List<DataContent> contents = new ArrayList<>();
    private int start;
    private DzhMarketCloudPushManager.DataCallBack2 lastGCCallBack;
    private DzhMarketCloudPushManager.DataCallBack2 lastJiuzhuanCallBack;
    private DzhMarketCloudPushManager.DataCallBack2 lastBoDuanWangCallBack;
    private DzhMarketCloudPushManager.DataCallBack2 lastQXZDCallBack;
    private DzhMarketCloudPushManager.DataCallBack2 lastJYBCallBack;
    private OnDataChangeListener gcListener;
    private OnDataChangeListener jiuZhuanListener;
    private OnDataChangeListener boDuanWangListener;
    private OnDataChangeListener qxzdListener;
    private OnDataChangeListener jybListener;
    private OnDataChangeListener shuangTuListener;
    private OnDataChangeListener aceListener;
    private OnDataChangeListener wpdnListener;
    /**
     * Rebuilt on every 双图 push, keeping only entries for this code. cancelShuangTuData empties it.
     */
    private List<DataContent> shuangTuContents = new ArrayList<>();
    private List<WPDNResult> wpdnResult;
    public ShuangtuMessage shuangtuMessage = new ShuangtuMessage();

    public StockVo() {
    }

    /**
     * Sets identity only. Every quote field keeps its default, and detailData holds "--"
     * placeholders until packets arrive.
     */
    public StockVo(String name, String code, int type, boolean loanable) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.loanable = loanable;
    }

    /** flag 非 0 为融资融券标的 */
    public StockVo(String name, String code, int type, int flag) {
        this(name, code, type, flag != 0);
    }

    public StockVo(String name, String code, int type, int flag, String zx, String zf, String zd) {
        this(name, code, type, flag != 0, zx, zf, zd);
    }

    /**
     * zx, zf and zd are the list's texts, shown until a live quote fills zxj and cp.
     */
    public StockVo(String name, String code, int type, boolean loanable, String zx, String zf, String zd) {
        this(name, code, type, loanable);
        this.zx = zx;
        this.zf = zf;
        this.zd = zd;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both methods must change
     * together. The loanable byte comes back as true for any non-zero value. Quote, chart and
     * protocol data start at their defaults on this side.
     */
    protected StockVo(Parcel in) {
        name = in.readString();
        code = in.readString();
        type = in.readInt();
        loanable = in.readByte() != 0;
        zx = in.readString();
        zf = in.readString();
        zd = in.readString();
        groupid = in.readString();
        stockExtendedStatus = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeByte((byte) (loanable ? 1 : 0));
        dest.writeString(zx);
        dest.writeString(zf);
        dest.writeString(zd);
        dest.writeString(groupid);
        dest.writeLong(stockExtendedStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public CREATOR to rebuild StockVo objects from a Parcel.
     */
    public static final Creator<StockVo> CREATOR = new Creator<StockVo>() {
        @Override
        public StockVo createFromParcel(Parcel in) {
            return new StockVo(in);
        }

        @Override
        public StockVo[] newArray(int size) {
            return new StockVo[size];
        }
    };

    // ---------------- 静态 ----------------

    public static int getExRights() {
        return sExRights;
    }

    /**
     * Changing the mode here affects every StockVo at once. isParamsNoChange then reports a change
     * for any stock that saved a different mode.
     */
    public static void setExRights(int exRights) {
        sExRights = exRights;
    }

    public static int getKchartIndexModel() {
        return sKchartIndexModel;
    }

    /** 每手股数 */
    public static int getUnit(StockVo vo) {
        // Falls back to 100 for a null stock or a unit of 0 or less, so callers can divide by the
        // result.
        return vo == null || vo.unit <= 0 ? 100 : vo.unit;
    }

    /** 分时大单(逐笔)只给沪深 A 股和指数 */
    public static boolean isSupportFSDD(StockVo vo) {
        return vo != null && vo.isHsStockOrIndex();
    }

    /** 黄金资金流只给上海黄金 */
    public static boolean isSupportGoldZJL(StockVo vo) {
        // A null code gives false rather than throwing.
        return vo != null && vo.code != null && vo.code.startsWith("SG");
    }

    /**
     * Looks only at the code's market. isHsAStock also uses the type together with the market
     * derived from the code, so the two tests can differ for the same code.
     */
    private boolean isHsStockOrIndex() {
        return Functions.isHsMarket(code);
    }

    private boolean isHsAStock() {
        return Functions.isHsAStock(type, getMarketType());
    }

    // ---------------- 基本 ----------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 市场, from the code's prefix (Functions.MARKET_*) */
    public int getMarketType() {
        return Functions.getMarket(code);
    }

    public boolean getLoanable() {
        return loanable;
    }

    public void setLoanable(boolean loanable) {
        this.loanable = loanable;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Both null and empty groupid mean an ordinary stock.
     */
    public boolean isSelfIndex() {
        return !TextUtils.isEmpty(groupid);
    }

    public String getSelfIndexOwnerUserName() {
        return selfIndexOwnerUserName;
    }

    public void setSelfIndexOwnerUserName(String selfIndexOwnerUserName) {
        this.selfIndexOwnerUserName = selfIndexOwnerUserName;
    }

    public int getCp() {
        return cp;
    }

    /**
     * Besides storing cp, this reruns resetDetailData with the stock's own type. That replaces all
     * three detail arrays with fresh 12-cell ones, so after-hours cells reappear only on the next
     * getDetailData. Every stored tick's colour is recomputed against the new close.
     */
    public void setCp(int cp) {
        this.cp = cp;
        // 昨收 and the prices' colours in the details and the ticks follow the close, which may come after them
        resetDetailData(type);
        for (int[] tick : minDealData) {
            tick[3] = Drawer.getColor(tick[1], cp);
        }
    }

    public int getZxj() {
        return zxj;
    }

    /**
     * Setting zxj does not touch the detail rows. Only setCp and resetDetailData rebuild them.
     */
    public void setZxj(int zxj) {
        this.zxj = zxj;
    }

    public int getmDp() {
        return mDp;
    }

    public void setmDp(int mDp) {
        this.mDp = mDp;
    }

    public int getmUp() {
        return mUp;
    }

    public void setmUp(int mUp) {
        this.mUp = mUp;
    }

    public int getmOp() {
        return mOp;
    }

    public void setmOp(int mOp) {
        this.mOp = mOp;
    }

    public int getmJj() {
        return mJj;
    }

    public void setmJj(int mJj) {
        this.mJj = mJj;
    }

    public int getmJs() {
        return mJs;
    }

    public void setmJs(int mJs) {
        this.mJs = mJs;
    }

    public int getmLb() {
        return mLb;
    }

    public void setmLb(int mLb) {
        this.mLb = mLb;
    }

    public int getmCc() {
        return mCc;
    }

    public void setmCc(int mCc) {
        this.mCc = mCc;
    }

    public int getmZc() {
        return mZc;
    }

    public void setmZc(int mZc) {
        this.mZc = mZc;
    }

    public int getmDecimalLen() {
        return mDecimalLen;
    }

    public void setmDecimalLen(int mDecimalLen) {
        this.mDecimalLen = mDecimalLen;
    }

    public long getmVol() {
        return mVol;
    }

    public void setmVol(long mVol) {
        this.mVol = mVol;
    }

    public long getmNpVol() {
        return mNpVol;
    }

    public void setmNpVol(long mNpVol) {
        this.mNpVol = mNpVol;
    }

    public long getmTotalAmount() {
        return mTotalAmount;
    }

    public void setmTotalAmount(long mTotalAmount) {
        this.mTotalAmount = mTotalAmount;
    }

    public int getmXsVol() {
        return mXsVol;
    }

    public void setmXsVol(int mXsVol) {
        this.mXsVol = mXsVol;
    }

    /** 科创板盘后现手 */
    public int getKeChuangXsVol() {
        return mXsVol;
    }

    /** 最后一分钟的成交量 */
    public long getLastVol() {
        // Returns 0 when there are no minute volumes or minLength is out of range. For example,
        // minLength 3 reads minTradeVolum[2].
        if (minTradeVolum == null || minLength <= 0 || minLength > minTradeVolum.length) {
            return 0;
        }
        return minTradeVolum[minLength - 1];
    }

    public int getmMaxVol() {
        return mMaxVol;
    }

    public void setmMaxVol(int mMaxVol) {
        this.mMaxVol = mMaxVol;
    }

    public int getmRatioAH() {
        return mRatioAH;
    }

    public void setmRatioAH(int mRatioAH) {
        this.mRatioAH = mRatioAH;
    }

    public String getmCodeAH() {
        return mCodeAH;
    }

    public void setmCodeAH(String mCodeAH) {
        this.mCodeAH = mCodeAH;
    }

    public int getmStockStatus() {
        return mStockStatus;
    }

    public void setmStockStatus(int mStockStatus) {
        this.mStockStatus = mStockStatus;
    }

    public int getmStockClassify() {
        return mStockClassify;
    }

    public int getmTraderNumber() {
        return mTraderNumber;
    }

    public void setmTraderNumber(int mTraderNumber) {
        this.mTraderNumber = mTraderNumber;
    }

    public char getmTransferType() {
        return mTransferType;
    }

    public void setmTransferType(char mTransferType) {
        this.mTransferType = mTransferType;
    }

    public long getStockExtendedStatus() {
        return stockExtendedStatus;
    }

    public void setStockExtendedStatus(long stockExtendedStatus) {
        this.stockExtendedStatus = stockExtendedStatus;
    }

    public int getStockExtendRank() {
        return stockExtendRank;
    }

    public void setStockExtendRank(int stockExtendRank) {
        this.stockExtendRank = stockExtendRank;
    }

    public int getUnit() {
        return getUnit(this);
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDelayMinutes() {
        return delayMinutes;
    }

    public void setDelayMinutes(int delayMinutes) {
        this.delayMinutes = delayMinutes;
    }

    public String getRiseLimit() {
        return riseLimit;
    }

    public void setRiseLimit(String riseLimit) {
        this.riseLimit = riseLimit;
    }

    public String getDownLimit() {
        return downLimit;
    }

    public void setDownLimit(String downLimit) {
        this.downLimit = downLimit;
    }

    public int getZtTradeValue() {
        return ztTradeValue;
    }

    public void setZtTradeValue(int ztTradeValue) {
        this.ztTradeValue = ztTradeValue;
    }

    public int getDtTradeValue() {
        return dtTradeValue;
    }

    public void setDtTradeValue(int dtTradeValue) {
        this.dtTradeValue = dtTradeValue;
    }

    /** 当前价的文字, 没有行情时用列表带来的最新价 */
    public String getCurrentValue() {
        // With no quote, the list's zx text is returned as is, which may be null.
        if (zxj != 0) {
            return formatPrice(zxj);
        }
        return zx;
    }

    /** 涨幅, 如 "+1.23%" */
    public String getZf() {
        // Worked example: cp 1000 and zxj 1012 give 12 * 100.0 / 1000 = 1.2, shown as "+1.20%". A
        // fall takes its minus sign from the format, and zero gets no sign.
        if (cp != 0 && zxj != 0) {
            double rate = (zxj - cp) * 100.0 / cp;
            return (rate > 0 ? "+" : "") + String.format(java.util.Locale.US, "%.2f", rate) + "%";
        }
        return zf == null ? "--" : zf;
    }

    /** 涨跌值 */
    public String getZfValue() {
        if (cp != 0 && zxj != 0) {
            // The difference keeps the stock's decimals, so 1012 - 1000 = 12 with 2 decimals gives
            // "0.12". Unlike getZf, no plus sign is added.
            return formatPrice(zxj - cp);
        }
        return zd == null ? "--" : zd;
    }

    private String formatPrice(int price) {
        // Divides by 10^mDecimalLen and prints that many decimals, so 1234 with 2 gives "12.34".
        // Locale.US keeps a dot as the separator on any device locale.
        return String.format(java.util.Locale.US, "%." + Math.max(mDecimalLen, 0) + "f",
                price / Math.pow(10, mDecimalLen));
    }

    public int[] getCurrentData() {
        return currentData;
    }

    public void setCurrentData(int[] currentData) {
        this.currentData = currentData;
    }

    public int[] getTradeVolum() {
        return tradeVolum;
    }

    public void setTradeVolum(int[] tradeVolum) {
        this.tradeVolum = tradeVolum;
    }

    public int[] getHsZdNum() {
        return hsZdNum;
    }

    public void setHsZdNum(int[] hsZdNum) {
        this.hsZdNum = hsZdNum;
    }

    public String[] get2997Data() {
        return data2997;
    }

    public void set2997Data(String[] data) {
        this.data2997 = data;
    }

    public int[] get2940DealsData() {
        return dealsData2940;
    }

    public void set2940DealsData(int[] data) {
        // This form always marks the data as coming from 2940.
        this.dealsData2940 = data;
        this.dealsDataFrom2940 = true;
    }

    /** 2978 推送带来的成交数据, 不算作 2940 的 */
    public void set2940DealsData(int[] data, int from) {
        // Only a from value of 2940 keeps the mark; any other source clears it.
        this.dealsData2940 = data;
        this.dealsDataFrom2940 = from == 2940;
    }

    public boolean isDealsDataFrom2940() {
        return dealsDataFrom2940;
    }

    public long getNP2978() {
        return np2978;
    }

    public void setNP2978(long np2978) {
        this.np2978 = np2978;
    }

    public long getCjl2978() {
        return cjl2978;
    }

    public void setCjl2978(long cjl2978) {
        this.cjl2978 = cjl2978;
    }

    public boolean getRegister2978Push() {
        return register2978Push;
    }

    public void setRegister2978Push(boolean register2978Push) {
        this.register2978Push = register2978Push;
    }

    public int getPushTime() {
        return pushTime;
    }

    public void savePushTime(int pushTime) {
        this.pushTime = pushTime;
    }

    public int[] getmData2939() {
        return mData2939;
    }

    public void setmData2939(int[] mData2939) {
        this.mData2939 = mData2939;
    }

    public boolean isOnlyWhiteLookFace() {
        return onlyWhiteLookFace;
    }

    public void setOnlyWhiteLookFace(boolean onlyWhiteLookFace) {
        this.onlyWhiteLookFace = onlyWhiteLookFace;
    }

    public int getSanBanIndex() {
        return sanBanIndex;
    }

    public void setSanBanIndex(int sanBanIndex) {
        this.sanBanIndex = sanBanIndex;
    }

    public Map<Integer, Integer> getSanBanReferencesPriceMap() {
        return sanBanReferencesPriceMap;
    }

    public void setSanBanReferencesPriceMap(Map<Integer, Integer> map) {
        this.sanBanReferencesPriceMap = map;
    }

    /** 新三板精选层和北交所走新的市场规则 */
    public boolean isNewMarket() {
        // BJ codes always qualify, and SO codes only when mStockClassify is 3. A null code never
        // qualifies.
        return code != null && (code.startsWith("BJ") || (code.startsWith("SO") && mStockClassify == 3));
    }

    // ---------------- 分时 ----------------

    public int[][] getMinData() {
        return minData;
    }

    public void setMinData(int[][] minData) {
        this.minData = minData;
    }

    public int[] getMinTime() {
        return minTime;
    }

    public void setMinTime(int[] minTime) {
        this.minTime = minTime;
    }

    /** 第 index 个分时点的时间, 没有时为 0 */
    public int getMinTime(int index) {
        // The time in a minData row takes precedence. minTime is read only when that row is
        // missing or the index is past minData.
        if (minData != null && index >= 0 && index < minData.length && minData[index] != null) {
            return minData[index][0];
        }
        if (minTime != null && index >= 0 && index < minTime.length) {
            return minTime[index];
        }
        return 0;
    }

    /** 时间 time 在分时数据中的位置, 没有时为 -1 */
    public int getIndex(int time) {
        // A linear search bounded by both minLength and minData.length, so rows beyond minLength
        // are never matched. For example, times {930, 931, 932} with minLength 2 find 931 at index
        // 1, but not 932.
        if (minData == null) {
            return -1;
        }
        for (int i = 0; i < minLength && i < minData.length; i++) {
            if (minData[i] != null && minData[i][0] == time) {
                return i;
            }
        }
        return -1;
    }

    public long[] getMinTradeVolum() {
        return minTradeVolum;
    }

    public void setMinTradeVolum(long[] minTradeVolum) {
        this.minTradeVolum = minTradeVolum;
    }

    public int[] getmAveragePrice() {
        return mAveragePrice;
    }

    public void setmAveragePrice(int[] mAveragePrice) {
        this.mAveragePrice = mAveragePrice;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }

    public int getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public int getMinTotalPoint() {
        return minTotalPoint;
    }

    /**
     * The arrays are replaced only when minDDX's length differs from the new count. Repeating the
     * same count keeps the collected values, while a new count discards all three arrays.
     */
    public void setMinTotalPoint(int minTotalPoint) {
        this.minTotalPoint = minTotalPoint;
        // the minute chart's indicators (2922 DDX, 2923 单数差, 2924 买卖总量) hold a value for each point of the day
        if (minDDX == null || minDDX.length != minTotalPoint) {
            minDDX = new int[minTotalPoint];
            minDealChaLiang = new int[minTotalPoint];
            minBSVol = new int[minTotalPoint][2];
        }
    }

    public int getKeChuangPoint() {
        return keChuangPoint;
    }

    /** 科创板盘后固定价格交易 15:05-15:30, 每分钟一点 */
    public void setKeChuangPoint() {
        // 15:05 through 15:30 inclusive is 26 minutes, hence 26 points.
        this.keChuangPoint = 26;
    }

    public int getMinFirstOpen() {
        return minFirstOpen;
    }

    public void setMinFirstOpen(int minFirstOpen) {
        this.minFirstOpen = minFirstOpen;
    }

    public int getMinLatestColse() {
        return minLatestColse;
    }

    public void setLatestColse(int latestColse) {
        this.minLatestColse = latestColse;
    }

    public int[][] getMinFiveRange() {
        return minFiveRange;
    }

    public void setMinFiveRange(int[][] minFiveRange) {
        this.minFiveRange = minFiveRange;
    }

    public int[][] getMinLevel2Range() {
        return minLevel2Range;
    }

    public void setMinLevel2Range(int[][] minLevel2Range) {
        this.minLevel2Range = minLevel2Range;
    }

    public int[][] getMinBSVol() {
        return minBSVol;
    }

    public void setMinBSVol(int[][] minBSVol) {
        this.minBSVol = minBSVol;
    }

    public int[] getMinDDX() {
        return minDDX;
    }

    public void setMinDDX(int[] minDDX) {
        this.minDDX = minDDX;
    }

    public int[] getMinDealChaLiang() {
        return minDealChaLiang;
    }

    public void setMinDealChaLiang(int[] minDealChaLiang) {
        this.minDealChaLiang = minDealChaLiang;
    }

    /**
     * The minute chart's visible price range, kept apart from the K chart's range set by
     * setKChartStockDrawMaxMin.
     */
    public void setStockDrawMaxMin(int max, int min) {
        this.minChartMaxShowPrice = max;
        this.minChartMinShowPrice = min;
    }

    public int getMinChartMaxShowPrice() {
        return minChartMaxShowPrice;
    }

    public int getMinChartMinShowPrice() {
        return minChartMinShowPrice;
    }

    public Vector<ContributeItem> getMaxContrs() {
        return maxContrs;
    }

    public void setMaxContrs(Vector<ContributeItem> maxContrs) {
        this.maxContrs = maxContrs;
    }

    public Vector<ContributeItem> getMinContrs() {
        return minContrs;
    }

    public void setMinContrs(Vector<ContributeItem> minContrs) {
        this.minContrs = minContrs;
    }

    public List<int[]> getMinDealData() {
        return minDealData;
    }

    /** 逐笔成交: 相同时间的一条替换旧的, 其余追加 */
    public void saveMinDealData(int[] item) {
        // Only the last stored tick is compared. For example, stored times 930 and 931 followed by
        // 931 replace the second, but a later 930 is appended again. Null items are dropped, and
        // so are all items while storing is off.
        if (item == null || !storeMinDealData) {
            return;
        }
        int size = minDealData.size();
        if (size > 0) {
            int[] last = minDealData.get(size - 1);
            if (last != null && last.length > 0 && item.length > 0 && last[0] == item[0]) {
                minDealData.set(size - 1, item);
                return;
            }
        }
        minDealData.add(item);
    }

    public boolean isStoreHistoryMinDealData() {
        return storeMinDealData;
    }

    public void setStoreMinDealData(boolean store) {
        this.storeMinDealData = store;
    }

    public void saveBeforeTradeData(long[] data) {
        this.beforeTradeData = data;
    }

    public FiveDayData[] getFiveDayDatas() {
        return fiveDayDatas;
    }

    public boolean getHasFiveDayData() {
        for (FiveDayData data : fiveDayDatas) {
            if (data != null) {
                return true;
            }
        }
        return false;
    }

    public void clearFiveDayDatas() {
        // A new array is assigned rather than the slots being nulled. An array handed out earlier
        // by getFiveDayDatas keeps its old days.
        fiveDayDatas = new FiveDayData[5];
    }

    /** 五日图的昨收: 最早一天的前收盘 */
    public int getFiveCp() {
        // Returns the first filled slot's closePrice, and falls back to cp when there is no
        // five-day data.
        for (int i = 0; i < fiveDayDatas.length; i++) {
            if (fiveDayDatas[i] != null) {
                return fiveDayDatas[i].closePrice;
            }
        }
        return cp;
    }

    public StockHistoryDealDetailVo getStockMinDealDetail() {
        // Built once with this stock and kept afterwards. Neither cleanMinData nor cleanData drops
        // it.
        if (stockMinDealDetail == null) {
            stockMinDealDetail = new StockHistoryDealDetailVo(this);
        }
        return stockMinDealDetail;
    }

    /**
     * Leaves minTotalPoint, keChuangPoint, the five-day data, the price ranges and
     * storeMinDealData untouched. The three indicator arrays become null, and setMinTotalPoint
     * reallocates them on its next call because minDDX is null.
     */
    public void cleanMinData() {
        minData = null;
        minTime = null;
        minTradeVolum = null;
        mAveragePrice = null;
        minLength = 0;
        minIndex = 0;
        minOffset = 0;
        minBSVol = null;
        minDDX = null;
        minDealChaLiang = null;
        minDealData.clear();
        minChart3010Data.clear();
    }

    // ---------------- K 线 ----------------

    public int[][] getKData() {
        return kData;
    }

    public void setKData(int[][] kData) {
        this.kData = kData;
    }

    public int[][] getPrototypeKData() {
        return prototypeKData;
    }

    public void setPrototypeKData(int[][] prototypeKData) {
        this.prototypeKData = prototypeKData;
    }

    public long[] getKVolData() {
        return kVolData;
    }

    public void setKVolData(long[] kVolData) {
        this.kVolData = kVolData;
    }

    public long[] getPrototypeKVolData() {
        return prototypeKVolData;
    }

    public void setPrototypeKVolData(long[] prototypeKVolData) {
        this.prototypeKVolData = prototypeKVolData;
    }

    public long[] getKAmountData() {
        return kAmountData;
    }

    public void setKAmountData(long[] kAmountData) {
        this.kAmountData = kAmountData;
    }

    public int getKLineOffset() {
        return kLineOffset;
    }

    public void setKLineOffset(int kLineOffset) {
        this.kLineOffset = kLineOffset;
    }

    public int getKIndexDay() {
        return kIndexDay;
    }

    public void setKIndexDay(int kIndexDay) {
        this.kIndexDay = kIndexDay;
    }

    public int getKNowDay() {
        return kNowDay;
    }

    public void setKNowDay(int kNowDay) {
        this.kNowDay = kNowDay;
    }

    public void setKChartStockDrawMaxMin(int max, int min) {
        this.kChartMaxShowPrice = max;
        this.kChartMinShowPrice = min;
    }

    public int getKChartMaxShowPrice() {
        return kChartMaxShowPrice;
    }

    public int getKChartMinShowPrice() {
        return kChartMinShowPrice;
    }

    /** 缺口: 与前一根 K 线不重叠、其后未被回补的价格区间, 逐根 K 线 {时间, 下沿, 高度}, 无缺口的一行为 0 */
    public int[][] getQK() {
        // Fewer than two bars gives null rather than an empty table. Bars with fewer than 5 values
        // are skipped and leave their row at zeros.
        if (kData == null || kData.length < 2) {
            return null;
        }
        int[][] qk = new int[kData.length][3];
        for (int i = 1; i < kData.length; i++) {
            int[] pre = kData[i - 1];
            int[] cur = kData[i];
            if (pre == null || cur == null || pre.length < 5 || cur.length < 5) {
                continue;
            }
            // A gap up means this bar's low cur[3] is above the previous high pre[2]; it spans
            // pre[2] to cur[3]. A gap down means this bar's high cur[2] is below the previous low
            // pre[3]; it spans cur[2] to pre[3]. Otherwise both bounds are 0 and the bar records
            // no gap.
            int low = cur[3] > pre[2] ? pre[2] : cur[2] < pre[3] ? cur[2] : 0;
            int high = cur[3] > pre[2] ? cur[3] : cur[2] < pre[3] ? pre[3] : 0;
            // Any later bar whose low is below the gap's top and whose high is above its bottom
            // fills it, which also ends the scan. For example, with a previous high of 1000 and a
            // bar low of 1050, a later bar spanning 1040 to 1100 fills the gap, while one whose
            // low is exactly 1050 does not.
            for (int j = i + 1; j < kData.length && high > low; j++) {
                if (kData[j][3] < high && kData[j][2] > low) {
                    high = low;
                }
            }
            if (high > low) {
                // Stored as {time, lower edge, height}, e.g. {t, 1000, 50}. Row 0 and bars without
                // an open gap stay {0, 0, 0}.
                qk[i] = new int[]{cur[0], low, high - low};
            }
        }
        return qk;
    }

    public int[][] getKDDX() {
        return kDDX;
    }

    public void setKDDX(int[][] kDDX) {
        this.kDDX = kDDX;
    }

    public int[][] getKDDY() {
        return kDDY;
    }

    public void setKDDY(int[][] kDDY) {
        this.kDDY = kDDY;
    }

    public int[][] getKDDZ() {
        return kDDZ;
    }

    public void setKDDZ(int[][] kDDZ) {
        this.kDDZ = kDDZ;
    }

    public int[][] getKSupl() {
        return kSupl;
    }

    public void setKSupl(int[][] kSupl) {
        this.kSupl = kSupl;
    }

    public int getKDDXIndexDay() {
        return kDDXIndexDay;
    }

    public void setKDDXIndexDay(int kDDXIndexDay) {
        this.kDDXIndexDay = kDDXIndexDay;
    }

    public int getKDDYIndexDay() {
        return kDDYIndexDay;
    }

    public void setKDDYIndexDay(int kDDYIndexDay) {
        this.kDDYIndexDay = kDDYIndexDay;
    }

    public int getKDDZIndexDay() {
        return kDDZIndexDay;
    }

    public void setKDDZIndexDay(int kDDZIndexDay) {
        this.kDDZIndexDay = kDDZIndexDay;
    }

    public int getKSuplIndexDay() {
        return kSuplIndexDay;
    }

    public void setKSuplIndexDay(int kSuplIndexDay) {
        this.kSuplIndexDay = kSuplIndexDay;
    }

    public int[][] getBs() {
        return bs;
    }

    public void setBs(int[][] bs) {
        this.bs = bs;
    }

    public int[][] getBsTag() {
        return bsTag;
    }

    public void setBsTag(int[][] bsTag) {
        this.bsTag = bsTag;
    }

    public int getCCTag() {
        return ccTag;
    }

    public void setCCTag(int ccTag) {
        this.ccTag = ccTag;
    }

    public int[] getExRightsId() {
        return exRightsId;
    }

    public void setExRightsId(int[] exRightsId) {
        this.exRightsId = exRightsId;
    }

    public int[] getExRightsTime() {
        return exRightsTime;
    }

    public void setExRightsTime(int[] exRightsTime) {
        this.exRightsTime = exRightsTime;
    }

    public void setExRightsMulti(int[] exRightsMulti) {
        this.exRightsMulti = exRightsMulti;
    }

    public void setExRightsAdd(int[] exRightsAdd) {
        this.exRightsAdd = exRightsAdd;
    }

    public boolean getNeedExRight() {
        return needExRight;
    }

    public boolean needExRight() {
        return needExRight;
    }

    public void setNeedExRight(boolean needExRight) {
        this.needExRight = needExRight;
    }

    public boolean getCountinueRequest() {
        return continueRequest;
    }

    public void setContinueRequest(boolean continueRequest) {
        this.continueRequest = continueRequest;
    }

    public KChartMiddleLayout.KLinePeriodType getPeriod() {
        return period;
    }

    public void setPeriod(KChartMiddleLayout.KLinePeriodType period) {
        this.period = period;
    }

    public KChartMiddleLayout.KLinePeriodType getkLinePeriod() {
        return kLinePeriod;
    }

    public void setkLinePeriod(KChartMiddleLayout.KLinePeriodType kLinePeriod) {
        this.kLinePeriod = kLinePeriod;
    }

    /** 记下当前周期和复权方式, 供 isParamsNoChange 比较 */
    public void saveCurrentParams(KChartMiddleLayout.KLinePeriodType period) {
        this.savedPeriod = period;
        this.savedExRights = sExRights;
    }

    public boolean isParamsNoChange() {
        // True when nothing was saved yet. It is also true when the saved period is the day period
        // and the static mode still equals the saved one. Any other saved period gives false every
        // time.
        return savedPeriod == null
                || (savedPeriod == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY && savedExRights == sExRights);
    }

    public void cleanKlineData() {
        kData = null;
        prototypeKData = null;
        kVolData = null;
        prototypeKVolData = null;
        kAmountData = null;
        kLineOffset = 0;
        kIndexDay = 0;
        kNowDay = 0;
        kDDX = null;
        kDDY = null;
        kDDZ = null;
        kSupl = null;
        kDDXIndexDay = 0;
        kDDYIndexDay = 0;
        kDDZIndexDay = 0;
        kSuplIndexDay = 0;
        bs = null;
        bsTag = null;
        exRightsId = null;
        exRightsTime = null;
        exRightsMulti = null;
        exRightsAdd = null;
        kChart3010Data.clear();
        treeMap.clear();
        contents.clear();
    }

    /**
     * Runs all three clears and zeroes the main prices, volume and amount. mJj, mLb, mNpVol, the
     * limits, mDecimalLen and the protocol holders keep their values. detailData and its colours
     * return to 12 "--" placeholders, while hkDetailData and xinSanBanDetailData keep their last
     * arrays.
     */
    public void cleanData() {
        cleanMinData();
        cleanKlineData();
        clearFiveDayDatas();
        cp = 0;
        zxj = 0;
        mDp = 0;
        mUp = 0;
        mOp = 0;
        mVol = 0;
        mTotalAmount = 0;
        detailData = emptyDetailData();
        detailDataColor = emptyDetailColors();
    }

    // ---------------- 3010/3015 成本分布 ----------------

    public void refreshKChart3010Data(ArrayList<Api3010Item> list) {
        // 3010 and 3015 replies share one list per chart. An item replaces the one with the same
        // time, whichever reply either came from.
        mergeItems(kChart3010Data, list);
    }

    public void refreshKChart3015Data(ArrayList<Api3010Item> list) {
        mergeItems(kChart3010Data, list);
    }

    public void refreshMinChart3010Data(ArrayList<Api3010Item> list) {
        mergeItems(minChart3010Data, list);
    }

    public void refreshMinChart3015Data(ArrayList<Api3010Item> list) {
        mergeItems(minChart3010Data, list);
    }

    /**
     * Matches each incoming item by time with a linear scan, so dest keeps its first-seen order
     * rather than time order. For example, dest {1, 2} merged with {2', 3} gives {1, 2', 3}. A
     * null list or null items are skipped, so dest never holds null.
     */
    private static void mergeItems(ArrayList<Api3010Item> dest, ArrayList<Api3010Item> list) {
        if (list == null) {
            return;
        }
        for (Api3010Item item : list) {
            if (item == null) {
                continue;
            }
            boolean replaced = false;
            for (int i = 0; i < dest.size(); i++) {
                if (dest.get(i).time == item.time) {
                    dest.set(i, item);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                dest.add(item);
            }
        }
    }

    public Api3010Item getKChart3010Item(int time) {
        return findItem(kChart3010Data, time, false);
    }

    public Api3010Item getMinChart3010Item(int time) {
        return findItem(minChart3010Data, time, false);
    }

    /** nearest 为 true 时, 没有该时间就取之前最近的一条 */
    public Api3010Item getMinChart3010Item(int time, boolean nearest) {
        return findItem(minChart3010Data, time, nearest);
    }

    /**
     * An exact time match returns at once. Otherwise, with nearest, the result is the item with
     * the greatest time below the one asked for: times {930, 935, 940} asked for 938 give 935.
     * Without nearest, or with nothing earlier, the result is null.
     */
    private static Api3010Item findItem(ArrayList<Api3010Item> list, int time, boolean nearest) {
        Api3010Item best = null;
        for (Api3010Item item : list) {
            if (item.time == time) {
                return item;
            }
            if (nearest && item.time < time && (best == null || item.time > best.time)) {
                best = item;
            }
        }
        return best;
    }

    // ---------------- 详情 ----------------

    private static final String[] DETAIL_LABELS = {"今开", "最高", "最低", "昨收", "成交量", "成交额", "均价", "量比", "外盘", "内盘", "涨停", "跌停"};

    /** 科创板的盘后固定价格交易: 详情在其后列出盘后量和盘后额 (3302) */
    private static final String[] AFTER_HOURS_LABELS = {"盘后量", "盘后额"};

    /** 详情的名称, 与 getDetailData 一一对应 */
    public String[] getStockChartDetailLabels() {
        // Returns a copy, so a caller editing it does not change the shared labels. For 科创板 stocks
        // the two after-hours labels follow the twelve, giving 14 in the same order as
        // getDetailData.
        if (!Functions.isKeChuang(getStockExtendedStatus())) {
            return DETAIL_LABELS.clone();
        }
        String[] labels = java.util.Arrays.copyOf(DETAIL_LABELS, DETAIL_LABELS.length + AFTER_HOURS_LABELS.length);
        System.arraycopy(AFTER_HOURS_LABELS, 0, labels, DETAIL_LABELS.length, AFTER_HOURS_LABELS.length);
        return labels;
    }

    /** 科创板股票的详情之后添上盘后量和盘后额的当前值 */
    private void fillAfterHoursDetail() {
        // Runs on every getDetailData. It grows the arrays from 12 to 14 only while they are still
        // 12 long, then overwrites cells 12 and 13 with fresh values, so repeated calls never grow
        // them further.
        if (detailData == null || !Functions.isKeChuang(getStockExtendedStatus())) {
            return;
        }
        String[] values = new String[AFTER_HOURS_LABELS.length];
        int[] colors = new int[AFTER_HOURS_LABELS.length];
        com.android.dazhihui.util.StockChartDetailsUtil.fillValueAndColor(this, AFTER_HOURS_LABELS, values, colors);
        if (detailData.length == DETAIL_LABELS.length) {
            detailData = java.util.Arrays.copyOf(detailData, DETAIL_LABELS.length + values.length);
            detailDataColor = java.util.Arrays.copyOf(detailDataColor, DETAIL_LABELS.length + values.length);
        }
        System.arraycopy(values, 0, detailData, DETAIL_LABELS.length, values.length);
        System.arraycopy(colors, 0, detailDataColor, DETAIL_LABELS.length, colors.length);
    }

    /** 由当前行情重算详情的文字和颜色 */
    public void resetDetailData(int type) {
        // Cells 0 to 3 are 今开, 最高, 最低 and 昨收, taken from mOp, mUp, mDp and cp. Each is coloured
        // against cp except 昨收, which passes 0 and so gets the neutral colour.
        this.type = type;
        int[] prices = {mOp, mUp, mDp, cp};
        String[] datas = new String[DETAIL_LABELS.length];
        int[] colors = new int[DETAIL_LABELS.length];
        for (int i = 0; i < prices.length; i++) {
            datas[i] = prices[i] == 0 ? "--" : formatPrice(prices[i]);
            colors[i] = priceColor(i == 3 ? 0 : prices[i]);
        }
        // Volume and amount are plain unformatted numbers. 外盘 is mVol minus mNpVol, so 5000 and
        // 2000 give "3000".
        datas[4] = mVol == 0 ? "--" : String.valueOf(mVol);
        datas[5] = mTotalAmount == 0 ? "--" : String.valueOf(mTotalAmount);
        datas[6] = mJj == 0 ? "--" : formatPrice(mJj);
        colors[6] = priceColor(mJj);
        // The volume ratio is stored in hundredths, so mLb 125 shows "1.25".
        datas[7] = mLb == 0 ? "--" : String.format(java.util.Locale.US, "%.2f", mLb / 100.0);
        datas[8] = mVol == 0 ? "--" : String.valueOf(mVol - mNpVol);
        colors[8] = DETAIL_UP_COLOR;
        datas[9] = mVol == 0 ? "--" : String.valueOf(mNpVol);
        colors[9] = DETAIL_DOWN_COLOR;
        datas[10] = TextUtils.isEmpty(riseLimit) ? "--" : riseLimit;
        colors[10] = DETAIL_UP_COLOR;
        datas[11] = TextUtils.isEmpty(downLimit) ? "--" : downLimit;
        colors[11] = DETAIL_DOWN_COLOR;
        for (int i = 4; i < 6; i++) {
            colors[i] = DETAIL_INIT_COLOR;
        }
        colors[7] = DETAIL_INIT_COLOR;
        // All three detail fields get the same new 12-cell array, so a change through one is
        // visible through the others.
        detailData = datas;
        hkDetailData = datas;
        xinSanBanDetailData = datas;
        detailDataColor = colors;
    }

    private static final int DETAIL_UP_COLOR = SelfStock.UP_WHITE;
    private static final int DETAIL_DOWN_COLOR = SelfStock.DOWN_WHITE;
    /**
     * Neutral ARGB colour for cells without data or without an up or down meaning.
     */
    private static final int DETAIL_INIT_COLOR = 0xFF7C8794;

    private static String[] emptyDetailData() {
        String[] datas = new String[DETAIL_LABELS.length];
        java.util.Arrays.fill(datas, "--");
        return datas;
    }

    private static int[] emptyDetailColors() {
        int[] colors = new int[DETAIL_LABELS.length];
        java.util.Arrays.fill(colors, DETAIL_INIT_COLOR);
        return colors;
    }

    /**
     * Neutral when the price or cp is 0 or the two are equal. Otherwise, with cp 1000, a price of
     * 1010 gets the up colour and 990 the down colour.
     */
    private int priceColor(int price) {
        if (price == 0 || cp == 0 || price == cp) {
            return DETAIL_INIT_COLOR;
        }
        return price > cp ? DETAIL_UP_COLOR : DETAIL_DOWN_COLOR;
    }

    public String[] getDetailData() {
        // Not a plain getter: it may swap in longer arrays for both detail fields. Calling it
        // before getDetailDataColor gives matching lengths.
        fillAfterHoursDetail();
        return detailData;
    }

    public int[] getDetailDataColor() {
        return detailDataColor;
    }

    public String[] getHkDetailData() {
        return hkDetailData;
    }

    public String[] getXinSanBanDetailData() {
        return xinSanBanDetailData;
    }

    /** 流通市值: 流通股本 × 现价, from the self-index quote when there is one */
    public String getCirculationValue() {
        // Ordinary stocks with a 2939 reply and a price use mData2939[6] as the float shares.
        // Otherwise the self-index quote's float shares are multiplied by the unscaled price:
        // 1,000,000 shares at zxj 1234 with 2 decimals gives 12,340,000 before
        // Drawer.formatVolumn.
        if (!isSelfIndex() && mData2939 != null && zxj != 0) {
            return sharesValue(mData2939[6]);
        }
        if (selfIndexHq == null || selfIndexHq.mFloatIssued == 0 || zxj == 0) {
            return "--";
        }
        return Drawer.formatVolumn((long) (selfIndexHq.mFloatIssued * (zxj / Math.pow(10, mDecimalLen))));
    }

    /** 总市值: 总股本 × 现价 */
    public String getTotalMarketValue() {
        // Same two sources as getCirculationValue, with mData2939[7] and mTotalIssued as the total
        // shares.
        if (!isSelfIndex() && mData2939 != null && zxj != 0) {
            return sharesValue(mData2939[7]);
        }
        if (selfIndexHq == null || selfIndexHq.mTotalIssued == 0 || zxj == 0) {
            return "--";
        }
        return Drawer.formatVolumn((long) (selfIndexHq.mTotalIssued * (zxj / Math.pow(10, mDecimalLen))));
    }

    /** The value at the price of a stock's 2939 shares, which count lots of 100 as StockLandTitle's turnover reads them. */
    private String sharesValue(int shares) {
        // Zero shares give "--". Otherwise the product is truncated to a long before
        // Functions.formatNumStringBase formats it.
        return shares == 0 ? "--" : Functions.formatNumStringBase((long) (Drawer.parseLong(shares) * 100 * (zxj / Math.pow(10, mDecimalLen))));
    }

    /** 静态市盈率, from the 2990 data */
    public String getJtsyl() {
        // 0 counts as no data and shows "--". Other values get two decimals with a dot separator.
        return api2990Data.jtsyl == 0 ? "--" : String.format(java.util.Locale.US, "%.2f", api2990Data.jtsyl);
    }

    /** 滚动市盈率, from the 2990 data */
    public String getTtmsyl() {
        return api2990Data.ttmsyl == 0 ? "--" : String.format(java.util.Locale.US, "%.2f", api2990Data.ttmsyl);
    }

    // ---------------- 各协议数据 ----------------

    public Api2206 getApi2206Data() {
        return api2206Data;
    }

    public Api2917 getApi2917Data() {
        return api2917Data;
    }

    public Api2930 getApi2930() {
        return api2930;
    }

    public void setApi2930(Api2930 api2930) {
        this.api2930 = api2930;
    }

    public Api2931 getApi2931() {
        return api2931;
    }

    public void setApi2931(Api2931 api2931) {
        this.api2931 = api2931;
    }

    public Api2955_4416 getApi2955_4416Data() {
        return api2955_4416Data;
    }

    public Api2973 getApi2973() {
        return api2973;
    }

    public void setApi2973(Api2973 api2973) {
        this.api2973 = api2973;
    }

    public Api2977 getmApi2976() {
        return mApi2976;
    }

    public void setmApi2976(Api2977 mApi2976) {
        this.mApi2976 = mApi2976;
    }

    public Api2977 getmApi3205DataAll() {
        return mApi3205DataAll;
    }

    public Api2977 getmApi3205DataSelfStock() {
        return mApi3205DataSelfStock;
    }

    public Api2990 getApi2990Data() {
        return api2990Data;
    }

    public Api2994 getApi2994Data() {
        return api2994Data;
    }

    public Stock3014HqVo getSelfIndexHq() {
        return selfIndexHq;
    }

    public List<TableLayoutGroup.TableRow2> getPlate2955Data() {
        return plate2955Data;
    }

    public List<TableLayoutGroup.TableRow2> getHsIndex2955Data() {
        return hsIndex2955Data;
    }

    public void setHsIndex2955Data(List<TableLayoutGroup.TableRow2> list) {
        // null becomes a new empty list, so getHsIndex2955Data never returns null;
        // setPlate2955Data does the same.
        this.hsIndex2955Data = list == null ? new ArrayList<TableLayoutGroup.TableRow2>() : list;
    }

    public void setPlate2955Data(List<TableLayoutGroup.TableRow2> list) {
        this.plate2955Data = list == null ? new ArrayList<TableLayoutGroup.TableRow2>() : list;
    }

    public Stock3015Vo1001Subtype getStock3015Vo1001Subtype() {
        // Each lazy getter creates its holder once and keeps it for the stock's lifetime. None of
        // the clean methods resets these holders.
        if (stock3015Vo1001Subtype == null) {
            stock3015Vo1001Subtype = new Stock3015Vo1001Subtype(this);
        }
        return stock3015Vo1001Subtype;
    }

    public Stock3015Vo1001Subtype getStock3015Vo1001FSDDMinDate() {
        if (stock3015Vo1001FSDDMinDate == null) {
            stock3015Vo1001FSDDMinDate = new Stock3015Vo1001Subtype(this);
        }
        return stock3015Vo1001FSDDMinDate;
    }

    public Stock3017Vo getStock3017Vo() {
        if (stock3017Vo == null) {
            stock3017Vo = new Stock3017Vo(this);
        }
        return stock3017Vo;
    }

    public Stock3020Sub101Vo getStock3020Sub101Vo() {
        if (stock3020Sub101Vo == null) {
            stock3020Sub101Vo = new Stock3020Sub101Vo(this);
        }
        return stock3020Sub101Vo;
    }

    public Stock3020Sub101Vo getStockMin3020Sub101Vo() {
        if (stockMin3020Sub101Vo == null) {
            stockMin3020Sub101Vo = new Stock3020Sub101Vo(this);
        }
        return stockMin3020Sub101Vo;
    }

    public Stock3020Sub102Vo getStock3020Sub102Vo() {
        if (stock3020Sub102Vo == null) {
            stock3020Sub102Vo = new Stock3020Sub102Vo(this);
        }
        return stock3020Sub102Vo;
    }

    public Stock3020_100Vo getStock3020Vo100Subtype() {
        if (stock3020Vo100Subtype == null) {
            stock3020Vo100Subtype = new Stock3020_100Vo(this);
        }
        return stock3020Vo100Subtype;
    }

    public Stock3020_103Vo getStock3020Vo103Subtype() {
        if (stock3020Vo103Subtype == null) {
            stock3020Vo103Subtype = new Stock3020_103Vo();
        }
        return stock3020Vo103Subtype;
    }

    public ArrayList<Stock3214Vo> getStock3214List() {
        return stock3214List;
    }

    public void setStock3214List(ArrayList<Stock3214Vo> list) {
        this.stock3214List = list;
    }

    public Stock3216Vo getmStock3216Vo() {
        return mStock3216Vo;
    }

    public void setmStock3216Vo(Stock3216Vo vo) {
        this.mStock3216Vo = vo;
    }

    public Stock3217Vo getStock3217Vo() {
        return stock3217Vo;
    }

    public void setStock3217Vo(Stock3217Vo vo) {
        this.stock3217Vo = vo;
    }

    public Stock3218Vo getStock3218Vo() {
        return stock3218Vo;
    }

    public void setStock3218Vo(Stock3218Vo vo) {
        this.stock3218Vo = vo;
    }

    public Stock3301Vo getStock3301Vo() {
        if (stock3301Vo == null) {
            stock3301Vo = new Stock3301Vo(this);
        }
        return stock3301Vo;
    }

    public Stock3302Vo getStock3302Vo() {
        if (stock3302Vo == null) {
            stock3302Vo = new Stock3302Vo(this);
        }
        return stock3302Vo;
    }

    public Stock3303Vo getStock3303Vo() {
        if (stock3303Vo == null) {
            stock3303Vo = new Stock3303Vo(this);
        }
        return stock3303Vo;
    }

    public Stock3304Vo getStock3304Vo() {
        if (stock3304Vo == null) {
            stock3304Vo = new Stock3304Vo();
        }
        return stock3304Vo;
    }

    public Stock3305Vo getStock3305Vo() {
        if (stock3305Vo == null) {
            stock3305Vo = new Stock3305Vo();
        }
        return stock3305Vo;
    }

    public Stock3311Vo getStock3311Vo() {
        if (stock3311Vo == null) {
            stock3311Vo = new Stock3311Vo(this);
        }
        return stock3311Vo;
    }

    public Stock3312Vo getStock3312Vo() {
        if (stock3312Vo == null) {
            stock3312Vo = new Stock3312Vo(this);
        }
        return stock3312Vo;
    }

    public Stock3313Vo getStock3313Vo() {
        if (stock3313Vo == null) {
            stock3313Vo = new Stock3313Vo(this);
        }
        return stock3313Vo;
    }

    public Stock3304Vo getStock3314Vo() {
        // 3314 uses its own Stock3304Vo instance, separate from 3304's, so the two replies do not
        // overwrite each other.
        if (stock3314Vo == null) {
            stock3314Vo = new Stock3304Vo();
        }
        return stock3314Vo;
    }

    public Stock3315Vo getStock3315Vo() {
        if (stock3315Vo == null) {
            stock3315Vo = new Stock3315Vo();
        }
        return stock3315Vo;
    }

    public Stock3320Vo getStock3320Vo() {
        if (stock3320Vo == null) {
            stock3320Vo = new Stock3320Vo(this);
        }
        return stock3320Vo;
    }

    public Stock3321Vo getStock3321Vo() {
        if (stock3321Vo == null) {
            stock3321Vo = new Stock3321Vo(this);
        }
        return stock3321Vo;
    }

    public Stock3329Vo getStock3329Vo() {
        if (stock3329Vo == null) {
            stock3329Vo = new Stock3329Vo(this);
        }
        return stock3329Vo;
    }

    public Stock3331Vo getStock3331Vo() {
        if (stock3331Vo == null) {
            stock3331Vo = new Stock3331Vo(this);
        }
        return stock3331Vo;
    }

    public Stock3333Vo getStock3333Vo() {
        if (stock3333Vo == null) {
            stock3333Vo = new Stock3333Vo(this);
        }
        return stock3333Vo;
    }

    public Stock3337Vo getStock3337Vo() {
        if (stock3337Vo == null) {
            stock3337Vo = new Stock3337Vo(this);
        }
        return stock3337Vo;
    }

    public ArrayList<StockAttributeItem> getmStockAttribute() {
        return mStockAttribute;
    }

    public StockTabModel getStockTabModel() {
        return stockTabModel;
    }

    public void buildStockTabModel(StockChartFragment fragment) {
        // The model is created once and restyled for the given fragment on every call.
        if (stockTabModel == null) {
            stockTabModel = new StockTabModel();
        }
        stockTabModel.buildStyle(this, fragment);
    }

    public MacdData getMacdData() {
        if (macdData == null) {
            macdData = new MacdData(this);
        }
        return macdData;
    }

    public QXZDData getQxzdData() {
        if (qxzdData == null) {
            qxzdData = new QXZDData(this);
        }
        return qxzdData;
    }

    public JYBData getJybData() {
        if (jybData == null) {
            jybData = new JYBData(this);
        }
        return jybData;
    }

    // ---------------- 支持的指标 ----------------

    public boolean isSupportGC() {
        // GC, QXZD, JYB and QCXF need an Hs A stock that is not a self-made index. DXH and ZJFZ
        // accept self-made ones too. ENE takes any Hs code, indices included, except self-made
        // indices.
        return isHsAStock() && !isSelfIndex();
    }

    public boolean isSupportQXZD() {
        return isHsAStock() && !isSelfIndex();
    }

    public boolean isSupportJYB() {
        return isHsAStock() && !isSelfIndex();
    }

    public boolean isSupportDXH() {
        return isHsAStock();
    }

    public boolean isSupportENE() {
        return isHsStockOrIndex() && !isSelfIndex();
    }

    public boolean isSupportZJFZ() {
        return isHsAStock();
    }

    public boolean isSupportHJZJL() {
        return isSupportGoldZJL(this);
    }

    public boolean isSupportQCXF() {
        return isHsAStock() && !isSelfIndex();
    }

    // ---------------- 云端指标数据 ----------------

    public interface OnDataChangeListener {
        /**
         * Takes no arguments. Listeners read the new data back through this stock's getters, such
         * as getWPDNResult.
         */
        void onChange();
    }

    public TreeMap<String, DataContent.ShuJuData> getTreeMap() {
        return treeMap;
    }

    public List<DataContent> getContents() {
        return contents;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /** K 线已合并的云端数据, 按时间排序; 还没有时为 null */
    public List<DataContent.ShuJuData> getKlineShuJuList() {
        // Returns a new list in the TreeMap's key order, so callers can change it without touching
        // treeMap. It is null, not empty, when there is no data.
        if (treeMap.isEmpty()) {
            return null;
        }
        return new ArrayList<>(treeMap.values());
    }

    /** 与 K 线时间(日线 yyyyMMdd, 分钟线 yyMMddHHmm)对应的云端数据 */
    public DataContent.ShuJuData getShuJuDataFromList(int time) {
        if (treeMap.isEmpty()) {
            return null;
        }
        // A yyyyMMdd value has 8 digits and is at most 99999999. A yyMMddHHmm value has 10 digits,
        // so anything larger is taken as a minute bar.
        boolean minute = time > 99999999;
        SimpleDateFormat format = new SimpleDateFormat(minute ? "yyMMddHHmm" : "yyyyMMdd");
        // Each entry's ShiJian is in seconds. It is formatted in GMT+8 and compared with the time
        // as text, by a linear scan over all entries on every lookup.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String key = String.valueOf(time);
        for (DataContent.ShuJuData data : treeMap.values()) {
            if (data != null && key.equals(format.format(new Date(data.ShiJian * 1000L)))) {
                return data;
            }
        }
        return null;
    }

    public DzhMarketCloudPushManager.DataCallBack2 getLastGCCallBack() {
        return lastGCCallBack;
    }

    public void setLastGCCallBack(DzhMarketCloudPushManager.DataCallBack2 callBack) {
        this.lastGCCallBack = callBack;
    }

    public DzhMarketCloudPushManager.DataCallBack2 getLastJiuzhuanCallBack() {
        return lastJiuzhuanCallBack;
    }

    public void setLastJiuzhuanCallBack(DzhMarketCloudPushManager.DataCallBack2 callBack) {
        this.lastJiuzhuanCallBack = callBack;
    }

    public DzhMarketCloudPushManager.DataCallBack2 getLastBoDuanWangCallBack() {
        return lastBoDuanWangCallBack;
    }

    public void setLastBoDuanWangCallBack(DzhMarketCloudPushManager.DataCallBack2 callBack) {
        this.lastBoDuanWangCallBack = callBack;
    }

    public DzhMarketCloudPushManager.DataCallBack2 getLastQXZDCallBack() {
        return lastQXZDCallBack;
    }

    public void setLastQXZDCallBack(DzhMarketCloudPushManager.DataCallBack2 callBack) {
        this.lastQXZDCallBack = callBack;
    }

    public DzhMarketCloudPushManager.DataCallBack2 getLastJYBCallBack() {
        return lastJYBCallBack;
    }

    public void setLastJYBCallBack(DzhMarketCloudPushManager.DataCallBack2 callBack) {
        this.lastJYBCallBack = callBack;
    }

    public OnDataChangeListener getGcListener() {
        return gcListener;
    }


    public OnDataChangeListener getJiuZhuanListener() {
        return jiuZhuanListener;
    }


    public OnDataChangeListener getBoDuanWangListener() {
        return boDuanWangListener;
    }


    public OnDataChangeListener getQxzdListener() {
        return qxzdListener;
    }


    public OnDataChangeListener getJybListener() {
        return jybListener;
    }


    /**
     * These subscribe and cancel methods pass this stock, and for subscriptions the chosen period,
     * to StockVoKlineUtil.
     */
    public void subscribeGCData(KChartMiddleLayout.KLinePeriodType period) {
        StockVoKlineUtil.subscribeGCData(this, period);
    }

    public void subscribeJiuZhuanData(KChartMiddleLayout.KLinePeriodType period) {
        StockVoKlineUtil.subscribeJiuZhuanData(this, period);
    }

    public void subscribeBoDuanWangData(KChartMiddleLayout.KLinePeriodType period) {
        StockVoKlineUtil.subscribeBoDuanWangData(this, period);
    }

    public void subscribeQXZDData(KChartMiddleLayout.KLinePeriodType period) {
        StockVoKlineUtil.subscribeQXZDData(this, period);
    }

    public void subscribeJybData(KChartMiddleLayout.KLinePeriodType period) {
        StockVoKlineUtil.subscribeJYBData(this, period);
    }

    public void cancelGCData() {
        StockVoKlineUtil.cancelGCData(this);
    }

    public void continueGCData() {
        StockVoKlineUtil.continueGCData(this);
    }

    public void cancelJiuZhuanData() {
        StockVoKlineUtil.cancelJiuZhuanData(this);
    }

    public void continueJiuZhuanData() {
        StockVoKlineUtil.continueJiuZhuanData(this);
    }

    public void cancelBoDuanWangData() {
        StockVoKlineUtil.cancelBoDuanWangData(this);
    }

    public void continueBoDuanWangData() {
        StockVoKlineUtil.continueBoDuanWangData(this);
    }

    public void cancelQXZDData() {
        StockVoKlineUtil.cancelQXZDData(this);
    }

    public void continueQXZDData() {
        StockVoKlineUtil.continueQXZDData();
    }

    public void cancelJYBData() {
        StockVoKlineUtil.cancelJYBData(this);
    }

    /** 取消筹码(3010/3015)数据 */
    public void cancelQCXF() {
        // Only empties the cached cost-distribution lists of both charts. No request is cancelled
        // here.
        kChart3010Data.clear();
        minChart3010Data.clear();
    }

    // 双图
    public void setShuangTuDataListener(OnDataChangeListener listener) {
        this.shuangTuListener = listener;
    }


    /** 订阅双图数据, 数据到来后通知监听者 */
    public void getShuangTuData() {
        // Nothing is subscribed for an empty code or a self-made index. cancelShuangTuData passes
        // null to the same manager setter.
        if (TextUtils.isEmpty(code) || isSelfIndex()) {
            return;
        }
        DzhMarketCloudPushManager.getInstance().setShuangTuCallBack(
                new DzhMarketCloudPushManager.DataCallBack2(code, 0, true, DzhMarketCloudPushManager.DataType2.ShuangTu) {
                    @Override
                    public void onCallBack(Object object) {
                        if (!(object instanceof List)) {
                            return;
                        }
                        // Each push replaces the whole list with the entries whose Obj equals this
                        // code. shuangtuMessage takes its time and today flag from the last point
                        // of each kept entry, so the last matching entry decides them.
                        shuangTuContents.clear();
                        for (Object o : (List<?>) object) {
                            if (o instanceof DataContent && code.equals(((DataContent) o).Obj)) {
                                DataContent content = (DataContent) o;
                                shuangTuContents.add(content);
                                if (content.ShuJu != null && content.ShuJu.size() > 0) {
                                    DataContent.ShuJuData last = content.ShuJu.get(content.ShuJu.size() - 1);
                                    if (last != null) {
                                        shuangtuMessage.time = ZhiBiaoUtil.getMarketDate(last.ShiJian);
                                        shuangtuMessage.today = ZhiBiaoUtil.isToday(last.ShiJian);
                                    }
                                }
                            }
                        }
                        // The listener is notified even when nothing matched and the list was just
                        // emptied.
                        if (shuangTuListener != null) {
                            shuangTuListener.onChange();
                        }
                    }
                });
    }

    public void cancelShuangTuData() {
        DzhMarketCloudPushManager.getInstance().setShuangTuCallBack(null);
        shuangTuContents.clear();
    }

    /** 双图信号是否成立: 有当日信号, 且(不看价格时)现价不低于信号价 */
    public boolean calcShuangtu(ZhiBiaoItem.ShuangtuData data, boolean ignorePrice) {
        if (data == null || data.signal == null) {
            return false;
        }
        // One of today's signals is enough. With ignorePrice false, each of today's signals is
        // checked by ZhiBiaoUtil.isShuangTuPriceValid, and the loop stops at the first that
        // passes.
        for (ZhiBiaoItem.Signal signal : data.signal) {
            if (signal == null || !ZhiBiaoUtil.isToday(signal.time)) {
                continue;
            }
            if (ignorePrice || ZhiBiaoUtil.isShuangTuPriceValid(signal.price, "1", this)) {
                return true;
            }
        }
        return false;
    }

    // 资金搏击(ZJBJ)
    public void setACEDataListener(OnDataChangeListener listener) {
        this.aceListener = listener;
    }


    public void getACEData() {
        if (TextUtils.isEmpty(code) || isSelfIndex()) {
            return;
        }
        DzhMarketCloudPushManager.getInstance().setZJBJCallBack(
                new DzhMarketCloudPushManager.DataCallBack2(code, 0, true, DzhMarketCloudPushManager.DataType2.ZJBJ) {
                    @Override
                    public void onCallBack(Object object) {
                        if (!(object instanceof List)) {
                            return;
                        }
                        // zjbjData is created on the first push after a cancel, fed every entry
                        // for this code, then updated with this stock and aceListener.
                        // cancelACEData nulls it, so readers must expect null.
                        if (zjbjData == null) {
                            zjbjData = new ZjbjData();
                        }
                        for (Object o : (List<?>) object) {
                            if (o instanceof DataContent && code.equals(((DataContent) o).Obj)) {
                                zjbjData.update((DataContent) o);
                            }
                        }
                        zjbjData.update(StockVo.this, aceListener);
                    }
                });
    }

    public void cancelACEData() {
        DzhMarketCloudPushManager.getInstance().setZJBJCallBack(null);
        zjbjData = null;
    }

    // 微盘动能
    public void setWPDNDataListener(OnDataChangeListener listener) {
        this.wpdnListener = listener;
    }

    public List<WPDNResult> getWPDNResult() {
        return wpdnResult;
    }

    /** 订阅尾盘动能(后30分的预判), 本股的数据到来后通知监听者 */
    public void getWPDNData() {
        if (TextUtils.isEmpty(code) || isSelfIndex()) {
            return;
        }
        DzhMarketCloudPushManager.getInstance().setWPDNCallBack(new DzhMarketCloudPushManager.DataCallBack2(
                code, 0, true, null, DzhMarketCloudPushManager.DataType2.WPDN, null, 60) {
            @Override
            public void onCallBack(Object object) {
                if (!(object instanceof List)) {
                    return;
                }
                // Unlike 双图, a push with no entry for this code keeps the previous wpdnResult and
                // notifies nobody.
                List<WPDNResult> results = new ArrayList<>();
                for (Object o : (List<?>) object) {
                    if (o instanceof WPDNResult && code.equals(((WPDNResult) o).Obj)) {
                        results.add((WPDNResult) o);
                    }
                }
                if (!results.isEmpty()) {
                    wpdnResult = results;
                    if (wpdnListener != null) {
                        wpdnListener.onChange();
                    }
                }
            }
        });
    }

    /**
     * Only drops the callback. wpdnResult keeps the last results.
     */
    public void cancelWPDNData() {
        DzhMarketCloudPushManager.getInstance().setWPDNCallBack(null);
    }

    /** 当日分时价与预判价中离昨收最远者, 上下对称(同分时图) */
    public int getWPDNMaxPrice() {
        // Symmetric around cp: cp 1000 with a range of 35 gives 1035 here and 965 from
        // getWPDNMinPrice.
        return cp + wpdnRange();
    }

    public int getWPDNMinPrice() {
        return cp - wpdnRange();
    }

    /**
     * 当日各分时价及预判价离昨收的最大距离; 预判价自最后一分钟的价格起, 按其后各分钟的涨幅(较前一分钟)逐分钟推算, 同分时图的画法
     */
    private int wpdnRange() {
        // Starts at 1 so the band is never zero wide. After the loop, price is the last minute's
        // price, or cp when there is no minute data.
        int range = 1;
        float price = cp;
        for (int i = 0; currentData != null && i < minLength && i < currentData.length; i++) {
            price = currentData[i];
            range = Math.max(range, Math.abs(currentData[i] - cp));
        }
        if (wpdnResult != null && wpdnResult.size() > 0 && wpdnResult.get(0).FenshiZhangFu != null) {
            // Only the first result's rises are used, and each one after the matching minute
            // compounds onto price. For example, cp 1000, last price 1020 and later rises of 1%
            // and -2% give 1030.2 then about 1009.6. With minute prices within 20 of cp, the range
            // becomes 30.
            boolean after = false;
            for (WPDNResult.ZhangFu zf : wpdnResult.get(0).FenshiZhangFu) {
                if (after) {
                    price *= 1 + zf.ZhangFu / 100f;
                    range = Math.max(range, (int) Math.abs(price - cp));
                }
                // The flag is raised after the check, so the matching entry itself is not applied.
                // If no entry's time matches the last minute, the range comes from the minute data
                // alone.
                after = after || getMinTime(minLength - 1) == Integer.parseInt(TimeUtil.getMinString(zf.Time * 1000L));
            }
        }
        return range;
    }

    // ---------------- 内部数据类 ----------------

    public static class ShuangtuMessage {
        /**
         * getShuangTuData sets time and today from the last point of a 双图 push.
         */
        public int time;
        public boolean today;
        public boolean kline;
        public ApiDoubleVol vol;
    }

    public static class FiveDayData {
        public int dateTime;
        public int closePrice;
        public int minLen;
        public int[][] mMinData;
        public int[] mMinVol;
    }

    public static class Api2206 {
        public int riseNum;
        public int downNum;
        public int equalNum;
        public int avgPrice;
        public int weightAvgPrice;
        public int sumValue;
        public int sumCirculationValue;
    }

    public static class Api2917 {
        public int queueId;
        public int queueTypeDes;
        public String[] buyList;
        public String[] sellList;
        public String[] buydata;
        public String[] selldata;
    }

    public static class Api2930 {
        public int totalBuy;
        public int totalSell;
        public int buyAvgPrice;
        public int sellAvgPrice;
        public int orderNumCha;
        public int ddx;
        public int buyOrder4BBig;
        public int buyOrder4Big;
        public int buyOrder4Middle;
        public int buyOrder4Small;
        public int sellOrder4BBig;
        public int sellOrder4Big;
        public int sellOrder4Middle;
        public int sellOrder4Small;
    }

    public static class Api2931 {
        public int position;
        public int OrgBuyNum;
        public int OrgSellNum;
        public int buyBBigRate;
        public int buyBigRate;
        public int buyMiddleRate;
        public int sellBBigRate;
        public int sellBigRate;
        public int sellMiddleRate;
        public int buyNum4Large;
        public int sellNum4Large;
        public Vector<Api2931Item> items = new Vector<>();
    }

    public static class Api2931Item {
        public String time;
        public int type;
        public String vol;
    }

    public static class Api2955_4416 {
        public int type;
        public int decLen;
        public int cp;
        public int kp;
        public int up;
        public int dp;
        public int lp;
        public int cje;
        public int syl;
        public int sjl;
        public int wb;
        public int zjlrDay;
        public int zjlcDay;
        public int zjlrDay5;
        public int zjlcDay5;
        public int zjcjeDay5;
        public int zjlrDay30;
        public int zjlcDay30;
        public int zjcjeDay30;
    }

    public static class Api2973 {
        public long bigDayCapitalInflows;
    }

    public static class Api2977 {
        public ArrayList<ShortThreadVo> items = new ArrayList<>();
    }

    public static class Api2990 {
        public int jqjj;
        public int jqjjbp;
        public int jqzs;
        public float jtsyl;
        public float ttmsyl;
        public int kqr;
        public int kyr;
        public int sjzyts;
    }

    public static class Api2994 {
        public int fundType;
        // a fund's reply fills one of the two by its type; the minute chart's strip shows "--" for the other
        public String hideProfit = "--";
        public String premiumPrice;
        public String priceLeverage = "--";
        public String montherFundRealTimeValue;
        public String upMontherFundRise;
        public String downMontherFundDown;
    }

    public static class ApiDoubleVol {
        public int firstTpPosition;
        public int secondTpPosition;
        public int dayHight;
    }

    public static class Api3010Item {
        /**
         * time is the key that mergeItems and findItem match on, so two items with the same time
         * count as the same point.
         */
        public long time;
        public long timeStamp;
        public int price;
        public long avPrice;
        /**
         * The cost and limit setters below format with delen, so delen must be set before they are
         * called.
         */
        public int delen;
        public long vol;
        public double amount;
        public long result;
        public int profit_rate;
        public String averageCost;
        public String bigAverageCost;
        public String nineLowLimite;
        public String nineUpLimite;
        public String senvenLowLimite;
        public String senvenUpLimite;
        public ArrayList<Api3010PriceItem> priceList;

        /** 平均成本: a price of delen decimals, kept as its text */
        public void setAverageCost(int cost) {
            averageCost = Drawer.formatPrice(cost, delen);
        }

        public void setBigAverageCost(int cost) {
            bigAverageCost = Drawer.formatPrice(cost, delen);
        }

        public void setSenvenLowLimite(int price) {
            senvenLowLimite = Drawer.formatPrice(price, delen);
        }

        public void setSenvenUpLimite(int price) {
            senvenUpLimite = Drawer.formatPrice(price, delen);
        }

        public void setNineLowLimite(int price) {
            nineLowLimite = Drawer.formatPrice(price, delen);
        }

        public void setNineUpLimite(int price) {
            nineUpLimite = Drawer.formatPrice(price, delen);
        }
    }

    public static class Api3010PriceItem {
        public int price;
        public int delen;
        public int vol;
        public int bigVol;
    }

    /**
     * For self-made indices, mFloatIssued and mTotalIssued feed the market values, and 0 shows
     * "--".
     */
    public static class Stock3014HqVo {
        public int dwDate;
        public int dwOpen;
        public int dwHigh;
        public int dwLow;
        public int dwClose;
        public int dwPreClose;
        public long mVolume;
        public long mAmout;
        public long mTotalIssued;
        public long mFloatIssued;
    }
}
