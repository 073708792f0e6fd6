/*
 * Stores daily records from DataContent and links them to the K-line rows of a StockVo. update
 * merges incoming records into one list and, once K data exists, indexes them by an 8-digit
 * yyyyMMdd day key built by getTime. getShuJuData reads column 0 of a K-line row as that same key,
 * so the two formats must match. updateHistory builds the index from stored records when none
 * exists yet, and clear empties both list and index and resets the value range to the baselines.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JYBData {

    /**
     * Its K-line rows hold the day key in column 0.
     */
    private StockVo vo;
    private DataContent content;
    /**
     * Range of plotted values; both stay 0 until clear sets them to the baselines.
     */
    private float max, min;
    private SparseArray<DataContent.ShuJuData> data;    //keyed by 8-digit date (yyyyMMdd)

    public static final float BASE_LINE_SELL_RED = 0.5f;
    public static final float BASE_LINE_BUY_GREEN = 3.2f;
    public static final int NULL = 0x00020000;
    public static final String TAG = "JYBInfo";
    /**
     * Shared by all instances; getTime resets its time on each call before reading fields.
     */
    private static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

    public JYBData(StockVo vo) {
        this.vo = vo;
    }

    private void setMaxMin(float value) {
        if (value > max) {
            max = value;
        }
        if (value < min) {
            min = value;
        }
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    @Nullable
    public DataContent.ShuJuData getShuJuData(int position) {
        DataContent.ShuJuData shuJuData = null;
        int[][] kData = vo.getKData();
        if (kData != null && position >= 0 && position < kData.length) {
            int time = kData[position][0];
            if (data != null) {
                shuJuData = data.get(time);
            }
        } else {
            return null;
        }
        return shuJuData;
    }

    /**
     * New records are appended to this.content.ShuJu and matching ones updated in place, with
     * matching decided by the records' equals.
     */
    public void update(@NonNull DataContent content) {
        Functions.Log(TAG, "update");
        boolean needUpdateShuJu = false;
        boolean add = false;
        if (this.content == null) {
            this.content = new DataContent();
        }
        if (this.content.ShuJu == null) {
            this.content.ShuJu = new ArrayList<>();
        }
        int[][] kData = vo.getKData();
        int size = content.ShuJu != null ? content.ShuJu.size() : 0;
        // The index is created only once K data is present; in that first call every incoming
        // record is indexed.
        if (kData != null && this.data == null) {
            this.data = new SparseArray<>();
            needUpdateShuJu = true;
        }

        Functions.Log(TAG, "needUpdateShuJu =" + needUpdateShuJu + ",size=" + (content.ShuJu != null ? content.ShuJu.size() : 0));

        for (int i = 0; i < size; i++) {
            DataContent.ShuJuData shuJuData = content.ShuJu.get(i);
            if (this.content.ShuJu.contains(shuJuData)) {
                int index = this.content.ShuJu.indexOf(shuJuData);
                if (index != -1) {
                    this.content.ShuJu.get(index).update(shuJuData);
                }
            } else {
                this.content.ShuJu.add(shuJuData);
                add = true;
            }
            // After the first append, add stays true, so every later record in the same call is
            // also indexed; a record on a day already present replaces the earlier entry.
            if (needUpdateShuJu || (add && this.data != null)) {
                int time = getTime(shuJuData.ShiJian);
                this.data.put(time, shuJuData);

                Functions.Log(TAG, "update time:" + time);
            }
        }
    }

    /**
     * Rebuilds the index from all stored records, but only when K data exists and no index has
     * been created yet.
     */
    public void updateHistory() {
        Functions.Log(TAG, "updateHistory");
        if (content != null && content.ShuJu != null) {
            int[][] kData = vo.getKData();
            int size = content.ShuJu.size();
            if (kData != null && this.data == null) {
                Functions.Log(TAG, "updateHistory need update");
                this.data = new SparseArray<>();
                for (int i = 0; i < size; i++) {
                    DataContent.ShuJuData shuJuData = content.ShuJu.get(i);
                    int time = getTime(shuJuData.ShiJian);
                    this.data.put(time, shuJuData);

                    Functions.Log(TAG, "updateHistory time:" + time);

                }
            }
        }
    }

    /**
     * 此函数只取年月日（精准到天）
     * 注意：使用GMT+8北京时间
     *
     * @param time 时间戳（秒）
     * @return 8位数时间戳
     */
    private int getTime(long time) {
        calendar.setTime(new Date(time * 1000));    //unit must be milliseconds。
        // Calendar.MONTH is zero-based, hence the +1; year Y, month M and day D become Y*10000 +
        // M*100 + D.
        return (calendar.get(Calendar.YEAR)) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 +
                calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Index and list objects are emptied but kept, so a later updateHistory finds a non-null index
     * and does not rebuild it.
     */
    public void clear() {
        Functions.Log(TAG, "clear");
        max = BASE_LINE_BUY_GREEN;
        min = BASE_LINE_SELL_RED;
        if (data != null) {
            data.clear();
        }
        if (content != null && content.ShuJu != null) {
            content.ShuJu.clear();
        }
    }

    /**
     * Counts indexed days, which can differ from the number of stored records.
     */
    public int getDataCount() {
        return data != null ? data.size() : 0;
    }
}
