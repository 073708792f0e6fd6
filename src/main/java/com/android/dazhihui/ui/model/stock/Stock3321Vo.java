/*
 * Builds the 3321 request for a stock's daily series of up to DISPLAY_SIZE points and decodes the
 * reply into rows of date, price and volume. It then lines those rows up with a daily K-line array
 * so both can be drawn index by index. parse resets the display window and recomputes it.
 * alignKData must come after a successful parse, since it returns the input unchanged while
 * displayFirst is still -1, and it then rewrites the window to cover the aligned rows.
 * getKDataItem maps an aligned index back into the original K-line array through the offset that
 * alignKData stores.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

import java.util.Arrays;

public class Stock3321Vo {
    public static final String TAG = "Stock3321";

    private StockVo stockVo;
    private int count;//数据返回量
    /**
     * Each row is {date, price, vol}, in the order the reply delivers them.
     */
    private long[][] data;//保存分时数据
    /**
     * alignData is created only when null, so its length is fixed by the first alignKData call and
     * reused after that.
     */
    private long[][] alignData;
    private int[][] alignKdata;
    /**
     * -1 in both bounds means no rows are available to display.
     */
    private int displayFirst = -1;
    private int displayLast = -1;
    public static final int DISPLAY_SIZE = 65;
    private int[][] originalKdata;
    /**
     * Index in originalKdata of alignKdata[0], set by alignKData.
     */
    private int offset;

    Stock3321Vo(StockVo stockVo) {
        this.stockVo = stockVo;
    }

    /**
     * Writes the code, the day period, an int 0, the requested point count and a trailing 0 byte.
     */
    public PacketWriter getWrapRequest() {
        PacketWriter res = new PacketWriter(3321);
        res.addString(this.stockVo.getCode());
        res.writeByte(KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue());
        res.writeInt(0);
        res.writeShort(DISPLAY_SIZE);
        res.writeByte(0);
        return res;
    }

    private void clear() {
        this.displayFirst = this.displayLast = -1;
    }

    public boolean parse(byte[] data) {
        // The bounds are reset before reading; calcDisplayRange runs even if parsing threw, so the
        // window comes from whatever rows data holds.
        clear();
        final PacketReader reader = new PacketReader(data);
        boolean res = false;
        try {
            parse(reader);
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        calcDisplayRange();
        return res;
    }

    private void parse(PacketReader reader) {
        // Rows are only allocated when the count is positive.
        count = reader.readShort();
        if (count > 0) {
            this.data = new long[count][3];
            for (int i = 0; i < count; i++) {
                long date = reader.readInt();
                long price = reader.readShort();
                long vol = reader.readInt();
                Functions.Log(TAG, String.format("time:%d,rate:%d,vol:%d", date, price, vol));
                this.data[i][0] = date;
                this.data[i][1] = price;
                this.data[i][2] = vol;
            }
        }
    }

    /**
     * Example: with 100 rows, last = 99 and first = 99 - 65 = 34, so 66 rows are covered; with 30
     * rows, first is clamped to 0.
     */
    private void calcDisplayRange() {
        if (data != null) {
            if (data.length > 0) {
                //最后一天
                displayLast = data.length - 1;
                //第一天
                displayFirst = displayLast - DISPLAY_SIZE;
                if (displayFirst < 0) {
                    displayFirst = 0;
                }
            }
        }
    }

    public int getDisplayFirst() {
        return displayFirst;
    }

    public int getDisplayLast() {
        return displayLast;
    }

    public long getLatestDate() {
        // Returns 0 while no window exists.
        return (displayLast >= 0 && data.length > 0) ? data[data.length - 1][0] : 0;
    }

    public long getLatestVol() {
        return (displayLast >= 0 && data.length > 0) ? data[data.length - 1][2] : 0;
    }

    public int[][] getAlignKdata() {
        return alignKdata;
    }

    public long[][] getAlignData() {
        return alignData;
    }

    public int[][] alignKData(int[][] kData) {
        this.originalKdata = kData;
        if (data == null || data.length == 0 || this.originalKdata == null
                || this.originalKdata.length == 0 || displayFirst == -1)
            return kData;

        // Dates are compared by absolute value here and in the matching loop below.
        int lastRi = (int) Math.abs(data[getDisplayLast()][0]);
        int kMax = originalKdata[this.originalKdata.length - 1][0];
        int start = this.originalKdata.length - 1;
        //查找分时数据最后日期在日K中的索引
        if (lastRi < kMax) {
            // Runs only when the reply ends before the K-line does; if no K-line row has that
            // date, start stays at the last K-line row.
            for (int i = this.originalKdata.length - 1; i >= 0; i--) {
                if (lastRi == this.originalKdata[i][0]) {
                    start = i;
                    break;
                }
            }
        }

        final int displayLen = Math.min(DISPLAY_SIZE, data.length);

        if (alignData == null) {
            alignData = new long[displayLen][3];
        }

        if (alignKdata == null) {
            alignKdata = new int[displayLen][8];
        }

        // Example: start = 199 and displayLen = 65 give startPos 135, so rows 135..199 are copied;
        // start = 40 gives startPos 0 and count 41.
        int startPos = start + 1 - displayLen;
        if (startPos < 0)
            startPos = 0;

        offset = startPos;
        int count = Math.min(start - startPos + 1, displayLen);
        count = Math.min(count, alignKdata.length);
        // Copies row references, so alignKdata rows are the same int[] objects as kData rows.
        System.arraycopy(kData, startPos, alignKdata, 0, count);

        int m = data.length;
        // Walks both arrays from the end. After a match, m moves below the matched row, and a
        // reply date older than the K-line date ends the scan. This only works when both arrays
        // are in ascending date order.
        for (int i = count - 1; i >= 0; i--) {
            int date = alignKdata[i][0];
            Arrays.fill(alignData[i], 0);
            for (int j = m - 1; j >= 0; j--) {
                if (date == Math.abs(data[j][0])) {
                    System.arraycopy(data[j], 0, alignData[i], 0, 3);
                    m = j;
                    break;
                } else if (date > Math.abs(data[j][0])) {
                    Arrays.fill(alignData[i], 0);
                    break;
                }
            }
        }

        // Fills gaps: a row with no match takes the K-line date and the previous row's price, and
        // its volume stays 0.
        for (int i = 0; i < alignData.length; i++) {
            if (alignData[i][0] == 0) {
                alignData[i][0] = alignKdata[i][0];

                if (i > 0) {
                    alignData[i][1] = alignData[i - 1][1];
                }
            }
        }

        //计算分时显示范围
        displayFirst = 0;
        // From here on the window indexes the aligned arrays rather than the raw reply.
        displayLast = count - 1;
        return alignKdata;
    }

    //从原始K线中获取某一项
    public int[] getKDataItem(int pos) {
        // pos is an index into the aligned arrays, shifted by offset into originalKdata.
        return (originalKdata != null && (offset + pos) >= 0) ? originalKdata[pos + offset] : null;
    }
}
