/*
 * Decodes binary 3015 quote packets into stock model objects. Each parser reads the same header: a
 * type byte that must be 2, a short subtype, a short and two ints that are skipped, then int L1
 * and int L2. When L2 is 0, L1 raw bytes follow; otherwise L2 bytes follow and are zlib-inflated.
 * The payload starts with a short record count. Subtype 1004 holds JSON records, 1001 holds signal
 * records keyed by time, and 1000 holds fixed binary items with nested price lists. Errors are
 * printed rather than thrown, so each parser returns whatever it collected before the failure.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.zip.ZipUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Stock3015Parser
{
    public final static String TAG = "Proto3015";
    /**
     * 获取qs和分时信息
     * 	 **/
    @Deprecated
    @NonNull
    public static ArrayList<StockVo.Api3010Item> parse3015Data(@Nullable byte[] buffer) {
        // The returned list is never null, and it is empty when the type or subtype does not match
        // or decoding fails.
        ArrayList<StockVo.Api3010Item> result = new ArrayList<StockVo.Api3010Item>();

        PacketReader packetReader = new PacketReader(buffer);
        try{
            int type=packetReader.readByte();
            if (type == 2) {
                int subType= packetReader.readShort();
                // These two shorts and two ints are header fields that this parser does not use;
                // they are read only to advance past them.
                packetReader.readShort();
                packetReader.readInt();
                packetReader.readInt();

                // Any other subtype leaves the list empty.
                if (subType == 1004) {
                    int L1 = packetReader.readInt();
                    int L2 = packetReader.readInt();
                    byte[] qsData = null;
                    // An L2 of 0 marks an uncompressed body of L1 bytes.
                    if (L2 == 0) {
                        try {
                            qsData = packetReader.readBytes(L1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            qsData = ZipUtil.decompressZlib(packetReader.readBytes(L2));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }if (qsData != null) {
                        PacketReader reader = new PacketReader(qsData);
                        int index = 0;
                        int max = 0;
                        try {
                            // If the count cannot be read, max stays 0 and no records are added.
                            max = reader.readShort();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        if (max > 0) {
                            // 空数据时沿用上一项
                            StockVo.Api3010Item item = null;
                            Gson gson = new Gson();
                            while (index < max) {
                                ++index;
                                try {
                                    // Each record is an int byte length followed by that many
                                    // bytes of JSON text, decoded with the platform default
                                    // charset.
                                    qsData = reader.readBytes(reader.readInt());
                                    if (qsData != null && qsData.length > 0) {
                                        String json = new String(qsData);
                                        Functions.Log(TAG,json);
                                        item = gson.fromJson(json, StockVo.Api3010Item.class);
                                    }
                                    // If the first record is empty, item is still null and nothing
                                    // is added for it.
                                    if (item != null) {
                                        result.add(item);
                                    }
                                } catch (Exception e) {
                                    // A failed record is skipped and the loop moves to the next
                                    // index. The 1000 and 1001 parsers stop at their first failure
                                    // instead.
                                    e.printStackTrace();
                                }
                            }
                        }
                        reader.close();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        packetReader.close();
        return result;

    }
    /**
     * 	解析 盘中监测
     * **/
    public static Stock3015Vo1001Subtype parse3015Data1001(@Nullable byte[] buffer,@NonNull Stock3015Vo1001Subtype stockVo1001Subtype,boolean push) {
        // The map is keyed by time bucket, so a later record in the same bucket replaces an
        // earlier one.
        Map<Integer, Stock3015Vo1001Subtype.Item> mapItems = new HashMap<Integer, Stock3015Vo1001Subtype.Item>();
        long start = System.currentTimeMillis();
        PacketReader packetReader = new PacketReader(buffer);
        // Stays null unless a 1001 payload was obtained. The record loop runs outside the header
        // try, so a bad header still reaches refresh with an empty map.
        PacketReader reader = null;
        try {
            int type=packetReader.readByte();
            if (type == 2) {
                int subType= packetReader.readShort();
                packetReader.readShort();
                packetReader.readInt();
                packetReader.readInt();

                if (subType ==1001)  {
                    int L1 = packetReader.readInt();
                    int L2 = packetReader.readInt();
                    byte[] qsData = null;
                    if (L2 == 0) {
                        try {
                            qsData = packetReader.readBytes(L1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            qsData = ZipUtil.decompressZlib(packetReader.readBytes(L2));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (qsData != null) {
                        reader = new PacketReader(qsData);
                    }

                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        packetReader.close();
        // Starts from the value already stored in the target and ends as the earliest positive
        // record time seen.
        long timestmap = stockVo1001Subtype.getTimestmap();
        if (reader != null) {
            int index = 0;
            int max = 0;
            try {
                max = reader.readShort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (index < max) {
                ++index;
                try {
                    // L1 is the length of the rest of the record, which covers the 4-byte L2 field
                    // and the body. L2 is the length of the body.
                    int L1 = reader.readInt();
                    Stock3015Vo1001Subtype.Item item = new Stock3015Vo1001Subtype.Item();
                    int L2 = reader.readInt();
                    // The fixed body is one long plus three bytes, 11 bytes in total, which is the
                    // base the skips below compare against.
                    long time = reader.readLong();
                    item.time = time;
                    item.sign = (byte)reader.readByte();
                    // Only push updates mark the target as holding a sign of 1 or 2.
                    if (push && (item.sign == 1 || item.sign == 2)) {
                        stockVo1001Subtype.setExistSign(true);
                    }
                    item.price = (byte)reader.readByte();
                    item.bigOrder = (byte)reader.readByte();
                    // Snapshot records are keyed by getKTime, while push records are re-keyed by
                    // getMinTime.
                    int t = Functions.getKTime(time);
                    if (push) {
                        t = Functions.getMinTime(time);
                    }
                    mapItems.put(t, item);

                    // A stored 0 takes the first record time. With 200 stored, a record at 150
                    // lowers it to 150, and a record at 250 leaves it at 200.
                    if (timestmap <= 0 || timestmap > time) {
                        timestmap = time;
                    }
                    // Body bytes beyond the 11 that were read are skipped, so newer, longer bodies
                    // still parse.
                    if (L2 > 11) {
                        int rest = L2 - 11;
                        reader.skip(rest);
                    }
                    // For example, L1 30 with L2 11 leaves 30 - 11 - 4 = 15 trailing bytes to skip
                    // before the next record.
                    if (L1 > L2 + 4) {
                        int rest = L1 - L2 - 4;
                        reader.skip(rest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failed read the stream position can no longer be relied on, so the
                    // loop stops and keeps the items parsed so far.
                    break;
                }
            }
            reader.close();
        }
        // refresh is called even when the map is empty. The timestamp is only overwritten when it
        // is positive.
        stockVo1001Subtype.refresh(mapItems);
        if (timestmap > 0) {
            stockVo1001Subtype.setTimestmap(timestmap);
        }
        long stop = System.currentTimeMillis();
        Functions.Log("QCXF_FSDD", "parse3015Data1000: " + (stop - start) + " ms" +",item size:"+mapItems.size());
        return stockVo1001Subtype;
    }
    /**
     * 获取分时明细成交信息
     * 	**/

    public static ArrayList<StockVo.Api3010Item> parse3015Data1000(@Nullable byte[] buffer) {
        long start = System.currentTimeMillis();

        PacketReader packetReader = new PacketReader(buffer);
        PacketReader reader = null;
        try{
            int type=packetReader.readByte();
            if (type == 2) {
                int subType= packetReader.readShort();
                packetReader.readShort();
                packetReader.readInt();
                packetReader.readInt();

                if (subType ==1000) {
                    int L1 = packetReader.readInt();
                    int L2 = packetReader.readInt();
                    byte[] qsData = null;
                    if (L2 == 0) {
                        try {
                            qsData = packetReader.readBytes(L1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            qsData = ZipUtil.decompressZlib(packetReader.readBytes(L2));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }if (qsData != null) {
                        reader = new PacketReader(qsData);

                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        packetReader.close();

        // Never null, and empty when no 1000 payload could be read.
        ArrayList<StockVo.Api3010Item> result = new ArrayList<StockVo.Api3010Item>();
        if (reader != null) {
            int index = 0;
            int max = 0;
            try {
                max = reader.readShort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (index < max) {
                ++index;
                try {
                    int L1 = reader.readInt();
                    int L2 = reader.readInt(); // 分时项长度
                    StockVo.Api3010Item item = new StockVo.Api3010Item();
                    // The fixed fields read by extractItem take 3 longs, 8 ints and 3 shorts (24 +
                    // 32 + 6 = 62 bytes), plus the 16 bytes of its count and length, which gives
                    // 78. The price list length (count * length) and any padding skipped when
                    // itemLength is above 62 are added to that.
                    int used = 78 + extractItem(reader, item, L2) + Math.max(0, L2 - 62);
                    result.add(item);
                    // For example, L2 62 with 3 price entries of 12 bytes gives used = 78 + 36 + 0
                    // = 114. If L1 is 120, the remaining 6 bytes are skipped so that the next
                    // record starts aligned.
                    if (L1 > used) {
                        int rest = L1 - used;
                        reader.skip(rest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read failure ends the loop, and the items already added are returned.
                    break;
                }
            }
            reader.close();
        }
        return result;
    }

    // 历史当日分时明细数据(1000)，返回价格明细的总长度(条数*单条长度)
    private static int extractItem(PacketReader packetReader, StockVo.Api3010Item item, int itemLength) {
        // Reads the fixed fields in wire order, then the price list, and advances the reader past
        // both of them.
        item.timeStamp = packetReader.readLong(); //时间戳
        item.price = packetReader.readInt();
        item.delen = packetReader.readShort();
        item.profit_rate = packetReader.readShort();
        item.setAverageCost(packetReader.readInt()); // 平均成本
        item.setBigAverageCost(packetReader.readInt());//大户平均成本
        item.setSenvenLowLimite(packetReader.readInt());//7成筹码下限
        item.setSenvenUpLimite(packetReader.readInt());//7成筹码上限
        item.setNineLowLimite(packetReader.readInt());//9成筹码下限
        item.setNineUpLimite(packetReader.readInt());//9成筹码上限
        item.result = packetReader.readShort();
        item.vol = packetReader.readLong();
        item.amount = packetReader.readLong();
        item.avPrice = packetReader.readInt();
        // 3 longs, 8 ints and 3 shorts make 62 bytes. Anything past this within itemLength is
        // padding that is skipped.
        int startTag = 8*3+4*8+2*3;

        if(startTag < itemLength){
            packetReader.skip(itemLength - startTag);
        }
        // The price list header is an entry count followed by the byte length of one entry.
        int count = packetReader.readInt();
        int length = packetReader.readInt();
        item.priceList = new ArrayList<StockVo.Api3010PriceItem>();
        for(int i = 0; i < count; i++) {
            StockVo.Api3010PriceItem priceItem = new StockVo.Api3010PriceItem();
            priceItem.price = packetReader.readInt();
            priceItem.vol = packetReader.readInt();
            priceItem.bigVol = packetReader.readInt();
            // Each price entry copies the parent's delen, because it is not sent per entry.
            priceItem.delen = item.delen;
            // Only the first 12 bytes of each entry are read, and the rest of a longer entry is
            // skipped.
            if (length > 12) {
                int rest = length -12;
                packetReader.skip(rest);
            }
            item.priceList.add(priceItem);
        }
        return count * length;
    }
}
