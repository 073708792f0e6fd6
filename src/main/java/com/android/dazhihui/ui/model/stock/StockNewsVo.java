/*
 * Accumulates a stock's news over successive replies. Each decode call parses one reply with
 * org.json, updates the paging addresses and merges the type names from its header. If the header
 * reports error 0, it appends the page's items to the single news list, converting them with Gson.
 * Items are appended in call order, so pages must be decoded in the order they should be listed.
 * curPage never comes from a reply; only setCurPage sets it.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stock's news list, page by page. Each reply (JSON, possibly wrapped in a one-element array)
 * has a header with the error code, the next and last page addresses and the type names, and
 * the page's items under data; decode appends the page.
 */
public class StockNewsVo {

    /**
     * -1 means failed or not yet decoded. A reply without a header or without an error key also
     * leaves -1, and so does any exception during decode.
     */
    private int error = -1;
    private String curPage;
    private String nextPage;
    private String lastPage;
    private Map<Integer, String> types = new HashMap<>();
    private ArrayList<StockNewItem> news = new ArrayList<>();

    public void decode(String buffer) {
        try {
            String json = buffer.trim();
            // A reply wrapped in an array is unwrapped to its first element. An empty array throws
            // here and ends in the catch with error -1.
            if (json.startsWith("[")) {
                json = new JSONArray(json).getJSONObject(0).toString();
            }
            JSONObject object = new JSONObject(json);
            JSONObject header = object.optJSONObject("header");
            error = header == null ? -1 : header.optInt("error", -1);
            if (header != null) {
                // With a null fallback, a missing next or last key sets the address to null,
                // replacing the previous page's value.
                nextPage = header.optString("next", null);
                lastPage = header.optString("last", null);
                JSONObject typeObj = header.optJSONObject("types");
                if (typeObj != null) {
                    for (java.util.Iterator<String> it = typeObj.keys(); it.hasNext(); ) {
                        String key = it.next();
                        try {
                            // Keys that are not integers are skipped one at a time and the rest
                            // still load. types grows across calls, and a later reply overwrites
                            // the name for a number it repeats.
                            types.put(Integer.valueOf(key), typeObj.optString(key));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            JSONArray data = object.optJSONArray("data");
            // Items are appended only on error 0 with a data array. A reply with any other code
            // still updates the paging addresses and types but leaves news unchanged.
            if (error == 0 && data != null) {
                List<StockNewItem> page = new Gson().fromJson(data.toString(),
                        new TypeToken<List<StockNewItem>>() {
                        }.getType());
                if (page != null) {
                    news.addAll(page);
                }
            }
        } catch (Exception e) {
            // The header fields read before the failure keep their new values. Only error is
            // reset.
            error = -1;
            e.printStackTrace();
        }
    }

    public int getError() {
        return error;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public String getLastPage() {
        return lastPage;
    }

    public Map<Integer, String> getTypes() {
        return types;
    }

    public ArrayList<StockNewItem> getNews() {
        return news;
    }
}
