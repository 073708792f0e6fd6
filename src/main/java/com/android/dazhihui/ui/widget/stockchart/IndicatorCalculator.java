/*
 * Derives chart indicator series from a table of integer rows and writes them into arrays the
 * caller allocates, indexed by the same row. Column 4 is the main value; columns 2 and 3 supply
 * the window maximum and minimum. Each static method is independent and shares no state; the only
 * outside input is AppSettings.williamsRPeriod in computeWilliamsR. Results are fixed-point: most
 * are source values times ten, and ratio series use thousandths or ten-thousandths. Some methods
 * zero the rows before their period and others leave those rows as the caller supplied them.
 */
package com.android.dazhihui.ui.widget.stockchart;

import com.android.dazhihui.AppSettings;

import java.math.BigDecimal;

/**
 * Every method writes into a result array with a row for each data row and enough columns for its
 * own output.
 */
class IndicatorCalculator {
    IndicatorCalculator() {
    }

    /**
     * For each nonzero window it keeps a running sum of column 4 and writes ten times the mean to
     * result[j][i], starting at row window-1; earlier rows are not written. Since j is at least
     * window-1 there, Math.min always yields the window itself. Example: window 3 over 5, 7, 9
     * gives 10*21/3 = 70.
     */
    static void computeVolumeMovingAverage(int[][] data, int[] windowSizes, long[][] result) {
        for (int i = 0; i < windowSizes.length; i++) {
            // A zero window is skipped, because the divisor Math.min(j+1, 0) would be zero and the
            // long division would throw ArithmeticException.
            if (windowSizes[i] != 0) {
                long sum = 0;
                for (int j = 0; j < data.length; j++) {
                    if (j >= windowSizes[i]) {
                        // Subtracting the row that just left the window keeps each step constant
                        // time instead of re-summing the window.
                        sum -= (long) data[j - windowSizes[i]][4];
                    }
                    sum += (long) data[j][4];
                    if (j >= windowSizes[i] - 1) {
                        result[j][i] = (10 * sum) / ((long) Math.min(j + 1, windowSizes[i]));
                    }
                }
            }
        }
    }

    /**
     * Uses the same sliding-window mean as computeVolumeMovingAverage, but over the precomputed
     * charData values and with no times-ten scaling. rawData only supplies the row count, so
     * charData needs at least that many entries. A null charData writes nothing.
     */
    static void computeMovingAverage(int[][] rawData, int[] windowSizes, long[][] result, long[] charData) {
        if (charData != null) {
            for (int i = 0; i < windowSizes.length; i++) {
                long sum = 0;
                for (int j = 0; j < rawData.length; j++) {
                    if (j >= windowSizes[i]) {
                        sum -= charData[j - windowSizes[i]];
                    }
                    sum += charData[j];
                    if (j >= windowSizes[i] - 1) {
                        result[j][i] = sum / ((long) Math.min(j + 1, windowSizes[i]));
                    }
                }
            }
        }
    }

    /**
     * Performs the same computation as computeMovingAverage, writing into the result table it is
     * given.
     */
    static void computeMovingAverageCopy(int[][] rawData, int[] windowSizes, long[][] result, long[] charData) {
        if (charData != null) {
            for (int i = 0; i < windowSizes.length; i++) {
                long sum = 0;
                for (int j = 0; j < rawData.length; j++) {
                    if (j >= windowSizes[i]) {
                        sum -= charData[j - windowSizes[i]];
                    }
                    sum += charData[j];
                    if (j >= windowSizes[i] - 1) {
                        result[j][i] = sum / ((long) Math.min(j + 1, windowSizes[i]));
                    }
                }
            }
        }
    }

    /**
     * The five envelope lines are +12%, +6%, 0, -6% and -12% around MA*10. Adding 0.5 before
     * truncation rounds to the nearest unit, for example scaledAvg 104.6 gives 105 for the middle
     * line.
     */
    static void computeEnvelope(int windowSize, int[][] data, long[][] result) {
        long sum = 0;
        for (int i = 0; i < data.length; i++) {
            if (i >= windowSize) {
                sum -= (long) data[i - windowSize][4];
            }
            sum += (long) data[i][4];
            if (i >= windowSize - 1) {
                // Example: window 2 over 10 and 11 gives scaledAvg 105, so the top line is
                // (long)(117.6 + 0.5) = 118 and the bottom is (long)(92.4 + 0.5) = 92. Rows before
                // windowSize-1 are not written.
                float scaledAvg = (((float) sum) * 10.0f) / ((float) Math.min(i + 1, windowSize));
                long[] tmp = result[i];
                tmp[0] = (long) (1.12f * scaledAvg + 0.5f);
                tmp = result[i];
                tmp[1] = (long) (1.06f * scaledAvg + 0.5f);
                tmp = result[i];
                tmp[2] = (long) (scaledAvg + 0.5f);
                tmp = result[i];
                tmp[3] = (long) (0.94f * scaledAvg + 0.5f);
                tmp = result[i];
                tmp[4] = (long) (0.88f * scaledAvg + 0.5f);
            }
        }
    }

    static void computeBollingerBands(int[] computationMetaData, int[][] data, int[][] result) {
        int length = computationMetaData[0];
        int distance = computationMetaData[1];
        // If the data has no more rows than the window, nothing is written, not even the zeroed
        // prefix.
        if (length < data.length) {
            int i;
            // Rows 0 to length-1 are zeroed and bands begin at row length, so row length-1 stays
            // zero even though a full window ends there.
            for (i = 0; i < length; i++) {
                result[i][0] = 0;
                result[i][1] = 0;
                result[i][2] = 0;
            }
            for (i = length; i < data.length; i++) {
                int j;
                int start = (i - length) + 1;
                int medium;
                double sum = 0.0d;
                for (j = start; j <= i; j++) {
                    sum += (double) ((int) data[j][4]);
                }
                // The middle line is ten times the window mean, truncated. The deviations below
                // are taken from values also scaled by ten so that they match it.
                medium = (int) ((10.0d * sum) / ((double) length));
                double powSum = 0.0d;
                for (j = start; j <= i; j++) {
                    powSum += ((double) (data[j][4] * 10) - medium) * ((double) (data[j][4] * 10) - medium);
                }
                boolean upper = powSum > 0.0d;
                // Multiplying by 100 inside the root scales the deviation by another ten. Example:
                // length 2 over 10 and 12 gives medium 110, powSum 200 and tmp sqrt(10000) = 100.
                // With distance 20, diff is 200, so the bands are 310 and -90.
                int tmp = (int) Math.sqrt((100.0d * Math.abs(powSum)) / ((double) length));
                if (!upper) {
                    tmp *= -1;
                }
                // band offset uses integer division before widening
                double diff = (double) (tmp * distance / 10);
                result[i][0] = medium;
                result[i][1] = (int) (medium + diff);
                result[i][2] = (int) (medium - diff);
            }
        }
    }

    /**
     * Column 0 uses params[0] and column 1 uses AppSettings.williamsRPeriod; each stays 0 before
     * its period. Each value is (window max - column 4) * 10000 / (max - min) over the period's
     * rows ending at i. It runs from 0 at the window maximum to 10000 at the minimum. Example: max
     * 120, min 100, close 110 gives 5000.
     */
    static void computeWilliamsR(int[] params, int[][] data, int[][] result) {
        int p1 = params[0];
        int p2 = AppSettings.williamsRPeriod;
        int i;
        for (i = 0; i < data.length; i++) {
            int j;
            int maxValue;
            int minValue;
            int value;
            if (i < p1) {
                result[i][0] = 0;
            } else {
                maxValue = data[i][2];
                minValue = data[i][3];
                for (j = (i - p1) + 1; j <= i; j++) {
                    if (maxValue < data[j][2]) {
                        maxValue = data[j][2];
                    }
                    if (minValue > data[j][3]) {
                        minValue = data[j][3];
                    }
                }
                value = maxValue - minValue;
                if (value != 0) {
                    result[i][0] = ((maxValue - data[i][4]) * 10000) / value;
                } else {
                    // A flat window, where max equals min, reports 10000 instead of dividing by
                    // zero.
                    result[i][0] = 10000;
                }
            }
            if (i < p2) {
                result[i][1] = 0;
            } else {
                maxValue = data[i][2];
                minValue = data[i][3];
                for (j = (i - p2) + 1; j <= i; j++) {
                    if (maxValue < data[j][2]) {
                        maxValue = data[j][2];
                    }
                    if (minValue > data[j][3]) {
                        minValue = data[j][3];
                    }
                }
                value = maxValue - minValue;
                if (value != 0) {
                    result[i][1] = ((maxValue - data[i][4]) * 10000) / value;
                } else {
                    result[i][1] = 10000;
                }
            }
        }
    }

    /**
     * Column 0 is the difference between the truncated means of column 4 over p1 and p2 rows. It
     * stays zero until both windows are full at row max(p1, p2). Column 1 is the truncated mean of
     * column 0 over the last p3 rows.
     */
    static void computeOscillator(int[] computationMetaData, int[][] data, int[][] result) {
        int p1 = computationMetaData[0];
        int p2 = computationMetaData[1];
        int p3 = computationMetaData[2];
        int i;
        int j;
        double average;
        int sum;
        for (i = 0; i < data.length; i++) {
            int v1;
            int v2;
            int start;
            if (i < p1) {
                v1 = 0;
            } else {
                average = 0.0d;
                for (j = (i - p1) + 1; j <= i; j++) {
                    average += (double) ((int) data[j][4]);
                }
                v1 = (int) (average / ((double) p1));
            }
            if (i < p2) {
                v2 = 0;
            } else {
                average = 0.0d;
                for (j = (i - p2) + 1; j <= i; j++) {
                    average += (double) ((int) data[j][4]);
                }
                v2 = (int) (average / ((double) p2));
            }
            if (p2 > p1) {
                start = p2;
            } else {
                start = p1;
            }
            if (i < start) {
                sum = 0;
            } else {
                sum = v1 - v2;
            }
            result[i][0] = sum;
            // Waiting until start + p3 makes the averaged rows start+1 to i, and all of them hold
            // real differences. Example: with p1 5, p2 10 and p3 3, column 0 starts at row 10 and
            // column 1 at row 13, averaging rows 11 to 13.
            if (i < start + p3) {
                result[i][1] = 0;
            } else {
                double average2 = 0.0d;
                for (int n = (i - p3) + 1; n <= i; n++) {
                    average2 += (double) result[n][0];
                }
                result[i][1] = (int) (average2 / ((double) p3));
            }
        }
    }

    /**
     * Chains three exponential smoothings. em1 and em2 smooth ten times column 4 with weights
     * 2/(p1+1) and 2/(p2+1), and mid is their difference. em3 smooths mid with 2/(p3+1), and spl
     * is mid minus em3. Columns 0 to 4 get em1, em2, mid, em3 and twice spl. data must have at
     * least one row.
     */
    static void computeSmoothedSeries(int[] p, int[][] data, int[][] result) {
        int p1 = p[0];
        int p2 = p[1];
        int p3 = p[2];
        // The running values stay in double arrays, so truncation in the int result columns never
        // feeds into the next step.
        double[] em1 = new double[data.length];
        double[] em2 = new double[data.length];
        double[] mid = new double[data.length];
        double[] em3 = new double[data.length];
        double[] spl = new double[data.length];
        // Row 0 seeds both averages with the first value, which makes mid, em3 and spl start at
        // zero.
        result[0][0] = data[0][4] * 10;
        result[0][1] = result[0][0];
        result[0][2] = result[0][0] - result[0][1];
        result[0][3] = result[0][2];
        result[0][4] = result[0][2] - result[0][3];
        em1[0] = (double) result[0][0];
        em2[0] = em1[0];
        mid[0] = em1[0] - em2[0];
        em3[0] = mid[0];
        spl[0] = mid[0] - em3[0];
        for (int i = 1; i < data.length; i++) {
            double value = em1[i - 1];
            double d = (double) (data[i][4] * 10 * 2);
            double d2 = (double) (p1 - 1);
            value *= d2;
            value += d;
            double d3 = (double) (p1 + 1);
            // Example: p1 12, em1[i-1] 1000 and column 4 of 110 give (1000*11 + 2200)/13 =
            // 1015.38, stored as 1015.
            em1[i] = value / d3;
            double value2 = em2[i - 1];
            double d4 = (double) (data[i][4] * 10 * 2);
            double d5 = (double) (p2 - 1);
            value2 *= d5;
            value2 += d4;
            d5 = (double) (p2 + 1);
            em2[i] = value2 / d5;
            mid[i] = em1[i] - em2[i];
            double value3 = em3[i - 1];
            double d6 = mid[i];
            d6 *= 2.0d;
            double d7 = (double) (p3 - 1);
            value3 *= d7;
            value3 += d6;
            d7 = (double) (p3 + 1);
            em3[i] = value3 / d7;
            spl[i] = mid[i] - em3[i];
            result[i][0] = (int) em1[i];
            result[i][1] = (int) em2[i];
            result[i][2] = (int) mid[i];
            result[i][3] = (int) em3[i];
            d7 = spl[i];
            result[i][4] = (int) (2.0d * d7);
        }
    }

    /**
     * p[0] is the lookback window, and p[1] and p[2] are the smoothing divisors for K and D. Row 0
     * is seeded at 5000 so the smoothing has a previous value. Column 2 is 3K - 2D.
     */
    static void computeStochastic(int[] p, int[][] data, int[][] result) {
        result[0][0] = 5000;
        result[0][1] = 5000;
        result[0][2] = 5000;
        int min = 0;
        int max = 0;
        for (int i = 1; i < data.length; i++) {
            // At j == 0, min and max reset to row i. Indices below 0 are skipped, so early windows
            // are shorter.
            for (int j = 0; j < p[0]; j++) {
                if (j == 0) {
                    min = data[i - j][3];
                    max = data[i - j][2];
                }
                if (i - j >= 0) {
                    if (min > data[i - j][3]) {
                        min = data[i - j][3];
                    }
                    if (max < data[i - j][2]) {
                        max = data[i - j][2];
                    }
                }
            }
            int value = data[i][4] - min;
            int dMaxMin = max - min;
            if (dMaxMin == 0) {
                // A flat window is given a range of 1 so the division is defined.
                dMaxMin = 1;
            }
            value = (int) (value * 10000.0d / dMaxMin);
            // Example: p {9,3,3}, min 100, max 120 and close 115 give value 7500. With previous K
            // and D of 5000, K = 17500/3 = 5833, D = 15833/3 = 5277, and column 2 is 17499 - 10554
            // = 6945.
            int kValue = ((result[i - 1][0] * (p[1] - 1)) + value) / p[1];
            int dValue = ((result[i - 1][1] * (p[2] - 1)) + kValue) / p[2];
            result[i][0] = kValue;
            result[i][1] = dValue;
            result[i][2] = (result[i][0] * 3) - (result[i][1] * 2);
        }
    }

    /**
     * Builds three series with periods params[0..2]. sumA accumulates rises and sumL non-positive
     * changes from row 1. At row p, avgL is seeded as the average rise and avgA as the average
     * absolute change over those p changes. After that, each is smoothed as (new +
     * previous*(p-1))/p. The result is avgL/avgA in thousandths, from 0 to 1000. Row 0 of result
     * is never written.
     */
    static void computeRsi(int[] params, int[][] data, int[][] result) {
        int p1 = params[0];
        int p2 = params[1];
        int p3 = params[2];
        double[] avgL1 = new double[data.length];
        double[] avgA1 = new double[data.length];
        double[] avgL2 = new double[data.length];
        double[] avgA2 = new double[data.length];
        double[] avgL3 = new double[data.length];
        double[] avgA3 = new double[data.length];
        double sumL = 0.0d;
        double sumA = 0.0d;
        for (int i = 1; i < data.length; i++) {
            int diff = data[i][4] - data[i - 1][4];
            if (diff > 0) {
                double d = (double) diff;
                sumA += d;
            } else {
                double d2 = (double) diff;
                sumL += d2;
            }
            double d3;
            double d4;
            double value;
            double d5;
            double d6;
            // sumA and sumL keep accumulating before the period, so the seed at i == p1 covers
            // exactly rows 1 to p1.
            if (i < p1) {
                avgL1[i] = 0.0d;
                avgA1[i] = 0.0d;
            } else if (i == p1) {
                d3 = (double) p1;
                avgL1[i] = sumA / d3;
                d4 = sumA + Math.abs(sumL);
                avgA1[i] = d4 / d3;
            } else {
                d3 = (double) (p1 - 1);
                // Example: p1 2 with changes +3 then -1 seeds avgL 1.5 and avgA 2, giving 750. A
                // next change of +1 gives avgL 1.25 and avgA 1.5, giving 833.
                value = (double) (diff > 0 ? diff : 0);
                d5 = avgL1[i - 1];
                d6 = (double) p1;
                avgL1[i] = (value + (d5 * d3)) / d6;
                d3 = (double) (p1 - 1);
                d4 = (double) Math.abs(diff);
                avgA1[i] = (d4 + (d3 * avgA1[i - 1])) / d6;
            }
            if (i < p2) {
                avgL2[i] = 0.0d;
                avgA2[i] = 0.0d;
            } else if (i == p2) {
                d3 = (double) p2;
                avgL2[i] = sumA / d3;
                d4 = sumA + Math.abs(sumL);
                avgA2[i] = d4 / d3;
            } else {
                d3 = (double) (p2 - 1);
                value = (double) (diff > 0 ? diff : 0);
                d5 = avgL2[i - 1];
                d6 = (double) p2;
                avgL2[i] = (value + (d5 * d3)) / d6;
                d3 = (double) (p2 - 1);
                d4 = (double) Math.abs(diff);
                avgA2[i] = (d4 + (d3 * avgA2[i - 1])) / d6;
            }
            if (i < p3) {
                avgL3[i] = 0.0d;
                avgA3[i] = 0.0d;
            } else if (i == p3) {
                d3 = (double) p3;
                avgL3[i] = sumA / d3;
                d4 = sumA + Math.abs(sumL);
                avgA3[i] = d4 / d3;
            } else {
                d3 = (double) (p3 - 1);
                value = (double) (diff > 0 ? diff : 0);
                d5 = avgL3[i - 1];
                d6 = (double) p3;
                avgL3[i] = (value + (d5 * d3)) / d6;
                d3 = (double) (p3 - 1);
                d4 = (double) Math.abs(diff);
                avgA3[i] = (d4 + (d3 * avgA3[i - 1])) / d6;
            }
        }
        for (int j = 1; j < data.length; j++) {
            double d4;
            // A zero avgA means no movement, reported as 0 instead of dividing by zero.
            if (j < p1 || avgA1[j] == 0.0d) {
                result[j][0] = 0;
            } else {
                d4 = (double) (avgL1[j] * 1000.0d);
                result[j][0] = toRoundedInt(d4 / avgA1[j]);
            }
            if (j < p2 || avgA2[j] == 0.0d) {
                result[j][1] = 0;
            } else {
                d4 = (double) (avgL2[j] * 1000.0d);
                result[j][1] = toRoundedInt(d4 / avgA2[j]);
            }
            if (j < p3 || avgA3[j] == 0.0d) {
                result[j][2] = 0;
            } else {
                d4 = (double) (avgL3[j] * 1000.0d);
                result[j][2] = toRoundedInt(d4 / avgA3[j]);
            }
        }
    }

    // Rounds half up to the nearest integer.
    private static int toRoundedInt(double value) {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, which rounds ties away from zero: 2.5 gives
        // 3 and -2.5 gives -3. The BigDecimal is built from the exact binary value of the double.
        return new BigDecimal(value).setScale(0, 4).intValue();
    }

    /**
     * Row 0 is zeroed. For each later row, each column takes the mean of column 4 over up to
     * params[k] rows ending at i, with row 0 never included. It then writes (value - mean) * 1000
     * / mean, truncated.
     */
    static void computeBias(int[] params, int[][] data, int[][] result) {
        result[0][0] = 0;
        result[0][1] = 0;
        result[0][2] = 0;
        double aveA = 0.0d;
        double aveB = 0.0d;
        double aveC = 0.0d;
        int maxStep = Math.max(Math.max(params[0], params[1]), params[2]);
        for (int i = 1; i < data.length; i++) {
            double currentPrice = (double) data[i][4];
            double sum = 0.0d;
            // One backward pass up to the largest period builds a shared running sum. Each average
            // is captured while j is still inside its own period, so it ends as the mean of its
            // own last rows. Example: params[0] 3 with rows 3 to 5 holding 10, 11, 12 gives aveA
            // 11 and result[5][0] = 1000/11 = 90.
            for (int j = 0; j < maxStep; j++) {
                // Stopping before row 0 means rows near the start average fewer values; row 2 uses
                // only rows 1 and 2.
                if (i - j > 0) {
                    double d = (double) data[i - j][4];
                    sum += d;
                    if (j < params[0]) {
                        double d2 = (double) (j + 1);
                        aveA = sum / d2;
                    }
                    if (j < params[1]) {
                        double d3 = (double) (j + 1);
                        aveB = sum / d3;
                    }
                    if (j < params[2]) {
                        double d4 = (double) (j + 1);
                        aveC = sum / d4;
                    }
                } else {
                    break;
                }
            }
            result[i][0] = (int) ((currentPrice - aveA) * 1000.0d / aveA);
            result[i][1] = (int) ((currentPrice - aveB) * 1000.0d / aveB);
            result[i][2] = (int) ((currentPrice - aveC) * 1000.0d / aveC);
        }
    }

    /**
     * Writes values from row p-1 on and leaves earlier entries unchanged. TP is the mean of
     * columns 2, 3 and 4. AVG is its p-row mean, and ad is the mean absolute deviation from AVG.
     */
    static void computeCci(int p, int[][] data, int[] result) {
        double[] TP = new double[data.length];
        double[] AVG = new double[data.length];
        int i;
        for (i = 0; i < data.length; i++) {
            double d = (double) data[i][2];
            double d2 = (double) data[i][3];
            double d3 = (double) data[i][4];
            TP[i] = ((d + d2) + d3) / 3.0d;
        }
        for (i = p - 1; i < data.length; i++) {
            double sum = 0.0d;
            for (int j = 0; j < p; j++) {
                if (i - j >= 0) {
                    sum += TP[i - j];
                }
            }
            double d4 = (double) p;
            AVG[i] = sum / d4;
            double sumAd = 0.0d;
            for (int j2 = 0; j2 < p; j2++) {
                if (i - j2 >= 0) {
                    sumAd += Math.abs(TP[i - j2] - AVG[i]);
                }
            }
            double ad = sumAd / d4;
            if (ad != 0.0d) {
                double d5 = 2000.0d;
                d5 = (TP[i] - AVG[i]) * d5;
                // 2000/3 equals 10/0.015, so the result is ten times (TP - AVG) / (0.015 * ad),
                // rounded half up. Example: TP 105, AVG 100 and ad 2 give 1666.67, stored as 1667.
                result[i] = toRoundedInt((d5 / 3.0d) / ad);
            } else {
                // Identical typical prices across the window give ad 0, and the value is 0.
                result[i] = 0;
            }
        }
    }
}
