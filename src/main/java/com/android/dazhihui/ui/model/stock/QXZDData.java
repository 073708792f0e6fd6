/*
 * Keeps per-day indicator results and ties them to the candles of a StockVo's K data. update
 * merges incoming ShuJuData into an accumulated list and, once K data exists, indexes entries in a
 * SparseArray by a yyyyMMdd date; updateHistory builds that index later from the list when K data
 * arrived after the results. Lookups turn a candle position into its date (column 0 of the K data)
 * and then into the indexed entry. resetMaxAndMin scans a position range for the drawing range,
 * falling back to fixed baselines, and clear resets the range and empties both stores.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DataContent.ShuJuData;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QXZDData {
    public static final float BASE_LINE_BUY_GREEN = 3.2f;
    public static final float BASE_LINE_SELL_RED = 0.5f;
    /**
     * Marker for an absent value; resetMaxAndMin skips any entry whose items 2, 3 or 4 equal it.
     */
    public static final int NULL = 131072;
    public static final String TAG = "QXZDInfo";
    /**
     * Shared by all instances; getTime sets its time on every call before reading fields from it.
     */
    private static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    private DataContent content;
    /**
     * Keyed by the yyyyMMdd value from getTime so it can be matched against column 0 of the K
     * data; stays null until K data exists during update or updateHistory.
     */
    private SparseArray<ShuJuData> data;
    private float max;
    private float min;
    private StockVo vo;

    public QXZDData(StockVo vo) {
        this.vo = vo;
    }

    /**
     * Scans positions start to end-1; an entry counts only if it has more than nine results and
     * none of items 2 to 4 equals NULL. Example: items 1.2, 2.8 and 0.9 give max 2.8 and min 0.9.
     */
    public void resetMaxAndMin(int start, int end) {
        Functions.Log(TAG, "resetMaxAndMin start=" + start + " end=" + end);
        // Extreme starting values so the first counted value replaces both bounds.
        this.max = -2.14748365E9f;
        this.min = 2.14748365E9f;
        if (this.data != null) {
            for (int i = start; i < end; i++) {
                ShuJuData data = getShuJuData(i);
                if (!(data == null || data.JieGuo == null || data.JieGuo.size() <= 9)) {
                    Float f = data.JieGuo.get(2);
                    Float f2 = data.JieGuo.get(3);
                    Float f3 = data.JieGuo.get(4);
                    if (!(f.floatValue() == 131072.0f || f2.floatValue() == 131072.0f || f3.floatValue() == 131072.0f)) {
                        setMaxMin(f);
                        setMaxMin(f2);
                        setMaxMin(f3);
                    }
                }
            }
        }
        // Max still at its start value means no entry counted, so the fixed baselines are used.
        if (this.max == -2.14748365E9f) {
            this.max = 3.2f;
            this.min = 0.5f;
        }
        Functions.Log(TAG, "resetMaxAndMin max=" + this.max + " min=" + this.min);
    }

    private void setMaxMin(float value) {
        if (value > this.max) {
            this.max = value;
        }
        if (value < this.min) {
            this.min = value;
        }
    }

    public float getMax() {
        return this.max;
    }

    public float getMin() {
        return this.min;
    }

    @NonNull
    public String getValue(int position) {
        // Position indexes the K data rows; column 0 holds the date key used by the index.
        int[][] data = this.vo.getKData();
        if (data != null && position >= 0 && position < data.length) {
            ShuJuData shuJuData;
            int date = data[position][0];
            if (this.data != null) {
                shuJuData = this.data.get(date);
            } else {
                shuJuData = null;
            }
            // Requires more than nine results, like resetMaxAndMin, though only item 2 is
            // returned; otherwise "--".
            if (!(shuJuData == null || shuJuData.JieGuo == null || shuJuData.JieGuo.size() <= 9)) {
                return String.valueOf(shuJuData.JieGuo.get(2));
            }
        }
        return "--";
    }

    @Nullable
    public ShuJuData getShuJuData(int position) {
        int[][] data = this.vo.getKData();
        if (data == null || position < 0 || position >= data.length) {
            return null;
        }
        int date = data[position][0];
        return this.data != null ? this.data.get(date) : null;
    }

    public void update(@NonNull DataContent content) {
        Functions.Log(TAG, "update");
        if (this.content == null) {
            this.content = new DataContent();
        }
        if (this.content.ShuJu == null) {
            this.content.ShuJu = new ArrayList<>();
        }
        int count = 0;
        boolean needUpdateShuJu = false;
        int[][] data = this.vo.getKData();
        int i = 0;
        int size = content.ShuJu != null ? content.ShuJu.size() : 0;
        boolean updateSD = false;
        // The index is created only when K data exists and there is no index yet; with no K data,
        // entries go only to the list and updateHistory indexes them later.
        if (data != null && this.data == null) {
            this.data = new SparseArray<>();
            needUpdateShuJu = true;
        }
        StringBuilder append = new StringBuilder().append("needUpdateShuJu =").append(needUpdateShuJu).append(",size=");
        if (content.ShuJu != null) {
            count = content.ShuJu.size();
        }
        Functions.Log(TAG, append.append(count).toString());
        while (i < size) {
            int index;
            ShuJuData temp = content.ShuJu.get(i);
            // contains and indexOf rely on ShuJuData equality, so a matching entry is updated in
            // place rather than added twice.
            if (this.content.ShuJu.contains(temp)) {
                index = this.content.ShuJu.indexOf(temp);
                if (index != -1) {
                    this.content.ShuJu.get(index).update(temp);
                }
            } else {
                this.content.ShuJu.add(temp);
                updateSD = true;
            }
            // A fresh index takes every item; otherwise, once one new item is added in this call,
            // updateSD stays true, so that item and every later item in the batch are put by date.
            if (needUpdateShuJu || (updateSD && this.data != null)) {
                index = getTime(temp.ShiJian);
                this.data.put(index, temp);
                Functions.Log(TAG, "update time:" + index);
            }
            i++;
        }
    }

    public void updateHistory() {
        Functions.Log(TAG, "updateHistory");
        if (this.content != null && this.content.ShuJu != null) {
            int[][] data = this.vo.getKData();
            int size = this.content.ShuJu.size();
            // Runs only when K data is present and no index exists; an existing index is not
            // rebuilt.
            if (data != null && this.data == null) {
                Functions.Log(TAG, "updateHistory need update");
                this.data = new SparseArray<>();
                for (int i = 0; i < size; i++) {
                    ShuJuData temp = this.content.ShuJu.get(i);
                    int date = getTime(temp.ShiJian);
                    this.data.put(date, temp);
                    Functions.Log(TAG, "updateHistory time:" + date);
                }
            }
        }
    }

    // Converts seconds since the epoch to a yyyyMMdd number in GMT+8.
    private int getTime(long ShiJian) {
        calendar.setTime(new Date(1000 * ShiJian));
        // Field 1 is YEAR, 2 is the zero-based MONTH (hence +1) and 5 is DAY_OF_MONTH, packed as
        // year*10000 + month*100 + day.
        return ((calendar.get(1) * 10000) + ((calendar.get(2) + 1) * 100)) + calendar.get(5);
    }

    public void clear() {
        Functions.Log(TAG, "clear");
        // Resets straight to the baselines rather than scanning, since the data is being emptied.
        this.max = 3.2f;
        this.min = 0.5f;
        if (this.data != null) {
            this.data.clear();
        }
        if (!(this.content == null || this.content.ShuJu == null)) {
            this.content.ShuJu.clear();
        }
    }

    /**
     * Counts indexed days, which is 0 before the index is created.
     */
    public int getDataCount() {
        return this.data != null ? this.data.size() : 0;
    }
}
