/*
 * Holds one process-wide set of market settings and state, reached through getInstance, which
 * every page shares and changes in place. Refresh periods start at five seconds, and the setters
 * reject non-positive values. The many refresh getters are aliases that read the list, K-line or
 * mine period. The server clock is kept as an offset from the local clock: setServerTime sets it
 * and every read applies it, so the calendar getters and getTradeDate follow server time in the
 * GMT+8 zone. Lists and maps are returned by reference, so callers add to, clear and index them
 * directly.
 */
package com.android.dazhihui.ui.controller;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.model.stock.LivebarConfigVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.util.UserActionStruct;
import com.android.dazhihui.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Shared run-time settings and state of the market screens: refresh periods, request sizes, the
 * server clock, session numbers, the list of stocks the chart pages page through, and the
 * user's price warnings.
 */
public class ConfigController {

    private static ConfigController sInstance;

    /**
     * Creates the single instance on first use; synchronized so that two threads arriving first at
     * the same time still share one object.
     */
    public static synchronized ConfigController getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigController();
        }
        return sInstance;
    }

    /**
     * A fixed zone for every calendar read, so year, month, day and trade date do not depend on
     * the device's zone setting.
     */
    private static final TimeZone MARKET_ZONE = TimeZone.getTimeZone("GMT+8");

    // 刷新周期(秒): 列表页、K 线页、自选页
    private int listRefreshSeconds = 5;
    private int klineRefreshSeconds = 5;
    private int mineRefreshSeconds = 5;

    /**
     * Both sizes are constants; each size getter below returns one of them, and neither has a
     * setter.
     */
    private static final int REQUEST_LENGTH = 20;
    private static final int PAGE_SIZE = 20;

    /** server time minus local time, in milliseconds */
    private long serverTimeOffset;

    private int sessionId;
    private int sequenceId;
    private int requestToken;
    /** Token the warning server handed out last. */
    private String responseToken;
    private int serverId;
    private int userId;
    private int protocolVersion = 1;
    private int requestFlag;
    private int markName;

    /** The stocks a chart page pages through, and the one it opens on. */
    private final Vector<StockVo> stockList = new Vector<>();
    private int stockIndex;

    private final Vector<String[]> optionalStockList = new Vector<>();
    private int optionalStockIndex;

    private List<WarningItem> warningList = new ArrayList<>();
    private WarningItem currentWarning;
    private int[] subscribeParams = new int[0];

    private final List<UserActionStruct> userActions = new ArrayList<>();
    private final HashMap<String, String> lookedMap = new HashMap<>();
    private final HashMap<String, String> lookedCache = new HashMap<>();

    private LivebarConfigVo livebarConfig;
    private Util.CameraPara cameraPara;

    // ---------------- 刷新周期 ----------------

    public int getRefreshInterval() {
        // getRefreshInterval, getRefreshPeriod, getRefreshSeconds, getRefreshTime,
        // getAutoRefreshInterval, getAutoRequestPeriod and getSHGoldSortTimer all read the list
        // period.
        return listRefreshSeconds;
    }

    public int getRefreshPeriod() {
        return listRefreshSeconds;
    }

    public int getRefreshSeconds() {
        return listRefreshSeconds;
    }

    public int getRefreshTime() {
        return listRefreshSeconds;
    }

    public int getAutoRefreshInterval() {
        return listRefreshSeconds;
    }

    public int getAutoRefreshSeconds() {
        // Unlike the getters around it, this one returns the mine-page period, not the list
        // period.
        return mineRefreshSeconds;
    }

    public int getAutoRequestPeriod() {
        return listRefreshSeconds;
    }

    public int getHqRefreshInterval() {
        // getHqRefreshInterval, getMinRefreshInterval and getKlineRefreshInterval all read the
        // K-line period.
        return klineRefreshSeconds;
    }

    public int getMinRefreshInterval() {
        return klineRefreshSeconds;
    }

    public int getKlineRefreshInterval() {
        return klineRefreshSeconds;
    }

    /** Refresh period of the Shanghai gold list, in seconds. */
    public int getSHGoldSortTimer() {
        return listRefreshSeconds;
    }

    public int getListRefreshSeconds() {
        return listRefreshSeconds;
    }

    public void setListRefreshSeconds(int seconds) {
        // Zero or negative input is ignored, so the period keeps its last valid value, never below
        // 1; on a fresh instance setListRefreshSeconds(0) leaves 5 in place.
        if (seconds > 0) {
            listRefreshSeconds = seconds;
        }
    }

    public int getKlineRefreshSeconds() {
        return klineRefreshSeconds;
    }

    public void setKlineRefreshSeconds(int seconds) {
        if (seconds > 0) {
            klineRefreshSeconds = seconds;
        }
    }

    public int getMineRefreshSeconds() {
        return mineRefreshSeconds;
    }

    public void setMineRefreshSeconds(int seconds) {
        if (seconds > 0) {
            mineRefreshSeconds = seconds;
        }
    }

    // ---------------- 请求长度 ----------------

    public int getRequestLength() {
        return REQUEST_LENGTH;
    }

    public int getListRequestLength() {
        return REQUEST_LENGTH;
    }

    public int getNumber() {
        return PAGE_SIZE;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public int getTradePageSize() {
        return PAGE_SIZE;
    }

    // ---------------- 时间 ----------------

    /** The server sends its clock in seconds; later reads add the time passed since. */
    public void setServerTime(int serverSeconds) {
        // A non-positive value leaves the offset untouched; until a valid call the offset is 0, so
        // the local clock is used as is.
        if (serverSeconds > 0) {
            // The 1000L makes the multiplication long, so large second counts cannot overflow int.
            // Example: the server sends 100 while the local clock reads 99,000 ms, giving an
            // offset of 1,000; a later local reading of 120,000 then yields a server time of
            // 121,000.
            serverTimeOffset = serverSeconds * 1000L - System.currentTimeMillis();
        }
    }

    public long getServerTimeMillis() {
        // Recomputed on each call, so the result advances with the local clock after the last
        // sync.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public long getServerTime() {
        return getServerTimeMillis();
    }

    public long getCurrentTime() {
        return getServerTimeMillis();
    }

    public long getCurrentTimeMillis() {
        return getServerTimeMillis();
    }

    private Calendar serverCalendar() {
        // Each call builds a new Calendar, so getTradeDate can shift its copy without affecting
        // other readers.
        Calendar calendar = Calendar.getInstance(MARKET_ZONE);
        calendar.setTimeInMillis(getServerTimeMillis());
        return calendar;
    }

    public int getYear() {
        return serverCalendar().get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH counts from 0, so January is returned as 1.
        return serverCalendar().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return serverCalendar().get(Calendar.DAY_OF_MONTH);
    }

    /** Today's trade date as yyyyMMdd; Saturday and Sunday fall back to Friday. */
    public static int getTradeDate() {
        Calendar calendar = getInstance().serverCalendar();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Saturday steps back one day and Sunday two, both landing on Friday. Calendar carries the
        // step across month and year ends, so a Sunday on the 2nd gives the last day of the
        // previous month. Weekdays are returned unchanged, and no holiday list is consulted.
        if (week == Calendar.SATURDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (week == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -2);
        }
        // Packs the date as year*10000 + month*100 + day, with the month made 1-based; month 3,
        // day 15 contributes 300 + 15 = 315.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    // ---------------- 会话 ----------------

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getRequestToken() {
        return requestToken;
    }

    public void setResponseToken(String token) {
        this.responseToken = token;
    }

    public int getServerId() {
        return serverId;
    }

    public int getUserId() {
        return userId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getRequestFlag() {
        return requestFlag;
    }

    public int getMarkName() {
        return markName;
    }

    /** Screen size sent with the first market packet of a session, as "width*height". */
    public String getScreenData() {
        // Built from the system resources' display metrics; a width of 1080 and a height of 1920
        // give "1080*1920".
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Keeps the market connection alive: an empty packet when connected. */
    public void sendHeartPackage() {
        NetworkManager manager = NetworkManager.getInstance();
        // Sends nothing unless the manager is both started and connected, so a call while offline
        // does nothing.
        if (manager.isStarted() && manager.isConnected()) {
            manager.sendRequest(new ProtocolPacket());
        }
    }

    // ---------------- 翻页的股票列表 ----------------

    public Vector<StockVo> getStockList() {
        // All three getters return the same Vector, so anything added through addStock, addStockVo
        // or the returned list is seen by every caller.
        return stockList;
    }

    public Vector<StockVo> getStockVos() {
        return stockList;
    }

    public Vector<StockVo> getStockVoList() {
        return stockList;
    }

    public void clearStockList() {
        stockList.clear();
    }

    public void addStock(StockVo vo) {
        stockList.add(vo);
    }

    public void addStockVo(StockVo vo) {
        stockList.add(vo);
    }

    public int getStockListIndex() {
        // All four setters write this one index, and none of them checks it against the size of
        // stockList.
        return stockIndex;
    }

    public void setStockIndex(int index) {
        stockIndex = index;
    }

    public void setCurrentIndex(int index) {
        stockIndex = index;
    }

    public void setCurrentStockIndex(int index) {
        stockIndex = index;
    }

    public void setStockVoIndex(int index) {
        stockIndex = index;
    }

    public Vector<String[]> getOptionalStockList() {
        return optionalStockList;
    }

    public int getOptionalStockIndex() {
        return optionalStockIndex;
    }

    public void setOptionalStockIndex(int index) {
        optionalStockIndex = index;
    }

    // ---------------- 自选股 ----------------

    public SelfSelectedStockManager getSelfStockManager() {
        // Both getters return the SelfSelectedStockManager singleton; this class holds no
        // reference to it.
        return SelfSelectedStockManager.getInstance();
    }

    public SelfSelectedStockManager getSelfStockHelper() {
        return SelfSelectedStockManager.getInstance();
    }

    // ---------------- 预警 ----------------

    public List<WarningItem> getWarningList() {
        return warningList;
    }

    public List<WarningItem> getWarningItems() {
        return warningList;
    }

    public void setWarningList(ArrayList<WarningItem> list) {
        // A null list is replaced with a new empty one, so getWarningList never returns null. A
        // non-null list is stored as given, so clearWarningList also empties the caller's list
        // object.
        warningList = list == null ? new ArrayList<WarningItem>() : list;
    }

    /** The warning the user opened last. */
    public void setCurrentWarning(WarningItem item) {
        this.currentWarning = item;
    }

    public void clearWarningList() {
        warningList.clear();
    }

    public int[] getSubscribeParams() {
        return subscribeParams;
    }

    // ---------------- 其他 ----------------

    public List<UserActionStruct> getUserActions() {
        // These three collections are returned by reference, and nothing in this class adds to
        // them or clears them.
        return userActions;
    }

    public HashMap<String, String> getLookedMap() {
        return lookedMap;
    }

    public HashMap<String, String> getLookedCache() {
        return lookedCache;
    }

    public LivebarConfigVo getLivebarConfig() {
        return livebarConfig;
    }

    public void setLiveBarConfig(LivebarConfigVo config) {
        this.livebarConfig = config;
    }

    public Util.CameraPara getCameraPara() {
        return cameraPara;
    }

    public void setCameraPara(Util.CameraPara cameraPara) {
        this.cameraPara = cameraPara;
    }
}
