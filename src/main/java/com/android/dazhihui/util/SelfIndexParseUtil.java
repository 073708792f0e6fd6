/*
 * Decodes self-index market packets into a StockVo: a quote snapshot, intraday minute points and
 * K-line records. Each parser reads fields from PacketReader in a fixed order, so every read, even
 * of an ignored field, keeps later fields aligned. restDecimalLen drops one decimal digit with
 * rounding, and the results are used with the two decimals set by setmDecimalLen(2). Minute and
 * K-line data are merged into the arrays the StockVo already holds, overwriting from the first
 * matching time or date. K-line merges also move the chart's visible offset.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

public class SelfIndexParseUtil {
    /**
     * The company name is present only in non-title packets. When isTitle is true it is not read
     * and the method returns null. Reading it when it is absent would shift every later field.
     */
    public static String parseHQ(@NonNull PacketReader packet, @NonNull StockVo zhuku, boolean isTitle) {
        StockVo.Stock3014HqVo hq = zhuku.getSelfIndexHq();
        String homeCompany = null;
        if (!isTitle) {
            // 公司名字
            homeCompany = packet.readString();
        }
        // The date is stored as received, the five prices are rounded down by one digit, and the
        // last four fields go through Drawer.parseLong.
        hq.dwDate = packet.readInt();// 日期
        hq.dwOpen = restDecimalLen(packet.readInt());// 今开
        hq.dwHigh = restDecimalLen(packet.readInt());// 最高
        hq.dwLow = restDecimalLen(packet.readInt());// 最低
        hq.dwClose = restDecimalLen(packet.readInt());// 收盘
        hq.dwPreClose = restDecimalLen(packet.readInt());// 昨收
        hq.mVolume = Drawer.parseLong(packet.readInt());// 成交量
        hq.mAmout = Drawer.parseLong(packet.readInt());// 成交额
        hq.mFloatIssued = Drawer.parseLong(packet.readInt());
        hq.mTotalIssued = Drawer.parseLong(packet.readInt());
        // The quote is mirrored onto the StockVo's general price, volume and amount fields, so
        // code that reads those sees the self-index values.
        zhuku.setmOp(hq.dwOpen);
        zhuku.setmUp(hq.dwHigh);
        zhuku.setmDp(hq.dwLow);
        zhuku.setZxj(hq.dwClose);
        zhuku.setCp(hq.dwPreClose);
        zhuku.setmVol(hq.mVolume);
        zhuku.setmTotalAmount(hq.mAmout);
        zhuku.setmDecimalLen(2);
        return homeCompany;
    }

    // 对int值四舍五入能保留两位小数
    public static int restDecimalLen(int data) {
        // Half-up rounding of one decimal digit for non-negative values: 12345 gives 1235 and
        // 12344 gives 1234. Negative values round toward zero instead, so -12345 gives -1234.
        // Values within 5 of Integer.MAX_VALUE overflow in the addition.
        return (data + 5) / 10;
    }

    // 对long值四舍五入能保留两位小数
    public static long restDecimalLen(long value) {
        // Same rounding as the int overload, for long values: 12345L gives 1235L.
        return (value + 5l) / 10l;
    }

    /**
     * rc is used only to work out how many records follow the record-size byte.
     */
    public static void parseMinData(@NonNull PacketReader packet, int rc, @NonNull StockVo zhuku) {
        // 解析分钟
        int r = packet.readUnsignedByte();
        // Record size is 6 bytes (two-byte time plus value) or 10 (plus average line); other sizes are
        // ignored.
        if (r != 6 && r != 10) {
            return;
        }
        // With rc 62 and 6-byte records this gives 10 records. Java's truncating division makes a
        // small rc give 0 rather than a negative count; for example rc 1 gives (1 - 2) / 6 = 0.
        int total = (rc - 2) / r;
        if (total < 0) {
            return;
        }
        int p[][] = new int[total][r];
        if (r == 6) {
            // Rows hold one int per field rather than one per byte: time and value for 6-byte
            // records, plus the average for 10-byte records.
            p = new int[total][2];
        } else if (r == 10) {
            p = new int[total][3];
        }
        for (int i = 0; i < total; i++) {
            // Time is two bytes, low byte first: bytes 0x1E then 0x02 give 0x021E, which is 542.
            p[i][0] = packet.readUnsignedByte() | (packet.readUnsignedByte() << 8);// 时间
            p[i][1] = restDecimalLen(packet.readInt());// 值
            if (r >= 10) {
                p[i][2] = restDecimalLen(packet.readInt());// 单独的均线
            }
        }
        int minLength = zhuku.getMinLength();
        zhuku.getMinOffset();

        int[][] old = zhuku.getMinData();
        if (old == null) {
            // With no existing data a 241-row buffer is created. The filled rows are replaced
            // below by references to the parsed rows, so their width comes from p, not from total.
            int[][] newTemp = new int[241][total];
            old = newTemp;
        }
        // 没有新数据时保持原有长度
        int totall = minLength;
        if (total > 0) {
            if (minLength != 0) {
                int first = p[0][0];
                // Searches backward over the filled rows for the last point whose time equals the
                // first new point's time. New data overwrites from there, or is appended after
                // minLength when no time matches. With 100 points held, a first new time equal to
                // row 97's and 5 new points, rows 97 to 101 are written and the length becomes
                // 102.
                for (int j = minLength - 1; j >= 0; j--) {
                    if (old[j][0] == first) {
                        minLength = j;
                        break;
                    }
                }
                // Data that would run past the buffer end (241 rows when newly created) is dropped
                // entirely, and the StockVo is left untouched.
                if (minLength + total > old.length) {
                    return;
                }
                // Row arrays are copied by reference, so the stored data shares its rows with p.
                System.arraycopy(p, 0, old, minLength, total);
                totall = minLength + total;
            } else {
                if (total > old.length) {
                    return;
                }
                System.arraycopy(p, 0, old, 0, total);
                totall = total;
            }
        }
        zhuku.setMinData(old);
        // Index, length and offset all take the new point count.
        zhuku.setMinIndex(totall);
        zhuku.setMinLength(totall);
        zhuku.setMinOffset(totall);
        zhuku.setmDecimalLen(2);// 小数点位数为2
        resetMinDataPrice(zhuku);
    }

    /**
     * Rebuilds the current-price and average-price arrays from the first getMinLength rows of
     * minute data. The existing arrays are reused only when their length equals the minute
     * buffer's row count.
     */
    private static void resetMinDataPrice(@NonNull StockVo zhuKu) {
        int[][] min = zhuKu.getMinData();
        int[] averagePrice = zhuKu.getmAveragePrice();
        int[] currentPrice = zhuKu.getCurrentData();
        if (min == null) {
            return;
        }

        if (currentPrice == null || currentPrice.length != min.length) {
            currentPrice = new int[min.length];
        }

        int index = zhuKu.getMinLength();
        int len = min[0].length;
        // Row width shows the record kind: 2 columns carry time and value, and 3 add the average.
        // Any other width, such as 0 in an empty new buffer, leaves both arrays unfilled.
        if (len == 2 || len == 3) {
            if (len == 3) {
                if (averagePrice == null || averagePrice.length != min.length) {
                    averagePrice = new int[min.length];
                    // When the average array has to be resized, the current-price array is
                    // recreated as well.
                    currentPrice = new int[min.length];
                }
            }
            for (int i = 0; i < index; i++) {
                currentPrice[i] = min[i][1];
                if (len > 2) {
                    averagePrice[i] = min[i][2];
                }
            }
        }


        // With 2-column data the average array is stored back unchanged, and it may be null.
        zhuKu.setmAveragePrice(averagePrice);
        zhuKu.setCurrentData(currentPrice);
    }


    /**
     * Each record is 8 ints: date, open, high, low, close, one skipped int, volume and amount. The
     * period count is a single unsigned byte, so a packet carries at most 255 records.
     */
    public static void parseKData(@NonNull PacketReader packet, @NonNull StockVo zhuku, StockChartContainer mStockChart) {
        // 解析日线
        zhuku.setmDecimalLen(2);
        packet.readUnsignedByte();// K线类型
        int total = packet.readUnsignedByte();// 周期数
        // Rows have 8 slots, but only indices 0 to 6 are filled; slot 7 stays 0.
        int[][] p = new int[total][8];// time,open,high,low,close,volume,amount
        long[] mVol = new long[total];
        long[] mAmount = new long[total];
        int[][] old = zhuku.getKData();
        boolean isNew = false;
        for (int i = 0; i < total; i++) {
            int time = packet.readInt();// 日期
            int open = packet.readInt();// 开
            int high = packet.readInt();// 高
            int low = packet.readInt();// 低
            int close = packet.readInt();// 收
            // This field is read only to stay aligned with the packet.
            packet.readInt();
            long mVolume = Drawer.parseLong(packet.readInt());// 成交量
            long amount = Drawer.parseLong(packet.readInt());// 成交金额
            p[i][0] = time;
            p[i][1] = restDecimalLen(open);
            p[i][2] = restDecimalLen(high);
            p[i][3] = restDecimalLen(low);
            p[i][4] = restDecimalLen(close);
            mVol[i] = mVolume;
            mAmount[i] = amount;
            // Rows keep volume in units of 10000 and amount in units of 100 as ints, while the
            // full long values go to mVol and mAmount; a volume of 1234567 is stored in the row as
            // 123.
            p[i][5] = (int) (mVolume / 10000l);
            p[i][6] = (int) (amount / 100l);

            if (i == 0 && old != null) {
                // A first date earlier than the held first date marks older history to prepend; an
                // equal or later date is merged at the end.
                isNew = !(p[i][0] >= old[0][0]);
            }
            // The start day of the held range changes only on first load or when this packet
            // becomes the new start.
            if (i == 0 && (isNew || old == null))
                zhuku.setKIndexDay(p[i][0]);
            if (old == null) {
                // The latest day is set from the last record only on first load; merges leave it
                // as it was.
                if (i == total - 1) {
                    zhuku.setKNowDay(p[i][0]);
                }
            }
        }

        // 接收到数据后，更新缓存数据
        int[][] oldPro = zhuku.getPrototypeKData();
        long[] oldVol = zhuku.getKVolData();
        long[] oldAmount = zhuku.getKAmountData();
        if (old == null) {
            zhuku.setKData(p);
            zhuku.setPrototypeKData(p);
            zhuku.setKVolData(mVol);
            zhuku.setKAmountData(mAmount);
            if (p != null && p.length > 0 && mStockChart != null && mStockChart.getKChartContainer() != null) {
                // First load shows the newest bars: 300 bars with 60 visible gives offset 240, and
                // fewer bars than the visible size gives 0.
                int defaut = Math.max(0, p.length - mStockChart.getKChartContainer().getKLineSize());
                mStockChart.getKChartContainer().setKLineOffset(defaut);
            }
        } else if (isNew) {
            // 新数据的日期早于原有数据，在原有日线数据前追加
            int add = old.length;
            int[][] newkLineArray = new int[add + total][];
            System.arraycopy(p, 0, newkLineArray, 0, total);
            System.arraycopy(old, 0, newkLineArray, total, add);
            long[] newkLineVol = new long[add + total];
            System.arraycopy(mVol, 0, newkLineVol, 0, total);
            System.arraycopy(oldVol, 0, newkLineVol, total, add);
            long[] newkLineAmount = new long[add + total];
            System.arraycopy(mAmount, 0, newkLineAmount, 0, total);
            System.arraycopy(oldAmount, 0, newkLineAmount, total, add);

            int proAdd = oldPro.length;
            int[][] pros = new int[proAdd + total][];
            System.arraycopy(p, 0, pros, 0, total);
            System.arraycopy(oldPro, 0, pros, total, proAdd);

            zhuku.setKData(newkLineArray);
            zhuku.setPrototypeKData(pros);
            zhuku.setKVolData(newkLineVol);
            zhuku.setKAmountData(newkLineAmount);
            if (mStockChart != null && mStockChart.getKChartContainer() != null) {
                int range = newkLineArray.length - mStockChart.getKChartContainer().getKLineSize();
                int defaut = Math.max(0, range);
                int offest = zhuku.getKLineOffset() + total;
                // If the offset is not 0, or the old data already filled the view, the offset
                // moves right by the number of prepended bars so the same bars stay shown, capped
                // at the last full page. For example, old 100, new 50, visible 60 and offset 40
                // give min(90, 90) = 90. Otherwise the view jumps to the last full page.
                offest = zhuku.getKLineOffset() != 0 || add >= mStockChart.getKChartContainer().getKLineSize() ? Math.min(offest, defaut) : defaut;
                mStockChart.getKChartContainer().setKLineOffset(offest);
            }
        } else {
            if (p.length > 0) {
                // 用新数据和原有数据做row的合并，算法是以新得到的最小时间为依据，如果该时间在[k]中存在则覆盖后面的数据，如果不存在则往后面追加数据
                int time = p[0][0];// 新数据第一条记录作为依据
                // index starts at old.length, so a date that is not found appends after all held
                // bars.
                int index = old.length;
                for (int j = old.length - 1; j >= 0; j--) {
                    if (old[j][0] == time) {
                        index = j;
                        break;
                    }
                }
                int len = index + total;
                // A merge that would end before the held data ends is ignored: with 200 bars held,
                // a match at 195 and 3 new bars give 198, so nothing changes.
                if (len < old.length) {
                    return;// 长度小于原始数据则不处理
                }
                int[][] newkLineArray = new int[len][];
                System.arraycopy(old, 0, newkLineArray, 0, index);
                System.arraycopy(p, 0, newkLineArray, index, total);

                long[] newkLineVol = new long[len];
                System.arraycopy(oldVol, 0, newkLineVol, 0, index);
                System.arraycopy(mVol, 0, newkLineVol, index, total);
                long[] newkLineAmount = new long[len];
                System.arraycopy(oldAmount, 0, newkLineAmount, 0, index);
                System.arraycopy(mAmount, 0, newkLineAmount, index, total);

                int[][] pros = new int[len][];
                System.arraycopy(oldPro, 0, pros, 0, index);
                System.arraycopy(p, 0, pros, index, total);

                zhuku.setKData(newkLineArray);
                zhuku.setPrototypeKData(pros);
                zhuku.setKVolData(newkLineVol);
                zhuku.setKAmountData(newkLineAmount);
                // The offset moves only when bars were added and the view reached the old end,
                // that is, visible size plus offset is at least the old length. It then shifts by
                // the growth, capped at the last full page.
                if (mStockChart != null && mStockChart.getKChartContainer() != null && newkLineArray.length > old.length && mStockChart.getKChartContainer().getKLineSize() + zhuku.getKLineOffset() >= old.length) {
                    int defaut = Math.max(0, newkLineArray.length - mStockChart.getKChartContainer().getKLineSize());
                    int offest = Math.min(zhuku.getKLineOffset() + newkLineArray.length - old.length, defaut);
                    mStockChart.getKChartContainer().setKLineOffset(offest);
                }
            }
        }
    }
}
