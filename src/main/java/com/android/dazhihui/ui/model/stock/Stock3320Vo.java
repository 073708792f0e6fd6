/*
 * Keeps the call-auction records of one stock in two lists: pages fetched with getWrapRequest and
 * decoded by parse go into historyData, and live records added through addPushData go into
 * pushData. Each parsed record is a long[6] of time, price (its absolute value is used), volume,
 * unmatched volume, seconds since 9:15 of that day, and a percent against the close price. After
 * each parse with records, the batch is merged into history, push records already covered are
 * dropped, and the extremes are recomputed. The phase queries read the latest push time, or the
 * last sign when there is none.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockMinDealUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 集合竞价历史push数据
 */
public class Stock3320Vo {

    private static final String TAG = "Stock3320Vo";

    /**
     * 当前报价阶段
     */
    private int sign = -1;
    /**
     * 历史数据
     */
    private List<long[]> historyData;
    /**
     * push数据
     */
    private List<long[]> pushData;

    /**
     * Extremes use absolute prices; resetMaxAndMin rebuilds them after each parse with records,
     * and addPushData only widens them in between. A zero minPrice counts as unset, and zero
     * prices never become the minimum.
     */
    private long maxPrice;
    private long minPrice;
    private long maxVolume;
    private long maxMatchVol; // 买卖最大量
    private long maxUnmatchVol; // 未匹配的买卖最大量
    /**
     * 当前历史位置
     */
    private int position;

    /**
     * 最后一条历史数据索引
     */
    private long lastHistoryIndex = -1;
    private StockVo stockVo;
    /**
     * Marks that records were parsed while the close price was 0, so their percents get rebuilt
     * once it is known.
     */
    private boolean emptyClosePrice;

    Stock3320Vo(StockVo stockVo) {
        this.stockVo = stockVo;
    }

    /**
     * Builds a fresh list on each call, history first; the long[] records in it are the stored
     * ones, not copies.
     */
    public List<long[]> getTotalData() {
        List<long[]> totalData = new ArrayList<>();
        if (historyData != null) totalData.addAll(historyData);
        if (pushData != null) totalData.addAll(pushData);
        return totalData;
    }

    public int getHistorySize() {
        return historyData != null ? historyData.size() : 0;
    }

    public int getTotalSize() {
        return (historyData != null ? historyData.size() : 0) + (pushData != null ? pushData.size() : 0);
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public long getMaxVolume() {
        return maxVolume;
    }

    /**
     * 获取历史竞价请求
     *
     * @return packetWriter
     */
    public PacketWriter getWrapRequest() {
        // Sends the position taken from the last parse that carried records, or 0 before any.
        PacketWriter writer = new PacketWriter(3320);
        writer.addString(stockVo.getCode());
        writer.writeShort(position);
        return writer;
    }

    /**
     * 是否是集合竞价阶段
     *
     * @return true:集合竞价阶段，false:非集合竞价阶段
     */
    public boolean isDuringAggregateAuction() {
        long lastItemPushTime = getLastItemPushTime();
        if (lastItemPushTime == -1) {
            // push时间是-1,开始集合竞价时show，其余情况不show
            return sign == 1;
        } else {
            return lastItemPushTime >= 91500 && lastItemPushTime < 92500;
        }
    }

    /**
     * A stock push time above 91500 wins, then the newest push record's time; -1 means neither
     * exists, and the phase checks then fall back to sign.
     */
    private long getLastItemPushTime() {
        int pushTime = stockVo.getPushTime();
        if (pushTime > 91500) {
            return pushTime;
        }
        if (pushData != null && pushData.size() > 0) {
            return pushData.get(pushData.size() - 1)[0];
        }
        return -1;
    }

    /**
     * 是否是集合竞价结束阶段
     *
     * @return true:集合竞价结束阶段，false:非此阶段
     */
    public boolean isAggregateAuctionEnd() {
        long lastItemPushTime = getLastItemPushTime();
        if (lastItemPushTime == -1) {
            // push时间是-1,集合竞价结束阶段时show，其余情况不show
            return sign == 2;
        } else {
            return lastItemPushTime >= 92500 && lastItemPushTime < 93000;
        }
    }

    /**
     * 是否是集合竞价结束阶段之后的阶段(连续竞价开始阶段)
     *
     * @return true:集合竞价结束阶段之后的阶段，false:集合竞价阶段
     */
    public boolean isAfterAggregateAuction() {
        long lastItemPushTime = getLastItemPushTime();
        if (lastItemPushTime == -1) {
            return sign == 2 || sign == 3;
        } else {
            return lastItemPushTime >= 92500;
        }
    }

    /**
     * 是否需要请求历史竞价数据
     *
     * @return true:需要，false:不需要
     */
    public boolean needRequest() {
        // E.g. a latest time of 93000 makes needRequest, needShow and isAfterAggregateAuction true
        // but isDuringAggregateAuction and isAggregateAuctionEnd false, since only the first two
        // accept 93000 itself.
        long lastItemPushTime = getLastItemPushTime();
        if (lastItemPushTime == -1) {
            return sign == -1 || sign == 0 || sign == 1 || sign == 2;
        } else {
            return lastItemPushTime >= 91500 && lastItemPushTime <= 93000;
        }
    }

    /**
     * 是否需要显示
     *
     * @return true:需要，false:不需要
     */
    public boolean needShow() {
        long lastItemPushTime = getLastItemPushTime();
        if (lastItemPushTime == -1) {
            return sign == 1 || sign == 2;
        } else {
            return lastItemPushTime >= 91500 && lastItemPushTime <= 93000;
        }
    }

    /**
     * The flag is cleared first, so this runs once per empty-close episode; only history percents
     * are rebuilt, and push records keep theirs.
     */
    void processEmptyClosePrice() {
        int closePrice = stockVo.getCp();
        if (emptyClosePrice && closePrice != 0) {
            emptyClosePrice = false;
            if (historyData != null) {
                for (long[] historyDatum : historyData) {
                    if (historyDatum != null) {
                        historyDatum[5] = PriceFormatter.computePercent((int) Math.abs(historyDatum[1]), closePrice);
                    }
                }
            }
        }

    }

    /**
     * 解析数据
     *
     * @param data   data 返回数据包
     * @param isLong isLong 是否为长整型
     * @return 是否解析成功
     */
    public boolean parse(byte[] data, boolean isLong) {
        PacketReader in = new PacketReader(data);
        boolean parse = false;

        try {
            sign = in.readByte();
            int pos = in.readShort();
            int count = in.readShort();

            int now = stockVo.getCp();
            if (now == 0) {
                emptyClosePrice = true;
            } else {
                // Called before the batch is decoded, so it fixes older records while the new ones
                // below use now directly.
                processEmptyClosePrice();
            }

            // Without records only sign changes, and the call still returns true.
            if (count > 0 && data.length > 5) {
                List<long[]> historyItems = new ArrayList<>(count);

                long start = 0;

                for (int i = 0; i < count; i++) {
                    long[] datum = new long[6];

                    long time = in.readInt();
                    long price = in.readInt();
                    long vol = isLong ? in.readLong() : in.readUnsignedInt();
                    long svol = isLong ? in.readLong() : in.readUnsignedInt();

                    // All four fields are read first, so a time of -1 consumes its record and ends
                    // the batch.
                    if (time == -1) {
                        break;
                    }

                    // Indexes count seconds from 9:15 of the first record's day, e.g. a record 90
                    // seconds after 9:15 gets index 90.
                    if (i == 0) {
                        start = getStartTime(time);
                    }
                    long index = time - start;

                    datum[0] = time;
                    datum[1] = price;
                    datum[2] = vol;
                    datum[3] = svol;
                    datum[4] = index;// 位置索引
                    datum[5] = PriceFormatter.computePercent((int) Math.abs(price), now);

                    historyItems.add(datum);

                    Functions.Log(TAG, String.format(Locale.CHINESE, "time:%d,price:%d,vol:%d,%d,index:%d", time, price, vol, svol, datum[4]));

                    // Zero-price records are stored but never advance lastHistoryIndex, which only
                    // grows across parses.
                    if (price == 0) {
                        continue;
                    }

                    if (index >= 0 && index > lastHistoryIndex) {
                        lastHistoryIndex = index;
                    }
                }

                // Matches on the batch's first time: a stored record with that time and all
                // records after it are replaced, otherwise the batch is appended. E.g. stored
                // times a, b, c and a batch starting at b leave a followed by the batch.
                if (historyData != null) {
                    // An empty batch (first record with time -1) matches no stored record, so
                    // nothing is replaced or appended.
                    long curTime = historyItems.isEmpty() ? -1 : historyItems.get(0)[0];
                    int historyDataSize = historyData.size();
                    int index = historyDataSize;
                    for (int i = 0; i < historyDataSize; i++) {
                        long localTime = historyData.get(i)[0];
                        if (curTime == localTime) {
                            /*相等，覆盖*/
                            index = i;
                            break;
                        }
                    }
                    List<long[]> totalItems = new ArrayList<>();
                    if (index == historyDataSize) {
                        // 不相等，添加
                        totalItems.addAll(historyData);
                    } else {
                        // curTime时间点后的都删掉
                        totalItems.addAll(historyData.subList(0, index));
                    }
                    totalItems.addAll(historyItems);
                    historyData = totalItems;
                } else {
                    historyData = historyItems;
                }

                // Push records must be trimmed against the new lastHistoryIndex before the
                // extremes are recomputed, because that recompute folds in the remaining push
                // records.
                removeSameData();
                resetPushData();
                resetMaxAndMin();
                // Set last, so resetPushData above still tests the position from before this
                // batch; a batch following position 0 with sign 1 empties the push list.
                this.position = pos;
            }
            parse = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        in.close();

        return parse;
    }

    private void resetPushData() {
        // 请求开始集合竞价的数据时，重置push数据
        if (this.position == 0 && sign == 1) {
            if (pushData == null) {
                pushData = new ArrayList<>();
            } else {
                pushData.clear();
            }
        }
    }

    /**
     * Drops push records up to the last one whose index is at most lastHistoryIndex, e.g. indices
     * 10, 20, 30 against 20 leave only 30.
     */
    private void removeSameData() {
        if (pushData == null) {
            return;
        }
        if (lastHistoryIndex < 0) {
            return;
        }
        int pushDataSize = pushData.size();
        int last = -1;
        for (int i = 0; i < pushDataSize; i++) {
            if (pushData.get(i)[4] <= lastHistoryIndex) {
                last = i;
            }
        }
        /*找不到相同点，就不删除*/
        if (last == -1) return;
        /*所有历史记录与push完全重合*/
        else if (last == pushDataSize - 1) pushData.clear();
        else pushData = pushData.subList(last + 1, pushDataSize);
    }

    /**
     * 添加推送数据
     *
     * @param data 数据
     */
    void addPushData(long[] data) {
        // Accepts a record only before any history index exists, or when its index lies past the
        // last history record, so it does not repeat stored history.
        if (lastHistoryIndex == -1 || (lastHistoryIndex >= 0 && data[4] > lastHistoryIndex)) {
            if (this.pushData == null) {
                this.pushData = new ArrayList<>();
            }
            if (maxPrice == minPrice && minPrice == 0) {
                minPrice = Math.abs(data[1]);
            }
            this.pushData.add(data);
            compare(Math.abs(data[1]), data[2], data[3]);
            this.maxVolume = (long) ((maxMatchVol + maxUnmatchVol) * 1.1f);
        }
    }

    /**
     * 比较大小
     *
     * @param price      价格
     * @param vol        买量
     * @param unmatchVol 卖量
     */
    private void compare(long price, long vol, long unmatchVol) {
        if (maxPrice < price) {
            maxPrice = price;
        }
        if ((minPrice > price || minPrice == 0) && price != 0) {
            minPrice = price;
        }
        if (maxMatchVol < vol) {
            maxMatchVol = vol;
        }
        if (maxUnmatchVol < unmatchVol) {
            maxUnmatchVol = unmatchVol;
        }
    }

    /**
     * 重新计算最大最小值
     */
    private void resetMaxAndMin() {
        // The first history record seeds all four extremes, discarding earlier values, and push
        // records count only when history exists. maxVolume is 110% of the two volume maxima
        // summed, e.g. 1000 and 500 give 1650.
        maxPrice = 0;
        minPrice = 0;
        maxVolume = 0;
        if (historyData != null) {
            int size = historyData.size();
            for (int i = 0; i < size; i++) {
                long[] datum = historyData.get(i);
                long price = Math.abs(datum[1]);
                long vol = datum[2];
                long svol = datum[3];
                if (i == 0) {
                    maxPrice = price;
                    minPrice = price;
                    maxMatchVol = vol;
                    maxUnmatchVol = svol;
                } else {
                    compare(price, vol, svol);
                }
            }
            if (pushData != null) {
                for (long[] item : pushData) {
                    compare(Math.abs(item[1]), item[2], item[3]);
                }
            }
            this.maxVolume = (long) ((maxMatchVol + maxUnmatchVol) * 1.1f);
        }
    }

    /**
     * 根据时间获取当天最早交易时间(北京时间)
     *
     * @param time 秒数
     * @return 当天最早交易时间的秒数（单位：秒）
     */
    private long getStartTime(long time) {
        // Times below 1 yield -1 rather than a day start.
        if (time < 1) {
            return -1;
        }

        // Calendar.HOUR_OF_DAY is the 24-hour field, so any timestamp of the day resolves to
        // 9:15 of that day.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(time * 1000);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 15);
        c.set(Calendar.SECOND, 0);

        long ms = c.getTimeInMillis();
        return ms / 1000L;
    }

    /**
     * sign keeps its initial -1 until a parse reads another value, so more history is only
     * requested in that state.
     */
    public boolean canRequestMoreData() {
        Functions.Log("Debug2941Data", "canRequestMoreData: Type=" + stockVo.getType() + ",MarketType=" + stockVo.getMarketType() + ",sign=" + sign);
        return StockMinDealUtil.isEnableHistoryMode(stockVo) && sign == -1;
    }

    /**
     * Returns null when no push record exists.
     */
    public long[] getLatestPushItem() {
        return pushData != null && pushData.size() > 0 ? pushData.get(pushData.size() - 1) : null;
    }

    public int getTotal() {
        return 601;
    }
}
