/*
 * Computes MACD indicator lines for foreign-exchange quotes from the minute data of a StockVo, and
 * turns them into display strings for a chart. Call resetMaxAndMin first: it rebuilds the MACD
 * table through doMACD, then finds the value range and the three axis labels.
 * changeMACDParamIfNeed then reads that same table to label the DIFF, DEA and MACD values at one
 * chosen minute. For any other kind of quote the table is dropped, and changeMACDParamIfNeed
 * leaves its labels untouched.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.Arrays;

public class MacdData {

    private static final String[] paramLabels = {"DIFF:", "DEA:", "MACD:"};

    private StockVo stockVo;

    /**
     * One row per minute, holding the short EMA, long EMA, DIF, DEA and 2×(DIF−DEA), all truncated
     * to int.
     */
    private int[][] mMacd;

    private int maxMacd, minMacd;
    private int lengthMACD;

    private String[] paramValues;
    private String[] scaleLabels;

    MacdData(StockVo stockVo) {
        this.stockVo = stockVo;
    }

    /**
     * This resets only the numbers and the table; paramValues and scaleLabels keep their last
     * strings.
     */
    private void clean() {
        maxMacd = 0;
        minMacd = 0;
        lengthMACD = 0;
        mMacd = null;
    }

    public int getMinMacd() {
        return minMacd;
    }

    public int getLengthMACD() {
        return lengthMACD;
    }

    public int[][] getMacd() {
        return mMacd;
    }

    public String[] getParamValues() {
        return paramValues;
    }

    public String[] getScaleLabels() {
        return scaleLabels;
    }

    /**
     * 在外汇行情的情况下，计算MACD的值。
     */
    private void doMACD() {
        int[] periods = AppSettings.getInstance().getMacdPeriods();
        int shortPeriod = periods[0];
        int longPeriod = periods[1];
        int signal = periods[2];

        int[][] minData = stockVo.getMinData();
        int len = minData.length;
        double[] shortValues = new double[len]; // 短期EMA值
        double[] longValues = new double[len]; // 长期EMA值
        double[] dif = new double[len]; // DIF值
        double[] dea = new double[len]; // DEA值
        double[] macdValues = new double[len]; // MACD值
        // The table is reused when its length still matches, so a row skipped below keeps its
        // earlier values.
        if (mMacd == null || mMacd.length != len) mMacd = new int[len][5];

        // Prices are scaled by 10 here and in the loop; the divider of 10^(digit+1) used for
        // display removes that extra factor. The first row seeds both EMAs with the first price,
        // so DIF, DEA and MACD start at 0.
        mMacd[0][0] = minData[0][1] * 10;
        mMacd[0][1] = minData[0][1] * 10;
        mMacd[0][2] = mMacd[0][0] - mMacd[0][1];
        mMacd[0][3] = mMacd[0][2];
        mMacd[0][4] = mMacd[0][2] - mMacd[0][3];
        shortValues[0] = mMacd[0][0];
        longValues[0] = mMacd[0][0];
        dif[0] = shortValues[0] - longValues[0];
        dea[0] = dif[0];
        macdValues[0] = dif[0] - dea[0];

        for (int i = 1; i < len; i++) {
            if (minData[i] == null) continue;

            // 计算短期EMA值
            shortValues[i] = ((double) (shortPeriod - 1) * shortValues[i - 1] + (double) (2 * minData[i][1] * 10))
                    / (double) (shortPeriod + 1);

            // 计算长期EMA值
            longValues[i] = ((double) (longPeriod - 1) * longValues[i - 1] + (double) (2 * minData[i][1] * 10))
                    / (double) (longPeriod + 1);

            // 计算DIF值
            dif[i] = shortValues[i] - longValues[i];

            // 计算DEA值
            dea[i] = ((double) (signal - 1) * dea[i - 1] + (double) (2 * dif[i]))
                    / (double) (signal + 1);

            // 计算MACD值（DIF-DEA），保存时取其2倍作为柱状值
            macdValues[i] = dif[i] - dea[i];

            mMacd[i][0] = (int) shortValues[i]; // 短期EMA值
            mMacd[i][1] = (int) longValues[i]; // 长期EMA值
            mMacd[i][2] = (int) dif[i]; // DIF值
            mMacd[i][3] = (int) dea[i]; // DEA值
            mMacd[i][4] = (int) (macdValues[i] * 2); // MACD值
        }
    }

    public void resetMaxAndMin() {
        if (!Functions.isForeignExchange(stockVo)) {
            clean();
            return;
        }

        doMACD();

        // 将最大值最小值初始化
        int length = stockVo.getMinLength();
        // Both bounds start at 0, so zero is always inside the range, max ≥ 0 ≥ min, and
        // lengthMACD is the full span.
        maxMacd = 0;
        minMacd = 0;

        // Only the first getMinLength rows are scanned, using the DIF, DEA and MACD columns.
        for (int i = 0; i < length; i++) {
            // 找到mMacd[i][2], mMacd[i][3], mMacd[i][4]中最大值
            maxMacd = Math.max(Math.max(Math.max(mMacd[i][2], mMacd[i][3]), mMacd[i][4]), maxMacd);
            // 找到mMacd[i][2], mMacd[i][3], mMacd[i][4]中最小值
            minMacd = Math.min(Math.min(Math.min(mMacd[i][2], mMacd[i][3]), mMacd[i][4]), minMacd);
        }

        lengthMACD = Math.abs(maxMacd) + Math.abs(minMacd);

        if (scaleLabels == null) scaleLabels = new String[3];
        int digit = stockVo.getmDecimalLen();
        // With a zero span the labels are not rewritten and keep their earlier text. The middle
        // label uses integer division before scaling; for example, max 7 and min −2 give 5/2 = 2.
        if (lengthMACD != 0) {
            double divider = Math.pow(10.0, digit + 1);
            scaleLabels[0] = formatNumberWithDecimal((float) (maxMacd / divider), digit);
            scaleLabels[1] = formatNumberWithDecimal((float) ((maxMacd + minMacd) / 2 / divider), digit);
            scaleLabels[2] = formatNumberWithDecimal((float) (minMacd / divider), digit);
        }
    }

    /**
     * Macd的值和<b>值改变</b>的那个点有关系
     *
     * @param endPos 画线的那个点在分钟线中的值
     */
    public void changeMACDParamIfNeed(int endPos) {
        int digit = stockVo.getmDecimalLen();
        if (mMacd == null) return;

        // A position past the end is clamped to the last row. A negative position blanks the
        // existing labels instead of building new ones.
        if (endPos > mMacd.length - 1) endPos = mMacd.length - 1;
        if (endPos >= 0) {
            if (paramValues == null) paramValues = new String[3];
            for (int i = 0; i < 3; i++) {
                // Columns 2–4 line up with the DIFF, DEA and MACD labels. For example, a value of
                // 1234 with 2 decimals becomes 1234/1000 → "DIFF:1.23".
                int j = i + 2;
                paramValues[i] = paramLabels[i]
                        + formatNumberWithDecimal((float) (mMacd[endPos][j]
                        / Math.pow(10.0, stockVo
                        .getmDecimalLen() + 1)), digit);
            }
        } else if (paramValues != null) Arrays.fill(paramValues, "");
    }

    private static String formatNumberWithDecimal(float number, int decimal) {
        String format = "###0.00";
        // A decimal count of 0 or below falls back to two places. For example, 4 yields the
        // pattern "###0.0000".
        if (decimal > 0 && decimal != 2) {
            StringBuilder sb = new StringBuilder("###0.");
            for (int i = 0; i < decimal; i++) {
                sb.append('0');
            }
            format = sb.toString();
        }
        return String.valueOf(new DecimalFormat(format).format(number));
    }

}
