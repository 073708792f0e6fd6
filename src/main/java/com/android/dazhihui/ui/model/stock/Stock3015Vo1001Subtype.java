/*
 * Keeps per-bar indicator items keyed by K-line timestamp and turns them into chart and caption
 * data for a stock's K-line series. refresh merges new items into the map and records the response
 * time. resetMaxAndMin copies the items for a visible bar range into drawingData and computes the
 * vertical range. getDisplayText fills a reusable label/value table for one bar and picks the sign
 * colour from a display config. needRequestQCXF decides whether to fetch again, comparing against
 * a code held in a static field shared by every instance.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;

import java.util.HashMap;
import java.util.Map;

/**
 * 价格分量、大单分量、买卖提示信息
 */
public final class Stock3015Vo1001Subtype {
    /**
     * One bar's values; getDisplayText maps sign 1, 2 and 3 to text and treats any other value as
     * no sign.
     */
    public static class Item {
        public long time;// 时间戳
        public byte price;// 价格分量
        public byte bigOrder;// 大单分量
        public byte sign;// 1 机会，2 止损 3风险

        @Override
        public String toString() {
            return "Item{" +
                    "time=" + time +
                    ", price=" + price +
                    ", bigOrder=" + bigOrder +
                    ", sign=" + sign +
                    '}';
        }
    }

    public static final int RED_POSITION = 20;
    public static final int GREEN_POSITION = 80;

    @NonNull
    private StockVo stock;
    /**
     * Keyed by the int timestamp in column 0 of the stock's K data rows; refresh only adds or
     * overwrites entries, so keys from earlier responses stay.
     */
    private HashMap<Integer, Item> map;
    private long timestmap;
    /**
     * One row per visible bar holding price, bigOrder and sign; a sign of -1 marks a bar with no
     * item, and the array is reused when long enough, so rows past the current range keep older
     * values.
     */
    private byte[][] drawingData;
    private int max, min;
    private String[][] text;
    private int[] color;
    private boolean existSign;//是否存在机会标识

    public Stock3015Vo1001Subtype() {
    }

    /**
     * 该构造方法必须调用
     */
    public Stock3015Vo1001Subtype(@NonNull StockVo stock) {
        this.stock = stock;
        map = new HashMap<Integer, Item>();
        // Column 0 is the label and column 1 the value; row 2 uses only column 0, for the sign
        // word.
        text = new String[3][2];
        text[0][0] = "价格指数:";
        text[1][0] = "大单指数:";
        text[2][0] = "";
        color = new int[3];
        color[0] = -7829368;
        color[1] = -65536;
        color[2] = 0;
        existSign = false;//存在机会标识
    }

    /**
     * Bar i of the range reads kData[start + i], e.g. start 10, end 13 gives three rows from
     * kData[10..12]; max starts at 100 and min at 0, so the range covers 0..100 and only widens,
     * e.g. a price of 120 raises max to 120.
     */
    public void resetMaxAndMin(int start, int end) {
        max = 100;
        min = 0;
        int[][] kData = stock.getKData();
        // An empty or reversed range, no K data, or no map clears drawingData while max and min
        // keep 100 and 0.
        if (null == kData || !(end > start) || null == map) {
            drawingData = null;
            return;
        }

        int len = end - start;
        if (null == drawingData || drawingData.length < len)
            drawingData = new byte[len][3];

        for (int i = 0; i < len; ++i) {
            int every_time = kData[i + start][0]; // K线时间戳
            Item item = map.get(every_time);

            if (null != item) {
                drawingData[i][0] = item.price;
                drawingData[i][1] = item.bigOrder;
                drawingData[i][2] = item.sign;
                if (item.price > max)
                    max = item.price;
                if (item.bigOrder > max)
                    max = item.bigOrder;
                if (item.price < min)
                    min = item.price;
                if (item.bigOrder < min)
                    min = item.bigOrder;
            } else {
                drawingData[i][0] = 0;
                drawingData[i][1] = 0;
                drawingData[i][2] = -1;
            }
        }
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    /**
     * Position indexes kData directly, not relative to a range start; values appear only when
     * above zero, otherwise "--". The same arrays are returned and rewritten on each call, and
     * color[2] changes only for signs 1 to 3, keeping its previous colour otherwise.
     */
    public String[][] getDisplayText(int position, KChartDDEView.DisplayConfig config) {
        text[0][1] = "--";
        text[1][1] = "--";
        text[2][0] = "";

        int[][] kData = stock.getKData();
        if (null == kData || position < 0 || position >= kData.length)
            return text;

        int every_time = kData[position][0]; // K线时间戳
        Item item = map.get(every_time);

        if (null != item) {
            if (item.price > 0)
                text[0][1] = String.valueOf(item.price);
            if (item.bigOrder > 0)
                text[1][1] = String.valueOf(item.bigOrder);
            if (item.sign == 1) {
                text[2][0] = "机会";
                color[2] = config.chanceColor;
            } else if (item.sign == 2) {
                text[2][0] = "止损";
                color[2] = config.stopLossColor;
            } else if (item.sign == 3) {
                text[2][0] = "风险";
                color[2] = config.riskColor;
            } else
                text[2][0] = "";
        }

        return text;
    }

    public int[] getDisplayColor() {
        return color;
    }

    public void setTimestmap(long timestmap) {
        this.timestmap = timestmap;
    }

    public long getTimestmap() {
        return timestmap;
    }

    public int getLength() {
        return map.size();
    }

    /**
     * Static, so a code recorded by one instance changes the comparison in every other instance.
     */
    private static String code;
    private int exright;
    private long lastResponseTime;// 时间戳，毫秒


    /**
     * True when more than 60000 ms passed since the last refresh, the timestamp is 0, exright
     * changed, or a non-null code differs from the stored one; both arguments are stored either
     * way. lastResponseTime starts at 0, so the first call is true.
     */
    public boolean needRequestQCXF(String code, int exright) {
        boolean result = System.currentTimeMillis() - lastResponseTime > 60000 ||
                timestmap == 0 || exright != this.exright || (null != code && !code.equals(Stock3015Vo1001Subtype.code));
        this.exright = exright;
        Stock3015Vo1001Subtype.code = code;
        return result;
    }

    /**
     * Merges without clearing, then stamps the time that needRequestQCXF compares against.
     */
    public void refresh(Map<Integer, Item> tempMap) {
        if (null == this.map)
            this.map = new HashMap<Integer, Item>();
        this.map.putAll(tempMap);
        lastResponseTime = System.currentTimeMillis();
    }

    public Item getItem(int time) {
        return map.get(time);
    }

    public void setExistSign(boolean existSign) {
        this.existSign = existSign;
    }

    public boolean isExistSign() {
        return existSign;
    }

}
