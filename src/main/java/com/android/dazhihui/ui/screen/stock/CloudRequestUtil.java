package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * Asks the cloud service for the indicator data of the stock on the chart page. The K-line
 * indicators (nine turns, GC, QXZD, JYB, band king) come by subscription: asking for one drops the
 * running subscription, so that the subscription the page makes next starts again from the latest
 * data. The minute chart's cloud data (capital flow and the signals that ride on it) comes as one
 * set.
 */
public class CloudRequestUtil {

    private final StockChartFragment fragment;

    public CloudRequestUtil(StockChartFragment fragment) {
        this.fragment = fragment;
    }

    private StockVo stock() {
        return fragment.getStockVo();
    }

    public void requestJiuZhuan() {
        if (stock() != null) {
            stock().cancelJiuZhuanData();
        }
    }

    public void requestGC() {
        if (stock() != null) {
            stock().cancelGCData();
        }
    }

    public void requestQXZD() {
        if (stock() != null) {
            stock().cancelQXZDData();
        }
    }

    public void requestJybData() {
        if (stock() != null) {
            stock().cancelJYBData();
        }
    }

    public void requestBoDuanWangData() {
        if (stock() != null) {
            stock().cancelBoDuanWangData();
        }
    }

    /**
     * The cloud data set of the minute chart: capital flow with its signals, and the 尾盘动能 forecast.
     */
    public void requestCloudData() {
        if (stock() != null) {
            stock().getACEData();
            stock().getWPDNData();
        }
    }

    public void requestCloudIndex() {
        requestCloudData();
    }

    public void requestCloudSignal() {
        requestCloudData();
    }

    public void requestCloudRank() {
        requestCloudData();
    }

    public void requestCloudTags() {
        requestCloudData();
    }

    /**
     * The stock drawn together with its related index.
     */
    public void requestRelatedIndexData() {
        if (stock() != null) {
            stock().getShuangTuData();
        }
    }

    /**
     * The nine-turn signal of the subscription running for the stock, continued.
     */
    public void requestNineTurnSignal() {
        if (stock() != null) {
            stock().continueJiuZhuanData();
        }
    }

    /**
     * The long-short line of the band king subscription running for the stock, continued.
     */
    public void requestLongShortLine() {
        if (stock() != null) {
            stock().continueBoDuanWangData();
        }
    }

    /**
     * The stock's latest quote.
     */
    public void requestQuote() {
        fragment.requestAuto2940();
    }
}
