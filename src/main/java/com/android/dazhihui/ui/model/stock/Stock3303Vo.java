/*
 * Holds per-time volume and amount records for one stock and lines them up with its K-line rows.
 * decode(byte[]) reads a count and that many time/volume/amount records into a SparseArray keyed
 * by time. update then builds an array whose slot i holds the record for K-line row i, and getItem
 * reads from that array. When generate and test mode are both on and nothing was decoded, random
 * records are derived from the K-line amounts and volumes instead.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Functions;

import java.util.Random;

public class Stock3303Vo {
    protected String tag = "KeChuang";
    private int count;
    private SparseArray<Item> items;
    private Item[] array;
    private int time;
    private StockVo stockVo;

    public static boolean generate = false; // 为产生模拟数据

    public class Item {
        int time;
        long volume;
        long amount;

        public long getVolume() {
            return volume;
        }
        public long getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return "3303 {time:" + time
                    + ",volume:" + volume
                    + ",amount:" + amount
                    + "}";
        }
    }

    private Item EMPTY = new Item();

    Stock3303Vo(@NonNull StockVo stockVo) {
        this.stockVo = stockVo;

        // At construction count is still 0, so test data may be built from K-line data stockVo
        // already holds.
        generateTestData();
    }

    public int getTime() {
        return this.time;
    }

    public int getCount() {
        return this.count;
    }

    public SparseArray<Item> getItems(){
        return this.items;
    }

    /**
     * A count of zero or less leaves items as it was, so records from an earlier decode stay; a
     * repeated time replaces the earlier record in the map.
     */
    private void decode(PacketReader in) {
        count = in.readShort();
        Functions.Log(tag, "3303 count:" + count);
        if ( count > 0) {
            if (items == null) items = new SparseArray<Item>();
            else items.clear();
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.time = in.readInt();
                item.volume = in.readUnsignedInt();
                item.amount = in.readUnsignedInt();
                items.put(item.time, item);
                Functions.Log(tag, item.toString());
            }
        }

        // Runs after reading, so fake records are only added when the packet declared a count of
        // 0.
        generateTestData();
    }

    public boolean decode(byte[] data) {
        boolean result = true;
        PacketReader reader = new PacketReader(data);
        try {
            decode(reader);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        reader.close();

        // Runs even when decoding failed, realigning whatever items currently holds.
        update();

        return result;
    }

    void clear() {
        count = 0;
        time = 0;
        if(items != null) items.clear();
        array = null;
    }

    /**
     * Column 0 of each K-line row is the key looked up in items, and rows without a record get
     * null; e.g. rows keyed 930 and 931 with only 931 decoded give [null, item931]. Nothing
     * changes while kData or items is null, and the array is reused when the row count is
     * unchanged.
     */
    void update() {
        int[][] kData = stockVo.getKData(); // k线点每个数值对应一个 3303 item
        if (kData != null && items != null) {
            if (array == null || array.length != kData.length)
                array = new Item[kData.length];
            for (int i = 0; i < kData.length; i++) {
                int[] kItem = kData[i];
                array[i] = items.get(kItem[0]);
            }
        }
    }

    /**
     * Gives the shared EMPTY item, with zero volume and amount, for an index past the array, an
     * unfilled slot, or before any update.
     */
    @NonNull
    public Item getItem(int index) {
        if (array != null && (index < array.length) && array[index] != null) {
            return array[index];
        }
        return EMPTY; // 保证不会返回 null
    }

    /**
     * items is not cleared first, so fake records sit beside any already stored.
     */
    private void generateTestData() {
        if (!generate) return;

        boolean enable = AppSettings2.getInstance().isTestMode();
        if (enable && count == 0) {
            int[][] kData = stockVo.getKData(); // k线点每个数值对应一个 3303 item
            long[] kAmount = stockVo.getKAmountData();
            long[] kVol = stockVo.getKVolData();
            if (kData == null || kAmount == null || kVol == null) return;
            int length = kData.length;
            long seed = System.currentTimeMillis();
            Random random = new Random(seed);
            // The loop bound is redrawn on every pass, so the number of fake items varies from run
            // to run. Also, items is created here if nothing was decoded before.
            if (items == null) items = new SparseArray<Item>();
            int startIndex = random.nextInt(length);
            // 结束位置每次循环重新随机
            for (int i = startIndex; (i < random.nextInt(length)); i++) {
                Item item = new Item();
                item.time = kData[i][0];
                item.amount = (long) (kAmount[i] * random.nextFloat());
                item.volume = (long) (kVol[i] * random.nextFloat());
                items.put(item.time, item);
            }
        }
    }
}
