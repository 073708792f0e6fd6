/*
 * Decodes a 3335 reply into a list of Stock3202Vo items and, through the nested WrapBuilder,
 * builds the matching 3335 request packet. parse wraps decode so that any read error comes back as
 * false rather than as an exception, and the reader is closed in both cases. The sign read from
 * the reply header is handed to every Option3335Item as it parses. Successful parses append to the
 * same list, so a second parse keeps the items from the first.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class Stock3335Vo {

    public static final String TAG = "Stock3335Vo";
    /**
     * Both come straight from the reply header as shorts; count is the number of item records that
     * follow it.
     */
    private int total;
    private int count;

    private long sign;
    private final List<Stock3202Vo> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    @NonNull
    public List<Stock3202Vo> getList() {
        return list;
    }
    
    /**
     * Returns false if any read throws, in which case no items are appended.
     */
    public boolean parse(@NonNull byte[] bytes){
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


    private void decode(PacketReader reader){
        sign = reader.readLong();
        total = reader.readShort();
        count = reader.readShort();
        Functions.Log(TAG, "decode: total="+total+",count="+count);
        // Items are collected in a local list and appended only after all count records are read.
        // A failure mid-loop therefore leaves this.list unchanged, although sign, total and count
        // have already been overwritten.
        List<Stock3202Vo> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new Option3335Item().parse(reader,sign));
        }
        this.list.addAll(list);
    }

    public static class WrapBuilder{
        long sign;
        int contractType;
        int date;
        int position;
        int sortType;
        int sortValue;
        int count;
        String stockCode;
        int optionType;

        public WrapBuilder setSign(long sign) {
            this.sign = sign;
            return this;
        }

        public WrapBuilder setContractType(int contractType) {
            this.contractType = contractType;
            return this;
        }

        public WrapBuilder setDate(int date) {
            this.date = date;
            return this;
        }

        public WrapBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public WrapBuilder setSortType(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public WrapBuilder setSortValue(int sortValue) {
            this.sortValue = sortValue;
            return this;
        }

        public WrapBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public WrapBuilder setStockCode(String stockCode) {
            this.stockCode = stockCode;
            return this;
        }

        public WrapBuilder setOptionType(int optionType) {
            this.optionType = optionType;
            return this;
        }

        /**
         * Writes the fields in wire order: stockCode as a string, date as an int, sign as a long,
         * then contractType, sortValue, sortType and optionType as bytes, then position and count
         * as shorts. sortValue goes before sortType. Any setter that is not called leaves its
         * field at 0.
         */
        public PacketWriter build(){
            PacketWriter writer = new PacketWriter(3335);
            writer.addString(stockCode);
            writer.writeInt(date);
            writer.addLong(sign);
            writer.writeByte(contractType);
            writer.writeByte(sortValue);
            writer.writeByte(sortType);
            writer.writeByte(optionType);
            writer.writeShort(position);
            writer.writeShort(count);
            return writer;
        }
    }

}
