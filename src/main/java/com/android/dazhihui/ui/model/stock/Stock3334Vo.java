/*
 * Builds 3334 option list requests through WrapBuilder and decodes replies into Option3334Item
 * entries, which getDisplayData turns into TableRow2 rows. The selector passed to the builder's
 * constructor decides which target setter takes effect and what build writes. decode appends each
 * reply's items to list, so successive pages accumulate until clear is called.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class Stock3334Vo {
    public static final String TAG = "Stock3334Vo";
    private int total;//结果返回条数
    private int count;//返回条数
    private List<Option3334Item> list;

    /**
     * Resets total and list but leaves count holding the last reply's value.
     */
    public void clear() {
        total = 0;
        list = null;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public List<Option3334Item> getList() {
        return list;
    }

    /**
     * The reader is closed after both success and failure; a thrown exception yields false.
     */
    public boolean decode(@NonNull byte[] response) {
        PacketReader reader;
        boolean ok = false;
        Functions.Log(TAG, "decode");
        reader = new PacketReader(response);
        try {
            decode(reader);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.close();
        return ok;
    }

    private void decode(PacketReader reader) {
        // The request sign is passed to every item parser.
        long requestSign = reader.readLong();//请求标志
        total = reader.readShort();//返回总条数
        count = reader.readShort();//返回条数
        // Items are collected in temp and appended only after all have parsed, so a reply that
        // throws midway adds nothing to list.
        final List<Option3334Item> temp = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            temp.add(new Option3334Item().parse(reader, requestSign));
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(temp);
    }

    public List<TableLayoutGroup.TableRow2> getDisplayData(String[] keys) {
        List<TableLayoutGroup.TableRow2> data = new ArrayList<>();
        TableLayoutGroup.TableRow2 row;
        // Returns an empty list when the last reply had count 0, even if list still holds rows
        // from earlier pages.
        if (count > 0 && list != null && list.size() > 0) {
            for (Option3334Item item : list) {
                row = new TableLayoutGroup.TableRow2();
                row.data = new String[keys.length];
                row.colors = new int[keys.length];
                row.height = 5;
                // The row code has its suffix stripped, while extras keep the full code.
                row.code = Functions.getRealCode(item.code);//去掉后缀
                row.extras = new Object[]{item.code};
                item.update(row, keys);
                data.add(row);
            }
        }
        return data;
    }

    public static class WrapBuilder {
        int accordingType;
        long requestContentSign;
        List<String> optionCodeList;
        String stockCode;
        int marketType;
        int marketCategory;
        int sortValue;
        int sortType;
        int dealType;
        int contractType;
        int position;
        int count;

        public WrapBuilder(@AccordingType int type) {
            accordingType = type;
        }

        public WrapBuilder setRequestContentSign(long sign) {
            requestContentSign = sign;
            return this;
        }

        /**
         * Each target setter stores its value only when it matches the selector; on a mismatch it
         * is ignored, or throws in debug builds.
         */
        public WrapBuilder setOptionCodeList(@NonNull @Size(min = 1L) List<String> codeList) {
            if (accordingType == OPTION_CODE_LIST) {
                optionCodeList = codeList;
            } else if (AppSettings2.getInstance().isDebug()) {
                throw new RuntimeException("param error");
            }
            return this;
        }

        public WrapBuilder setStockCode(@NonNull String code) {
            if (accordingType == STOCK_CODE) {
                stockCode = code;
            } else if (AppSettings2.getInstance().isDebug()) {
                throw new RuntimeException("param error");
            }
            return this;
        }

        public WrapBuilder setMarketType(int type) {
            if (accordingType == MARKET_TYPE) {
                marketType = type;
            } else if (AppSettings2.getInstance().isDebug()) {
                throw new RuntimeException("param error");
            }
            return this;
        }

        public WrapBuilder setMarketCategory(int category) {
            if (accordingType == MARKET_CATEGORY) {
                marketCategory = category;
            } else if (AppSettings2.getInstance().isDebug()) {
                throw new RuntimeException("param error");
            }
            return this;
        }

        public WrapBuilder setSort(int value, int type) {
            sortValue = value;
            sortType = type;
            return this;
        }

        public WrapBuilder setDealType(int type) {
            dealType = type;
            return this;
        }

        public WrapBuilder setContractType(int type) {
            contractType = type;
            return this;
        }

        public WrapBuilder setPosition(int pos) {
            position = pos;
            return this;
        }

        public WrapBuilder setCount(@Size(min = 1L) int max) {
            count = max;
            return this;
        }

        /**
         * Writes the selector byte and the request sign. For OPTION_CODE_LIST only the code array
         * follows, so setOptionCodeList must have been called. Otherwise the target follows as a
         * string, a short or a byte, then sort value, sort type, deal type and contract type
         * bytes, then position and count shorts.
         */
        public PacketWriter build() {
            PacketWriter writer = new PacketWriter(3334);
            writer.writeByte(accordingType);
            writer.addLong(requestContentSign);
            if (accordingType == OPTION_CODE_LIST) {
                String[] array = new String[optionCodeList.size()];
                writer.addStringArray(optionCodeList.toArray(array));
            } else {
                if (accordingType == STOCK_CODE) {
                    writer.addString(stockCode);
                } else if (accordingType == MARKET_TYPE) {
                    writer.writeShort(marketType);
                } else if (accordingType == MARKET_CATEGORY) {
                    writer.writeByte(marketCategory);
                }
                writer.writeByte(sortValue);
                writer.writeByte(sortType);
                writer.writeByte(dealType);
                writer.writeByte(contractType);
                writer.writeShort(position);
                writer.writeShort(count);
            }
            return writer;
        }
    }

    /**
     * Selector values, written as the first byte of the request.
     */
    public static final int OPTION_CODE_LIST = 0;
    public static final int STOCK_CODE = 1;
    public static final int MARKET_TYPE = 2;
    public static final int MARKET_CATEGORY = 3;

    /**
     * Limits the WrapBuilder constructor argument to the four selector constants.
     */
    @IntDef({OPTION_CODE_LIST, STOCK_CODE, MARKET_TYPE, MARKET_CATEGORY})
    public @interface AccordingType {
    }
}
