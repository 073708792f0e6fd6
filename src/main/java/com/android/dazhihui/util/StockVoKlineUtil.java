/*
 * Drives the cloud-push data streams that overlay a stock's K-line chart: JiuZhuan, BoDuanWang,
 * GC, QXZD and JYB. For each stream, a subscribe method builds a live callback for the newest 150
 * bars and skips the work when an equal callback is already running. It then asks for older
 * history, sized from the rows in the vo's K data; cancel and continue methods stop or re-register
 * the callback held in that stream's slot of the DzhMarketCloudPushManager singleton. Results come
 * back through CloudDataCallBack.onCallBack, which routes them by type to the matching update
 * method; that method merges them into the StockVo and fires the stream's change listener. The
 * StockVo holds the shared state: the start offset, the time-keyed treeMap and contents buffer
 * used by GC, JiuZhuan, BoDuanWang and JYB, the QXZD and JYB containers, and the last callback per
 * stream.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.ui.model.stock.DataContent;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Only static members; it keeps no state of its own, so everything lives in the StockVo passed in
 * and in the push manager singleton.
 */
public class StockVoKlineUtil {

    /**
     * Translates the chart's period enum into the push manager's period; the quarter and half-year
     * chart periods become SEASON and HALF_YEAR. Any constant not listed falls to the default and
     * yields null, which the QXZD and JYB paths treat as not DAY and cancel.
     */
    private static DzhMarketCloudPushManager.PeriodType getPeriod(KChartMiddleLayout.KLinePeriodType period) {
        // Switching on a null enum would throw a NullPointerException, so a missing period is read
        // as the daily chart.
        if (period == null) {
            period = KChartMiddleLayout.KLinePeriodType.PERIOD_DAY;
        }
        DzhMarketCloudPushManager.PeriodType type;
        switch (period) {
            case PERIOD_MIN_1:
                type = DzhMarketCloudPushManager.PeriodType.MIN_1;
                break;
            case PERIOD_MIN_5:
                type = DzhMarketCloudPushManager.PeriodType.MIN_5;
                break;
            case PERIOD_MIN_15:
                type = DzhMarketCloudPushManager.PeriodType.MIN_15;
                break;
            case PERIOD_MIN_30:
                type = DzhMarketCloudPushManager.PeriodType.MIN_30;
                break;
            case PERIOD_MIN_60:
                type = DzhMarketCloudPushManager.PeriodType.MIN_60;
                break;
            case PERIOD_DAY:
                type = DzhMarketCloudPushManager.PeriodType.DAY;
                break;
            case PERIOD_WEEK:
                type = DzhMarketCloudPushManager.PeriodType.WEEK;
                break;
            case PERIOD_MONTH:
                type = DzhMarketCloudPushManager.PeriodType.MONTH;
                break;
            case PERIOD_QUARTER:
                type = DzhMarketCloudPushManager.PeriodType.SEASON;
                break;
            case PERIOD_YEAR_HALF:
                type = DzhMarketCloudPushManager.PeriodType.HALF_YEAR;
                break;
            case PERIOD_YEAR:
                type = DzhMarketCloudPushManager.PeriodType.YEAR;
                break;
            default:
                type = null;
        }
        return type;
    }

    /**
     * Merges one pushed DataContent into the vo's treeMap, whose keys are minute-resolution time
     * strings. Items are matched by key and only overwrite entries that already exist, so this
     * method never adds keys. While the treeMap is still empty, the whole content is parked in the
     * vo's contents list instead. The requestPast methods for GC, JiuZhuan and BoDuanWang replay
     * that list once the map has entries.
     */
    private static void update(@NonNull StockVo stockVo, DataContent content) {
        TreeMap<String, DataContent.ShuJuData> treeMap = stockVo.getTreeMap();
        // 当historyData为空时,不进行更新,先把数据存起来
        if (treeMap.size() > 0) {
            List<DataContent.ShuJuData> n_list = content.ShuJu;
            for (DataContent.ShuJuData shuJuData : n_list) {
                // Null items inside ShuJu are skipped; the ShuJu list itself must be non-null,
                // which the update*Data callers check before calling in.
                if (shuJuData == null) {
                    continue;
                }

                // ShiJian is in seconds; multiplying by the long literal 1000L makes the product a
                // long before Date receives it. For example, 1,700,000,000 seconds becomes
                // 1,700,000,000,000 milliseconds without wrapping past the int range.
                Date date = new Date(shuJuData.ShiJian * 1000L);
                // The key text must match the treeMap keys exactly. The zone is pinned to GMT+8 so
                // the key does not depend on the device's zone, and since seconds are dropped, two
                // items in the same minute hit the same entry and the later one wins.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                String time = format.format(date);

                // 更新数据
                DataContent.ShuJuData oldShuJuData = treeMap.get(time);
                // A timestamp with no entry yet is dropped, not inserted.
                if (oldShuJuData != null) {
                    // Only JieGuo and ShiJian are copied; the entry object in the map stays the
                    // same instance.
                    oldShuJuData.JieGuo = shuJuData.JieGuo;
                    oldShuJuData.ShiJian = shuJuData.ShiJian;
                }
            }

            Functions.Log("StockVo", "update size=" + content.ShuJu.size());
        } else {
            // With an empty map, nothing is merged and no key is created; the raw content waits in
            // this list for a later replay.
            List<DataContent> contents = stockVo.getContents();
            Functions.Log("StockVo", "save data, size=" + content.ShuJu.size());
            contents.add(content);
        }
    }

    /**
     * 请求历史数据
     */
    public static void requestPastKlineLimitData(@NonNull StockVo stockVo) {
        // Requests history for JiuZhuan, BoDuanWang, GC, QXZD and JYB from one common offset. Each
        // requestPast method may advance the vo's start, so the original start is put back before
        // every call and the largest result is kept. Example: with start 150 and 400 K rows, every
        // enabled stream moves start to 400, while a disabled one returns leaving 150; the final
        // start is 400. The period used is the one the last subscribe call stored on the vo.
        KChartMiddleLayout.KLinePeriodType period = stockVo.getkLinePeriod();
        int start = stockVo.getStart();
        requestPastJiuZhuanData(stockVo, period);
        int index = stockVo.getStart();
        stockVo.setStart(start);
        requestPastBoDuanWangData(stockVo, period);
        index = Math.max(index, stockVo.getStart());
        stockVo.setStart(start);
        requestPastGCData(stockVo, period);
        index = Math.max(index, stockVo.getStart());
        stockVo.setStart(start);
        requestPastQXZDData(stockVo, period);
        index = Math.max(index, stockVo.getStart());
        stockVo.setStart(start);
        requestPastJYBData(stockVo, period);
        // JYB's own result is folded in here rather than through index, so the final start covers
        // all five calls.
        stockVo.setStart(Math.max(index, stockVo.getStart()));
    }

    /**
     * 订阅个股数据
     */
    public static void subscribeGCData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        // Stocks without GC support return before anything is stored, including the period.
        if(!stockVo.isSupportGC()){
            return;
        }
        Functions.Log("StockVo", "subscribeGCData");

        // Stored on the vo so that requestPastKlineLimitData can reuse this period later.
        stockVo.setkLinePeriod(period);


        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        // Adjustment mode: 1 maps to AFTER, 0 to BEFORE and any other value to NONE. A vo that
        // does not need adjustment forces NONE whatever the global setting. The same mapping
        // appears in the methods below.
        int exRight = StockVo.getExRights();
        DzhMarketCloudPushManager.SplitType split = null;
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        String code = stockVo.getCode();
        if (!TextUtils.isEmpty(code)) {
            // 先检查是否订阅，避免重复订阅，同时检查参数是否改变
            DzhMarketCloudPushManager.DataCallBack2 GCCallBack = DzhMarketCloudPushManager.getInstance().getGCCallBack();
            // Candidate live subscription: start -150, count 150, subscribe true. If the manager's
            // GC slot holds an uncancelled callback equal to it, the method returns at once. In
            // that case start, the stored data and the remembered callback are left untouched.
            DzhMarketCloudPushManager.DataCallBack2 gcCallBack = new CloudDataCallBack(code, -150, true, p,
                    DzhMarketCloudPushManager.DataType2.GC, split, 150).setStockVo(stockVo);
            if (GCCallBack != null && !GCCallBack.isCancel()) {
                if (GCCallBack.equals(gcCallBack)) {
                    Functions.Log("StockVo", "subscribed and running,ignore");
                    return;// 订阅不变，则直接返回
                }
            }

            // Compared with the last callback remembered on the vo rather than the manager's slot,
            // so stored data survive a cancel followed by a resubscribe with the same parameters.
            // When they differ, the shared treeMap and contents are emptied. This also drops what
            // JiuZhuan, BoDuanWang and JYB merged into the same structures.
            if (!gcCallBack.equals(stockVo.getLastGCCallBack())) {
                Functions.Log("StockVo", "params changed");
                // 清空存下来的数据
                stockVo.getTreeMap().clear();
                stockVo.getContents().clear();
            }

            // Setting start to 150 before the history request marks the newest 150 bars as covered
            // by the live subscription, so the history request asks only for bars beyond them.
            stockVo.setStart(150);
            // With the GC switch off, nothing is registered and no history is fetched. The
            // callback is still remembered below, so a later call with the same parameters does
            // not clear the stored data.
            if (AppSettings.getInstance().isGCEnabled()) {
                DzhMarketCloudPushManager.getInstance().setGCCallBack(gcCallBack);
                Functions.Log("StockVo", "subscribe,start=-150,count=150,spit=" + split + ",period=" + p);
                // When the K data holds more rows than start, this writes its own history callback
                // into the same GC slot filled just above.
                requestPastGCData(stockVo, period);
            }else {
                Functions.Log("StockVo", "button closed");
            }

            stockVo.setLastGCCallBack(gcCallBack);
        }
    }

    /**
     * 请求历史数据
     */
    private static void requestPastGCData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        String code = stockVo.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if(!stockVo.isSupportGC()){
            return;
        }

        if (!AppSettings.getInstance().isGCEnabled()) {
            // 开关关闭时不拉取历史数据
            return;
        }

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }

        TreeMap<String, DataContent.ShuJuData> treeMap = stockVo.getTreeMap();
        List<DataContent> contentList = stockVo.getContents();

        // Buffered contents are replayed only once the map has keys. Because the map is non-empty,
        // update merges instead of buffering again, so the list does not grow during the loop.
        // Clearing it afterwards keeps each content from being applied twice.
        if (treeMap.size() != 0) {
            // 删除所有短时间内缓存的数据,从缓存中更新一下数据
            if (contentList.size() > 0) {
                Functions.Log("StockVo", "update from history");
                for (int i = 0; i < contentList.size(); i++) {
                    DataContent content = contentList.get(i);
                    if (content != null) {
                        update(stockVo, content);
                    }
                }
                // 清空缓存数据
                contentList.clear();
            }
        }

        // One row per K-line bar; history is needed only when there are more rows than start
        // already covers.
        int[][] kDataArray = stockVo.getKData();
        if (kDataArray != null) {
            if (kDataArray.length > stockVo.getStart()) {
                int index = 0;
                // Steps of 150 are capped at the length, and the loop stops only when index
                // reaches the length, so it ends with index equal to kDataArray.length. Example:
                // 400 rows gives 150, 300, 400.
                do {
                    index = Math.min(kDataArray.length, index + 150);
                } while (index < kDataArray.length);
                // Counts the rows beyond what start covers, never fewer than 150. Example: 400
                // rows with start 150 give count 250 and start -400. After a cancel (start 0), 100
                // rows give count 150 and start -100.
                int count = Math.max(150, index - stockVo.getStart());

                int start = -index;

                Functions.Log("StockVo", "request history,start=" + start + ",count=" + count);

                // subscribe false marks a one-off request, unlike the live callback built with
                // true.
                DzhMarketCloudPushManager.DataCallBack2 callBack = new CloudDataCallBack(code, start, false, p,
                        DzhMarketCloudPushManager.DataType2.GC, split, count).setStockVo(stockVo);
                DzhMarketCloudPushManager.getInstance().setGCCallBack(callBack);

                // Moving start to the length makes a repeat call with no new rows take the else
                // branch instead of requesting again.
                stockVo.setStart(index);
            } else {
                // Everything is already covered, so the listener is told directly; it fires only
                // when the vo has a K-line ShuJu list.
                Functions.Log("StockVo", "request history,start>=length,ignore");
                final StockVo.OnDataChangeListener listener = stockVo.getGcListener();
                if (stockVo.getKlineShuJuList() != null && listener != null) {
                    listener.onChange();
                }
            }
        }
    }

    /**
     * Handles a GC result. The content must be for this vo's code and carry at least one ShuJu
     * item, otherwise the call returns without notifying anyone. Each pass of the loop reads
     * element 0, so the first element alone decides. The accepted content goes through update,
     * then the GC listener fires if the vo has a K-line ShuJu list.
     */
    public static void updateGCData(@NonNull StockVo stockVo, ArrayList<DataContent> array) {
        if (array == null || array.size() == 0) {
            return;
        }

        // code must be non-null here, since equals is called on it in the loop.
        String code = stockVo.getCode();

        DataContent content = null;
        for (int i = 0; i < array.size(); i++) {
            content = array.get(0);
            if (content == null || !code.equals(content.Obj)
                    || content.ShuJu == null || content.ShuJu.size() == 0) {
                content = null;
            }
        }
        if (content == null || content.ShuJu == null || content.ShuJu.size() == 0) {
            return;
        }
        Functions.Log("StockVo", "DataContent size=" + content.ShuJu.size());

        update(stockVo, content);

        final StockVo.OnDataChangeListener listener = stockVo.getGcListener();
        if (stockVo.getKlineShuJuList() != null && listener != null) {
            listener.onChange();
        }
    }
    /**
     * Same flow as updateGCData, but the JYB listener is notified; the content still merges into
     * the shared treeMap that GC uses.
     */
    public static void updateJYBData(@NonNull StockVo stockVo, ArrayList<DataContent> dataContentArray) {
        if (dataContentArray == null || dataContentArray.size() == 0) {
            return;
        }

        String code = stockVo.getCode();

        DataContent content = null;
        for (int i = 0; i < dataContentArray.size(); i++) {
            content = dataContentArray.get(0);
            if (content == null || !code.equals(content.Obj)
                    || content.ShuJu == null || content.ShuJu.size() == 0) {
                content = null;
            }
        }
        if (content == null || content.ShuJu == null || content.ShuJu.size() == 0) {
            return;
        }
        Functions.Log("JYB", "DataContent size=" + content.ShuJu.size());

        update(stockVo, content);

        final StockVo.OnDataChangeListener listener = stockVo.getJybListener();
        if (stockVo.getKlineShuJuList() != null && listener != null) {
            listener.onChange();
        }
    }

    /**
     * Cancels a running GC callback, if any, and resets the shared start to 0, so the next history
     * request for any stream counts from the first row. Stored data are kept.
     */
    public static void cancelGCData(@NonNull StockVo stockVo) {
        DzhMarketCloudPushManager.DataCallBack2 GCCallBack = DzhMarketCloudPushManager.getInstance().getGCCallBack();
        if (GCCallBack != null && !GCCallBack.isCancel()) {
            GCCallBack.cancel();
        }
        stockVo.setStart(0);
        Functions.Log("StockVo", "cancel GC");
    }

    /**
     * Hands a cancelled GC callback back to the manager through setGCCallBack. Nothing happens
     * with the switch off, for a self-index vo, when the slot is empty or when the callback is
     * still running.
     */
    public static void continueGCData(@NonNull StockVo stockVo) {
        if (!AppSettings.getInstance().isGCEnabled()) {
            return;
        }
        if (stockVo.isSelfIndex()) {
            return;
        }

        DzhMarketCloudPushManager pushManager = DzhMarketCloudPushManager.getInstance();
        DzhMarketCloudPushManager.DataCallBack2 dataCallBack = pushManager.getGCCallBack();
        if (dataCallBack != null && dataCallBack.isCancel()) {
            pushManager.setGCCallBack(dataCallBack);
        }
    }

    /**
     * QXZD runs only for supported stocks on the daily chart. Any other case cancels, which also
     * empties the QXZD container and resets start.
     */
    public static void subscribeQXZDData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        if (!stockVo.isSupportQXZD()) {
            cancelQXZDData(stockVo);
            return;
        }

        stockVo.setkLinePeriod(period);

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        // A null period from getPeriod also fails this test and cancels.
        if (p != DzhMarketCloudPushManager.PeriodType.DAY) {
            cancelQXZDData(stockVo);
            return;
        }
        Functions.Log("QXZDInfo", "subscribeQXZDData");

        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        String code = stockVo.getCode();
        if (!TextUtils.isEmpty(code)) {
            // 先检查是否订阅，避免重复订阅，同时检查参数是否改变
            DzhMarketCloudPushManager.DataCallBack2 QXZDCallBack = DzhMarketCloudPushManager.getInstance().getQXZDCallBack();
            DzhMarketCloudPushManager.DataCallBack2 qxzdCallBack = new CloudDataCallBack(code, -150, true, p,
                    DzhMarketCloudPushManager.DataType2.QXZD, split, 150).setStockVo(stockVo);
            if (QXZDCallBack != null && !QXZDCallBack.isCancel()) {
                if (QXZDCallBack.equals(qxzdCallBack)) {
                    Functions.Log("QXZDInfo", "subscribed and running,ignore");
                    return;// 订阅不变，则直接返回
                }
            }

            // As in the GC path, changed parameters clear the shared treeMap and contents, even
            // though QXZD results go to the vo's QXZD container, not the map.
            if (!qxzdCallBack.equals(stockVo.getLastQXZDCallBack())) {
                Functions.Log("QXZDInfo", "params changed");
                // 清空存下来的数据
                stockVo.getTreeMap().clear();
                stockVo.getContents().clear();
            }

            stockVo.setStart(150);
            // Unlike GC, JiuZhuan and BoDuanWang, no switch is checked here; the callback is
            // registered whenever support and period allow.
            DzhMarketCloudPushManager.getInstance().setQXZDCallBack(qxzdCallBack);
            Functions.Log("QXZDInfo", "subscribe,start=-150,count=150,spit=" + split + ",period=" + p);
            requestPastQXZDData(stockVo, period);

            stockVo.setLastQXZDCallBack(qxzdCallBack);
        }
    }

    /**
     * History for QXZD. It checks no switch and does not replay the contents buffer; a non-daily
     * period empties the QXZD container and returns. The range arithmetic matches
     * requestPastGCData.
     */
    private static void requestPastQXZDData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        String code = stockVo.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (!stockVo.isSupportQXZD()) {
            return;
        }

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        if (p != DzhMarketCloudPushManager.PeriodType.DAY) {
            stockVo.getQxzdData().clear();
            return;
        }
        Functions.Log("QXZDInfo", "requestPastQXZDData");

        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }

        // The QXZD container's updateHistory runs before each history range is computed.
        stockVo.getQxzdData().updateHistory();

        int[][] kDataArray = stockVo.getKData();
        if (kDataArray != null) {
            if (kDataArray.length > stockVo.getStart()) {
                int index = 0;
                do {
                    index = Math.min(kDataArray.length, index + 150);
                } while (index < kDataArray.length);
                int count = Math.max(150, index - stockVo.getStart());

                int start = -index;

                Functions.Log("QXZDInfo", "request history,start=" + start + ",count=" + count);

                DzhMarketCloudPushManager.DataCallBack2 qxzdCallBack = new CloudDataCallBack(code, start, false, p,
                        DzhMarketCloudPushManager.DataType2.QXZD, split, count).setStockVo(stockVo);
                DzhMarketCloudPushManager.getInstance().setQXZDCallBack(qxzdCallBack);

                stockVo.setStart(index);

            } else {
                Functions.Log("QXZDInfo", "request history,start>=length,ignore");
                // Unlike the GC path, this listener fires without checking the K-line ShuJu list.
                final StockVo.OnDataChangeListener listener = stockVo.getQxzdListener();
                if (listener != null) {
                    listener.onChange();
                }
            }
        }
    }

    /**
     * Handles a QXZD result with the same first-element filter as updateGCData. The content goes
     * to the vo's QXZD container instead of update, and the QXZD listener fires with no check on
     * the K-line ShuJu list.
     */
    public static void updateQXZDData(@NonNull StockVo stockVo, ArrayList<DataContent> array) {
        if (array == null || array.size() == 0) {
            return;
        }

        String code = stockVo.getCode();

        DataContent content = null;
        for (int i = 0; i < array.size(); i++) {
            content = array.get(0);
            if (content == null || !code.equals(content.Obj)
                    || content.ShuJu == null || content.ShuJu.size() == 0) {
                content = null;
            }
        }
        // A non-null content here already passed the ShuJu checks in the loop, so this single test
        // is enough.
        if (content == null) {
            return;
        }
        Functions.Log("StockVo", "DataContent size=" + content.ShuJu.size());

        stockVo.getQxzdData().update(content);

        final StockVo.OnDataChangeListener listener = stockVo.getQxzdListener();
        if (listener != null) {
            listener.onChange();
        }
    }

    /**
     * Re-registers a cancelled QXZD callback; it takes no vo and checks no switch, support or
     * period.
     */
    public static void continueQXZDData() {
        DzhMarketCloudPushManager pushManager = DzhMarketCloudPushManager.getInstance();
        DzhMarketCloudPushManager.DataCallBack2 dataCallBack = pushManager.getQXZDCallBack();
        if (dataCallBack != null && dataCallBack.isCancel()) {
            pushManager.setQXZDCallBack(dataCallBack);
        }
    }

    /**
     * Besides stopping the callback and resetting the shared start, this empties the QXZD
     * container.
     */
    public static void cancelQXZDData(@NonNull StockVo stockVo) {
        DzhMarketCloudPushManager.DataCallBack2 QXZDCallBack = DzhMarketCloudPushManager.getInstance().getQXZDCallBack();
        if (QXZDCallBack != null && !QXZDCallBack.isCancel()) {
            QXZDCallBack.cancel();
        }
        stockVo.setStart(0);
        stockVo.getQxzdData().clear();
        Functions.Log("StockVo", "cancel QXZD");
    }

    /**
     * 九转
     */
    public static void subscribeJiuZhuanData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        Functions.Log("StockVo", "subscribeJiuZhuanData");

        stockVo.setkLinePeriod(period);


        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        int exRight = StockVo.getExRights();
        DzhMarketCloudPushManager.SplitType split = null;
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        String code = stockVo.getCode();
        if (!TextUtils.isEmpty(code)) {
            // 先检查是否订阅，避免重复订阅，同时检查参数是否改变
            DzhMarketCloudPushManager.DataCallBack2 JiuzhuanCallBack = DzhMarketCloudPushManager.getInstance().getJiuZhuanCallBack();
            DzhMarketCloudPushManager.DataCallBack2 jiuzhuanCallBack = new CloudDataCallBack(code, -150, true, p,
                    DzhMarketCloudPushManager.DataType2.JiuZhuan, split, 150).setStockVo(stockVo);
            if (JiuzhuanCallBack != null && !JiuzhuanCallBack.isCancel()) {
                if (JiuzhuanCallBack.equals(jiuzhuanCallBack)) {
                    Functions.Log("StockVo", "subscribed and running,ignore");
                    return;// 订阅不变，则直接返回
                }
            }

            if (!jiuzhuanCallBack.equals(stockVo.getLastJiuzhuanCallBack())) {
                Functions.Log("StockVo", "params changed");
                // 清空存下来的数据
                stockVo.getTreeMap().clear();
                stockVo.getContents().clear();
            }

            stockVo.setStart(150);
            if (AppSettings.getInstance().isJiuZhuanEnabled(stockVo, period)) {
                DzhMarketCloudPushManager.getInstance().setJiuZhuanCallBack(jiuzhuanCallBack);
                Functions.Log("StockVo", "subscribe,start=-150,count=150,spit=" + split + ",period=" + p);
                requestPastJiuZhuanData(stockVo, period);
            }else {
                Functions.Log("StockVo", "button closed");
                cancelJiuZhuanData(stockVo);
            }

            stockVo.setLastJiuzhuanCallBack(jiuzhuanCallBack);
        }
    }

    /**
     * 请求历史数据
     */
    private static void requestPastJiuZhuanData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        String code = stockVo.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (!AppSettings.getInstance().isJiuZhuanEnabled(stockVo, period)) {
            return;
        }

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }

        TreeMap<String, DataContent.ShuJuData> treeMap = stockVo.getTreeMap();
        List<DataContent> contentList = stockVo.getContents();

        if (treeMap.size() != 0) {
            // 删除所有短时间内缓存的数据,从缓存中更新一下数据
            if (contentList.size() > 0) {
                Functions.Log("StockVo", "update from history");
                for (int i = 0; i < contentList.size(); i++) {
                    DataContent content = contentList.get(i);
                    if (content != null) {
                        update(stockVo, content);
                    }
                }
                // 清空缓存数据
                contentList.clear();
            }
        }

        int[][] kDataArray = stockVo.getKData();
        if (kDataArray != null) {
            if (kDataArray.length > stockVo.getStart()) {
                int index = 0;
                do {
                    index = Math.min(kDataArray.length, index + 150);
                } while (index < kDataArray.length);
                int count = Math.max(150, index - stockVo.getStart());

                int start = -index;

                Functions.Log("StockVo", "request history,start=" + start + ",count=" + count);

                DzhMarketCloudPushManager.DataCallBack2 dataCallBack = new CloudDataCallBack(code, start, false, p,
                        DzhMarketCloudPushManager.DataType2.JiuZhuan, split, count).setStockVo(stockVo);
                DzhMarketCloudPushManager.getInstance().setJiuZhuanCallBack(dataCallBack);

                stockVo.setStart(index);
            } else {
                Functions.Log("StockVo", "request history,start>=length,ignore");
                final StockVo.OnDataChangeListener listener = stockVo.getJiuZhuanListener();
                if (stockVo.getKlineShuJuList() != null && listener != null) {
                    listener.onChange();
                }
            }
        }
    }

    /**
     * Handles a JiuZhuan result with the same filter and merge as updateGCData, then notifies the
     * JiuZhuan listener.
     */
    public static void updateJiuzhuanData(@NonNull StockVo stockVo, ArrayList<DataContent> array) {
        if (array == null || array.size() == 0) {
            return;
        }

        String code = stockVo.getCode();

        DataContent content = null;
        for (int i = 0; i < array.size(); i++) {
            content = array.get(0);
            if (content == null || !code.equals(content.Obj)
                    || content.ShuJu == null || content.ShuJu.size() == 0) {
                content = null;
            }
        }
        if (content == null || content.ShuJu == null || content.ShuJu.size() == 0) {
            return;
        }
        Functions.Log("StockVo", "DataContent size=" + content.ShuJu.size());

        update(stockVo, content);

        final StockVo.OnDataChangeListener listener = stockVo.getJiuZhuanListener();
        if (stockVo.getKlineShuJuList() != null && listener != null) {
            listener.onChange();
        }
    }

    /**
     * Stops a running JiuZhuan callback and resets the shared start to 0; stored data are kept.
     */
    public static void cancelJiuZhuanData(@NonNull StockVo stockVo) {
        DzhMarketCloudPushManager.DataCallBack2 JiuzhuanCallBack = DzhMarketCloudPushManager.getInstance().getJiuZhuanCallBack();
        if (JiuzhuanCallBack != null && !JiuzhuanCallBack.isCancel()) {
            JiuzhuanCallBack.cancel();
        }
        stockVo.setStart(0);
        Functions.Log("StockVo", "cancel JiuZhuan");
    }

    /**
     * Reads the JiuZhuan switch with the period last stored on the vo, then hands a cancelled
     * callback back to the manager.
     */
    public static void continueJiuZhuanData(@NonNull StockVo stockVo) {
        KChartMiddleLayout.KLinePeriodType kPeriod = stockVo.getkLinePeriod();
        if (!AppSettings.getInstance().isJiuZhuanEnabled(stockVo, kPeriod)) {
            return;
        }

        DzhMarketCloudPushManager pushManager = DzhMarketCloudPushManager.getInstance();
        DzhMarketCloudPushManager.DataCallBack2 dataCallBack = pushManager.getJiuZhuanCallBack();
        if (dataCallBack != null && dataCallBack.isCancel()) {
            pushManager.setJiuZhuanCallBack(dataCallBack);
        }
    }

    /**
     * 波段王
     */
    public static void subscribeBoDuanWangData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        Functions.Log("StockVo", "subscribeBoDuanWangData");

        stockVo.setkLinePeriod(period);


        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        int exRight = StockVo.getExRights();
        DzhMarketCloudPushManager.SplitType split = null;
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        String code = stockVo.getCode();
        if (!TextUtils.isEmpty(code)) {
            // 先检查是否订阅，避免重复订阅，同时检查参数是否改变
            DzhMarketCloudPushManager.DataCallBack2 o_dataCallBack = DzhMarketCloudPushManager.getInstance().getBoDuanWangCallBack();
            DzhMarketCloudPushManager.DataCallBack2 dataCallBack = new CloudDataCallBack(code, -150, true, p,
                    DzhMarketCloudPushManager.DataType2.BoDuanWang, split, 150).setStockVo(stockVo);
            if (o_dataCallBack != null && !o_dataCallBack.isCancel()) {
                if (o_dataCallBack.equals(dataCallBack)) {
                    Functions.Log("StockVo", "subscribed and running,ignore");
                    return;// 订阅不变，则直接返回
                }
            }

            if (!dataCallBack.equals(stockVo.getLastBoDuanWangCallBack())) {
                Functions.Log("StockVo", "params changed");
                // 清空存下来的数据
                stockVo.getTreeMap().clear();
                stockVo.getContents().clear();
            }

            stockVo.setStart(150);
            if (AppSettings.getInstance().isBoDuanWangEnabled(stockVo, period)) {
                DzhMarketCloudPushManager.getInstance().setBoDuanWangCallBack(dataCallBack);
                Functions.Log("StockVo", "subscribe,start=-150,count=150,spit=" + split + ",period=" + p);
                requestPastBoDuanWangData(stockVo, period);
            }else {
                Functions.Log("StockVo", "button closed");
                cancelBoDuanWangData(stockVo);
            }

            stockVo.setLastBoDuanWangCallBack(dataCallBack);
        }
    }

    /**
     * 请求历史数据
     */
    private static void requestPastBoDuanWangData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        String code = stockVo.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (!AppSettings.getInstance().isBoDuanWangEnabled(stockVo, period)) {
            return;
        }

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }

        TreeMap<String, DataContent.ShuJuData> treeMap = stockVo.getTreeMap();
        List<DataContent> contentList = stockVo.getContents();

        if (treeMap.size() != 0) {
            // 删除所有短时间内缓存的数据,从缓存中更新一下数据
            if (contentList.size() > 0) {
                Functions.Log("StockVo", "update from history");
                for (int i = 0; i < contentList.size(); i++) {
                    DataContent content = contentList.get(i);
                    if (content != null) {
                        update(stockVo, content);
                    }
                }
                // 清空缓存数据
                contentList.clear();
            }
        }

        int[][] kDataArray = stockVo.getKData();
        if (kDataArray != null) {
            if (kDataArray.length > stockVo.getStart()) {
                int index = 0;
                do {
                    index = Math.min(kDataArray.length, index + 150);
                } while (index < kDataArray.length);
                int count = Math.max(150, index - stockVo.getStart());

                int start = -index;

                Functions.Log("StockVo", "request history,start=" + start + ",count=" + count);

                DzhMarketCloudPushManager.DataCallBack2 dataCallBack = new CloudDataCallBack(code, start, false, p,
                        DzhMarketCloudPushManager.DataType2.BoDuanWang, split, count).setStockVo(stockVo);
                DzhMarketCloudPushManager.getInstance().setBoDuanWangCallBack(dataCallBack);

                stockVo.setStart(index);
            } else {
                Functions.Log("StockVo", "request history,start>=length,ignore");
                final StockVo.OnDataChangeListener listener = stockVo.getBoDuanWangListener();
                if (stockVo.getKlineShuJuList() != null && listener != null) {
                    listener.onChange();
                }
            }
        }
    }

    /**
     * Handles a BoDuanWang result with the same filter and merge as updateGCData, then notifies
     * the BoDuanWang listener.
     */
    public static void updateBoDuanWangData(@NonNull StockVo stockVo, ArrayList<DataContent> array) {
        if (array == null || array.size() == 0) {
            return;
        }

        String code = stockVo.getCode();

        DataContent content = null;
        for (int i = 0; i < array.size(); i++) {
            content = array.get(0);
            if (content == null || !code.equals(content.Obj)
                    || content.ShuJu == null || content.ShuJu.size() == 0) {
                content = null;
            }
        }
        if (content == null || content.ShuJu == null || content.ShuJu.size() == 0) {
            return;
        }
        Functions.Log("StockVo", "DataContent size=" + content.ShuJu.size());

        update(stockVo, content);

        final StockVo.OnDataChangeListener listener = stockVo.getBoDuanWangListener();
        if (stockVo.getKlineShuJuList() != null && listener != null) {
            listener.onChange();
        }
    }

    /**
     * Stops a running BoDuanWang callback and resets the shared start to 0; stored data are kept.
     */
    public static void cancelBoDuanWangData(@NonNull StockVo stockVo) {
        DzhMarketCloudPushManager.DataCallBack2 CallBack = DzhMarketCloudPushManager.getInstance().getBoDuanWangCallBack();
        if (CallBack != null && !CallBack.isCancel()) {
            CallBack.cancel();
        }
        stockVo.setStart(0);
        Functions.Log("StockVo", "cancel BoDuanWang");
    }

    /**
     * Reads the BoDuanWang switch with the vo's stored period, then hands a cancelled callback
     * back to the manager.
     */
    public static void continueBoDuanWangData(@NonNull StockVo stockVo) {
        KChartMiddleLayout.KLinePeriodType kPeriod = stockVo.getkLinePeriod();
        if (!AppSettings.getInstance().isBoDuanWangEnabled(stockVo, kPeriod)) {
            return;
        }

        DzhMarketCloudPushManager pushManager = DzhMarketCloudPushManager.getInstance();
        DzhMarketCloudPushManager.DataCallBack2 dataCallBack = pushManager.getBoDuanWangCallBack();
        if (dataCallBack != null && dataCallBack.isCancel()) {
            pushManager.setBoDuanWangCallBack(dataCallBack);
        }
    }


    /**
     * JYB runs only for supported stocks on the daily chart; otherwise cancelJYBData empties the
     * JYB container and the contents buffer. No switch is checked here, so the live callback is
     * registered regardless, while requestPastJYBData returns early when the JYB switch is off.
     */
    public static void subscribeJYBData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        if (!stockVo.isSupportJYB()) {
            cancelJYBData(stockVo);
            return;
        }

        stockVo.setkLinePeriod(period);

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);
        if (p != DzhMarketCloudPushManager.PeriodType.DAY) {
            cancelJYBData(stockVo);
            return;
        }
        Functions.Log("JYB", "subscribeJYBData");

        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        if (!stockVo.getNeedExRight()) {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        String code = stockVo.getCode();
        if (!TextUtils.isEmpty(code)) {
            // 先检查是否订阅，避免重复订阅，同时检查参数是否改变
            DzhMarketCloudPushManager.DataCallBack2 JYBCallBack = DzhMarketCloudPushManager.getInstance().getJYBCallBack();
            DzhMarketCloudPushManager.DataCallBack2 jybCallBack = new CloudDataCallBack(code, -150, true, p,
                    DzhMarketCloudPushManager.DataType2.JYB, split, 150).setStockVo(stockVo);
            if (JYBCallBack != null && !JYBCallBack.isCancel()) {
                if (JYBCallBack.equals(jybCallBack)) {
                    Functions.Log("JYB", "subscribed and running,ignore");
                    return;// 订阅不变，则直接返回
                }
            }

            // Changed parameters clear the shared treeMap and contents, which the JYB path merges
            // into through update.
            if (!jybCallBack.equals(stockVo.getLastJYBCallBack())) {
                Functions.Log("QXZDInfo", "params changed");
                // 清空存下来的数据
                stockVo.getTreeMap().clear();
                stockVo.getContents().clear();
            }

            stockVo.setStart(150);
            // The live JYB subscription and the history request below both use the JYB slot.
            DzhMarketCloudPushManager.getInstance().setJYBCallBack(jybCallBack);
            Functions.Log("QXZDInfo", "subscribe,start=-150,count=150,spit=" + split + ",period=" + p);
            requestPastJYBData(stockVo, period);

            stockVo.setLastJYBCallBack(jybCallBack);
        }
    }

    /**
     * History for JYB and, unlike the other requestPast methods, public. It checks code, support
     * and the JYB switch but not the period, and does not replay the contents buffer. It also
     * builds its history callback with subscribe true where the others use false; the range
     * arithmetic matches the others.
     */
    public static void requestPastJYBData(@NonNull StockVo stockVo, KChartMiddleLayout.KLinePeriodType period) {
        String code = stockVo.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (!stockVo.isSupportJYB()) {
            return;
        }

        if (!AppSettings.getInstance().isJYBEnabled()) {
            return;
        }

        DzhMarketCloudPushManager.PeriodType p = getPeriod(period);

        // The mapping below is computed but replaced right after, so JYB requests go out with
        // NONE.
        DzhMarketCloudPushManager.SplitType split;
        int exRight = StockVo.getExRights();
        if (exRight == 1) {
            split = DzhMarketCloudPushManager.SplitType.AFTER;
        } else if (exRight == 0) {
            split = DzhMarketCloudPushManager.SplitType.BEFORE;
        } else {
            split = DzhMarketCloudPushManager.SplitType.NONE;
        }
        // 不复权
        split = DzhMarketCloudPushManager.SplitType.NONE;

        // Runs the QXZD container's updateHistory, as requestPastQXZDData does.
        stockVo.getQxzdData().updateHistory();

        int[][] kDataArray = stockVo.getKData();
        if (kDataArray != null) {
            if (kDataArray.length > stockVo.getStart()) {
                int index = 0;
                do {
                    index = Math.min(kDataArray.length, index + 150);
                } while (index < kDataArray.length);
                int count = Math.max(150, index - stockVo.getStart());

                int start = -index;

                Functions.Log("StockVo", "request history,start=" + start + ",count=" + count);

                DzhMarketCloudPushManager.DataCallBack2 qxzdCallBack = new CloudDataCallBack(code, start, true, p,
                        DzhMarketCloudPushManager.DataType2.JYB, split, count).setStockVo(stockVo);
                DzhMarketCloudPushManager.getInstance().setJYBCallBack(qxzdCallBack);

                stockVo.setStart(index);
            } else {
                Functions.Log("StockVo", "request history,start>=length,ignore");

                // This listener fires without checking the K-line ShuJu list.
                final StockVo.OnDataChangeListener listener = stockVo.getJybListener();

                if (listener != null) {
                    listener.onChange();
                }
            }
        }
    }

    /**
     * Re-registers a cancelled JYB callback; it checks no switch, support or period.
     */
    public static void continueJYBData() {
        DzhMarketCloudPushManager pushManager = DzhMarketCloudPushManager.getInstance();
        DzhMarketCloudPushManager.DataCallBack2 dataCallBack = pushManager.getJYBCallBack();
        if (dataCallBack != null && dataCallBack.isCancel()) {
            pushManager.setJYBCallBack(dataCallBack);
        }
    }

    /**
     * Stops JYB, resets the shared start and empties the JYB container and the shared contents
     * buffer; the treeMap is left as it is.
     */
    public static void cancelJYBData(@NonNull StockVo stockVo) {
        DzhMarketCloudPushManager.DataCallBack2 JYBCallBack = DzhMarketCloudPushManager.getInstance().getJYBCallBack();
        if (JYBCallBack != null && !JYBCallBack.isCancel()) {
            JYBCallBack.cancel();
        }
        stockVo.setStart(0);
        stockVo.getJybData().clear();
        stockVo.getContents().clear();
        Functions.Log("StockVo", "cancel JYB");
    }

    /**
     * Push callback that carries the StockVo it serves and routes each result, by its inherited
     * type, to the matching update method, so one class serves all five streams. setStockVo
     * returns the same object so construction and binding fit in one expression. vo stays null
     * until then, and the update methods need it non-null since they call getCode on it.
     */
    private static class CloudDataCallBack extends DzhMarketCloudPushManager.DataCallBack2 {

        private StockVo vo;

        public CloudDataCallBack(String string, int start, boolean subscribe, DzhMarketCloudPushManager.PeriodType period,
                                 DzhMarketCloudPushManager.DataType2 type, DzhMarketCloudPushManager.SplitType split, int count) {
            super(string, start, subscribe, period, type, split, count);
        }

        public DzhMarketCloudPushManager.DataCallBack2 setStockVo(StockVo vo) {
            this.vo = vo;
            return this;
        }

        @Override
        public void onCallBack(Object data) {
            // Each branch logs the request parameters, then casts data to ArrayList<DataContent>.
            // A result of another runtime type would throw ClassCastException at the cast, and the
            // cast does not check the element type. Types not listed are ignored.
            switch (type) {
                case JiuZhuan:// 九转
                    Functions.Log("StockVo", "JiuZhuanCallBack onCallBack: start=" + getStart()
                            + ",count=" + getCount() + ",period=" + getPeriod()
                            + ",split=" + getSplit() + ",subscribe=" + isSubscribe());
                    updateJiuzhuanData(vo, (ArrayList<DataContent>) data);
                    break;
                case BoDuanWang:// 波段王
                    Functions.Log("StockVo", "BoDuanWangCallBack onCallBack: start=" + getStart()
                            + ",count=" + getCount() + ",period=" + getPeriod()
                            + ",split=" + getSplit() + ",subscribe=" + isSubscribe());
                    updateBoDuanWangData(vo, (ArrayList<DataContent>) data);
                    break;
                case GC:
                    Functions.Log("StockVo", "GCCallBack onCallBack: start=" + getStart()
                            + ",count=" + getCount() + ",period=" + getPeriod()
                            + ",split=" + getSplit() + ",subscribe=" + isSubscribe());
                    updateGCData(vo, (ArrayList<DataContent>) data);
                    break;
                case QXZD:
                    Functions.Log("StockVo", "QXZDCallBack onCallBack: start=" + getStart()
                            + ",count=" + getCount() + ",period=" + getPeriod()
                            + ",split=" + getSplit() + ",subscribe=" + isSubscribe());
                    updateQXZDData(vo, (ArrayList<DataContent>) data);
                    break;
                // JYB results go to updateJYBData, which merges into the same treeMap as GC.
                case JYB:
                    Functions.Log("StockVo", "GCCallBack onCallBack: start=" + getStart()
                            + ",count=" + getCount() + ",period=" + getPeriod()
                            + ",split=" + getSplit() + ",subscribe=" + isSubscribe());
                    updateJYBData(vo, (ArrayList<DataContent>) data);

                    break;
                default:
                    break;
            }
        }
    }
}
