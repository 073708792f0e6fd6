/*
 * Decodes 3020 packets whose body is a JSON string and loads the result into a model object
 * supplied by the caller. Each parser checks for a type byte of 2, reads a short subtype, skips a
 * short, then reads the string with PacketReader.readString. Subtype 100 is deserialized into a
 * single Item, and subtype 103 into rows of longs keyed by their minute time. Both return the same
 * object they were given, and errors are logged rather than thrown.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.Stock3020_100Vo;
import com.android.dazhihui.ui.model.stock.Stock3020_103Vo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stock3020Parser {
    public final static String TAG = "Proto3020";
    /**
     * 					100 资金头寸信息
     * 	**/
    public static Stock3020_100Vo parse3020Data100(@Nullable byte[] buffer, @NonNull Stock3020_100Vo vo) {
        PacketReader reader = new PacketReader(buffer);
        try{
            if (reader.readByte() == 2) {
                int type = reader.readShort();
                reader.readShort();
                if (type == 100) {
                    String source = reader.readString();
                    // When the JSON fails to parse, parseJson100 returns null and that null is
                    // still passed to setData.
                    Stock3020_100Vo.Item item = parseJson100(source);
                    vo.setData(item);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        reader.close();
        return vo;
    }
    private static Stock3020_100Vo.Item parseJson100(String source) {
        Stock3020_100Vo.Item item = null;
        try {
            JSONObject json = new JSONObject(source);
            json.optInt("code");
            json.optString("msg");
            Gson gson = new Gson();
            // The whole top-level object, including its code and msg fields, is handed to Gson for
            // mapping onto Item.
            item = gson.fromJson(json.toString(), Stock3020_100Vo.Item.class);
        } catch (Exception e) {
            Functions.LogE(TAG, e);
        }
        return item;
    }
    /**
     *	 					103 资金头寸历史
     * 	**/
    public static Stock3020_103Vo parse3020Data103(@Nullable byte[] buffer, @NonNull Stock3020_103Vo vo) {
        PacketReader reader = new PacketReader(buffer);
        try{
        if (reader.readByte() == 2) {
            int type = reader.readShort();
            reader.readShort();
            if (type == 103) {
                String source = reader.readString();
                List<List<Long>> items = parseJson103(source);

                Map<Integer, List<Long>> map = new HashMap<>();
                if (items != null) {
                    for (List<Long> item : items) {
                        if (item != null) {
                            // Each row is keyed by the minute time of its first element, so later
                            // rows in the same minute replace earlier ones. An empty row makes
                            // get(0) throw, which jumps to the outer catch and skips refresh.
                            map.put(Functions.getMinTime((Long) item.get(0)), item);
                        }
                    }
                }

                // When the JSON cannot be parsed, items is null and refresh receives an empty map.
                vo.refresh(map);
            }
        }
        }catch(Exception e){
            e.printStackTrace();
        }
        reader.close();
        return vo;
    }

    private static List<List<Long>> parseJson103(String source) {
        List<List<Long>> items = null;
        try {
            JSONObject json = new JSONObject(source);
            json.optInt("code");
            json.optString("msg");
            JSONArray jsonData = json.optJSONArray("data");
            Gson gson = new Gson();
            // If "data" is missing, optJSONArray returns null and toString throws. That exception
            // is caught, and the method returns null.
            items = gson.fromJson(jsonData.toString(),
                    new TypeToken<List<List<Long>>>() {
                    }.getType());
        } catch (Exception e) {
            Functions.LogE(TAG, e);
        }
        return items;
    }
}
