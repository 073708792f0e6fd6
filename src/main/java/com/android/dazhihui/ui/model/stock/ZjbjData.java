/*
 * Merges incoming ShuJu records into a held DataContent and places them on a minute-indexed array
 * for drawing. update(DataContent) adds new records and updates matching ones in place, where
 * matching is decided by ShuJuData.equals. update(StockVo, listener) walks the merged records,
 * writes each into the slot StockVo.getIndex returns for its minute, tracks the max and min of
 * column 2, and marks the slots whose column 4 equals 1 or 2. clear resets the array, the bounds
 * and the record list.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class ZjbjData {
    public String mCode;

    public float[][] data;//走势数组
    public float max;//曲线的最大值
    public float min;//曲线的最小值
    public int red;//红色
    public int green;//绿色
    public int signIndex;//作为区别的符号
    /**
     * Accumulates every record passed to update(DataContent); its ShuJu list may start null and is
     * created on first update.
     */
    DataContent content = new DataContent();

    void clear() {
        data = null;
        // Bounds reset to the int extremes so the first Math.max and Math.min calls take the first
        // real value.
        max = Integer.MIN_VALUE;
        min = Integer.MAX_VALUE;
        if (content != null)
            content.ShuJu.clear();
    }

    void update(@NonNull DataContent content) {
        if (this.content.ShuJu == null)
            this.content.ShuJu = new ArrayList<>();
        int size = content.ShuJu != null ? content.ShuJu.size() : 0;
        for (int i = 0; i < size; i++) {
            DataContent.ShuJuData data = content.ShuJu.get(i);
            int index;
            // contains and indexOf both rely on ShuJuData.equals; a record judged equal is merged
            // into the stored one, otherwise it is appended.
            if (this.content.ShuJu.contains(data)) {
                index = this.content.ShuJu.indexOf(data);
                if (index != -1)
                    this.content.ShuJu.get(index).update(data);
            } else
                this.content.ShuJu.add(data);
        }

    }

    void update(@NonNull StockVo stockVo , @Nullable StockVo.OnDataChangeListener listener) {
        int[][] mins = stockVo.getMinData();
        int totalPoint = stockVo.getMinTotalPoint();
        // Reset to -1 on every call, so -1 means no slot was marked in this pass.
        signIndex = -1;
        red = -1;
        green = -1;
        if (mins != null && content.ShuJu != null && content.ShuJu.size() > 0) {
            // Allocated only once, with totalPoint rows or 241 when totalPoint is 0, and never
            // resized afterwards. Each row holds the time, JieGuo 0 to 2, and a mark value.
            if (data == null)
                data = new float
                        [totalPoint == 0 ? 241 : totalPoint][5];
            int size = content.ShuJu.size();
            max = Integer.MIN_VALUE;
            min = Integer.MAX_VALUE;
            int index;
            for (int i = 0; i < size; i++) {
                DataContent.ShuJuData shuJuData = content.ShuJu.get(i);
                int time = Functions.getMinTime(shuJuData.ShiJian);
                index = stockVo.getIndex(time);
                // Records whose minute maps to a negative index are skipped entirely; each record
                // placed needs at least three JieGuo values.
                if (index >= 0) {
                    data[index][0] = shuJuData.ShiJian;
                    data[index][1] = shuJuData.JieGuo.get(0).floatValue();
                    data[index][2] = shuJuData.JieGuo.get(1).floatValue();
                    data[index][3] = shuJuData.JieGuo.get(2).floatValue();
                    // For example, with JieGuo of size 3, column 4 copies JieGuo[0], so a first
                    // value of 1 marks that slot red.
                    if (shuJuData.JieGuo.size() > 3)
                        data[index][4] = shuJuData.JieGuo.get(3).floatValue();
                    else
                        data[index][4] = shuJuData.JieGuo.get(0).floatValue();
                    max = Math.max(max, data[index][2]);
                    min = Math.min(min, data[index][2]);

                    // Later records overwrite earlier ones, so red and signIndex end up on the
                    // last slot marked 1 in list order and are always equal.
                    if (data[index][4] == 1) {
                        signIndex = index;
                        red = index;
                    } else if (data[index][4] == 2)
                        green = index;
                }
            }
        }
        // The listener fires even when nothing was placed, for example when mins is null or no
        // records are held.
        if (listener != null)
            listener.onChange();
    }
}
