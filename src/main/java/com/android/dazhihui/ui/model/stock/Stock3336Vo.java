/*
 * Holds the position-queue reply (3336) for one option contract: a header with code, name, price
 * decimals and two prices, followed by price levels that each carry a buy and a sell Detail.
 * getWrap builds the request from a code and a type, and decode(byte[]) fills the object,
 * returning false on failure. While levels are read, the largest absolute today-position and the
 * largest absolute change on each side are tracked, and max holds the greatest of these four.
 * clear resets all decoded state but keeps isRong and type.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class Stock3336Vo {

    public static final String TAG = "Stock3336Vo";
    private String code;//期权合约
    private String name;//名称
    private int decLen;//价格小数位
    private int price;//当前价格
    private int close;
    private int length;//持仓队列长度
    private int count;//队列个数
    private List<Item> list;

    private long maxBuyCCE1;//买方最大总头寸
    private long maxBuyCCE2;//买方最大头寸变化
    private long maxSellCCE1;//卖方最大总头寸
    private long maxSellCCE2;//卖方最大头寸变化
    private long max;

    private boolean isRong;//是否为融期权
    private int type;

    /**
     * Request body is the code string followed by type as a 4-byte int.
     */
    public static PacketWriter getWrap(String code,int type){
        PacketWriter writer = new PacketWriter(3336);
        writer.addString(code);
        writer.writeInt(type);
        return writer;
    }

    public Stock3336Vo(String code,String name,boolean isRong,int type) {
        this.code = code;
        this.name = name;
        this.isRong = isRong;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public int getType(){
        return type;
    }

    public long getMax() {
        return max;
    }

    public long getMaxBuyCCE1() {
        return maxBuyCCE1;
    }

    public long getMaxBuyCCE2() {
        return maxBuyCCE2;
    }

    public long getMaxSellCCE1() {
        return maxSellCCE1;
    }

    public long getMaxSellCCE2() {
        return maxSellCCE2;
    }

    public int getDecLen() {
        return decLen;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getClose() {
        return close;
    }

    public boolean isRong() {
        return isRong;
    }

    /**
     * Sets the list to null, so getList returns null until the next decode. The maxima are reset
     * to 0, which matters because decode only ever raises them.
     */
    public void clear(){
        code = null;
        name = null;
        decLen = 0;
        price = 0;
        close = 0;
        length = 0;
        count = 0;
        list = null;
        maxBuyCCE1 = 0;
        maxBuyCCE2 = 0;
        maxSellCCE1 = 0;
        maxSellCCE2 = 0;
        max = 0;
    }


    public int getCount() {
        return count;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * Returns false if any read throws; the reader is closed either way.
     */
    public boolean decode(@NonNull byte[] bytes){
        Functions.Log(TAG, "decode");
        PacketReader reader = new PacketReader(bytes);
        boolean result = true;
        try {
            decode(reader);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        reader.close();
        return result;
    }

    /**
     * The decoded code and name replace those passed to the constructor. count is read as a short
     * and gives the number of level records.
     */
    private void decode(PacketReader reader){
        code = reader.readString();
        name = reader.readString();
        decLen = reader.readByte();
        price = reader.readInt();
        close = reader.readInt();
        length = reader.readShort();
        count = reader.readShort();
        List<Item> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Item item = new Item().parse(reader);
            list.add(item);
            // Comparisons use absolute values, so a change of -700 counts as 700. max is checked
            // after each field, so it ends as the largest of the four maxima. Example: sell today
            // 300, sell change -700, buy today 200, buy change 50 gives maxSellCCE1 300,
            // maxSellCCE2 700, maxBuyCCE1 200, maxBuyCCE2 50, max 700.
            if (Math.abs(item.sell.getCCE1())>maxSellCCE1) maxSellCCE1 = Math.abs(item.sell.getCCE1());
            if (maxSellCCE1>max) max = maxSellCCE1;
            if (Math.abs(item.sell.getCCE2())>maxSellCCE2) maxSellCCE2 = Math.abs(item.sell.getCCE2());
            if (maxSellCCE2>max) max = maxSellCCE2;

            if (Math.abs(item.buy.getCCE1())>maxBuyCCE1) maxBuyCCE1 = Math.abs(item.buy.getCCE1());
            if (maxBuyCCE1>max) max = maxBuyCCE1;
            if (Math.abs(item.buy.getCCE2())>maxBuyCCE2) maxBuyCCE2 = Math.abs(item.buy.getCCE2());
            if (maxBuyCCE2>max) max = maxBuyCCE2;
        }
        // The list is null both before the first decode and after clear, so it is created here;
        // new levels are appended after any existing ones.
        if (this.list == null) this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * One price level. parse reads an int price, then the buy Detail, then the sell Detail, and
     * that order is the wire layout.
     */
    public class Item{
        private int price;
        private Detail buy;
        private Detail sell;

        public Item parse(PacketReader reader){
            price = reader.readInt();
            buy = new Detail().parse(reader);
            sell = new Detail().parse(reader);
            return this;
        }

        public long getBuyCC1() {
            return buy.getCCE1();
        }

        public long getBuyCC2() {
            return buy.getCCE2();
        }

        public long getSellCC1() {
            return sell.getCCE1();
        }

        public long getSellCC2() {
            return sell.getCCE2();
        }

        public int getPrice() {
            return price;
        }
    }

    public class Detail {
        private long yesterdayCCE;
        private long todayCCE;
        private long yesterdayCCL;
        private long todayCCL;
        private long yesterdayCJL;
        private long todayCJL;
        private long yesterdayCJE;
        private long todayCJE;

        /**
         * Reads eight longs as four yesterday/today pairs; only the CCE pair is exposed by the
         * getters.
         */
        public Detail parse(PacketReader reader){
            yesterdayCCE = reader.readLong();
            todayCCE = reader.readLong();
            yesterdayCCL = reader.readLong();
            todayCCL = reader.readLong();

            yesterdayCJL = reader.readLong();
            todayCJL = reader.readLong();

            yesterdayCJE = reader.readLong();
            todayCJE = reader.readLong();
            Functions.Log(TAG, "todayCCE:" + todayCCE +",yesterdayCCE:" + yesterdayCCE + ", " + (todayCCE - yesterdayCCE));
            return this;
        }

        public long getCCE1() {
            return todayCCE;
        }

        /**
         * Today minus yesterday, e.g. today 1200 and yesterday 1500 gives -300.
         */
        public long getCCE2() {
            return todayCCE-yesterdayCCE;
        }
    }
}
