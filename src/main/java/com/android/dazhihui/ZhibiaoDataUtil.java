/*
 * Keeps a disk cache of ZhiBiaoItem records under the key limit_cache and parses such records from
 * raw bytes, all on one low-priority background thread. Query, save and parse requests each become
 * a task on a single-thread executor, so they run one at a time in call order; query and parse
 * results are posted to MyHandler and reach the QueryCallback on the thread whose Looper the
 * handler was bound to when this object was created. Records are indexed by type, then code;
 * expired ones are dropped and two records with the same type and code collapse into the one with
 * the later time.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiaoUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ZhibiaoDataUtil {

    /**
     * The no-argument Handler binds to the creating thread's Looper, so this object must be built
     * on a thread that has one.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Shared by mergeItems and isNotExpired, which only run inside executor tasks;
     * SimpleDateFormat is not thread-safe, so it must stay off other threads.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    /**
     * One worker thread runs the tasks one after another in submission order, at priority 3, below
     * Thread.NORM_PRIORITY.
     */
    private Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("ZhibiaoThread:" + System.currentTimeMillis());
            thread.setPriority(3);
            return thread;
        }
    });

    /**
     * Reads the stored list with a deserializer registered for ZhiBiaoItem, skips null or expired
     * records, and keeps one record per type and code, chosen by mergeItems; a missing cache gives
     * an empty map.
     */
    @NonNull
    private Map<String, Map<String, ZhiBiaoItem>> loadCachedItems() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ZhiBiaoItem.class, new ZhiBiaoUtil.ZhiBiaoItemDeserializer())
                .create();

        final ArrayList<ZhiBiaoItem> cachedItems = DzhApplication.getAppInstance().getInnerCacheMgr().loadObject(
                        "limit_cache", new TypeToken<ArrayList<ZhiBiaoItem>>() {
                        }, gson);

        Functions.Log("TestZhibiao",
                "查询 " + (cachedItems != null ? cachedItems.size() : 0) + " thread:" + Thread.currentThread().getName());

        Map<String, Map<String, ZhiBiaoItem>> cachedMap = new HashMap<String, Map<String, ZhiBiaoItem>>();
        if (cachedItems != null) {
            for (ZhiBiaoItem cachedItem : cachedItems) {
                if (cachedItem != null && isNotExpired(cachedItem)) {
                    Map<String, ZhiBiaoItem> typedMap = cachedMap.get(cachedItem.type);
                    if (typedMap == null) {
                        typedMap = new HashMap<String, ZhiBiaoItem>();
                        cachedMap.put(cachedItem.type, typedMap);
                    }

                    ZhiBiaoItem codedItem = typedMap.get(cachedItem.code);
                    if (codedItem == null) {
                        typedMap.put(cachedItem.code, cachedItem);
                    } else {
                        typedMap.put(cachedItem.code, mergeItems(codedItem, cachedItem));
                    }
                }
            }
        }

        return cachedMap;
    }

    /**
     * Returns every record in the type-to-code map as one list, in no particular order.
     */
    @NonNull
    private List<ZhiBiaoItem> flattenItems(Map<String, Map<String, ZhiBiaoItem>> fomerMap) {
        List<ZhiBiaoItem> items = new ArrayList<ZhiBiaoItem>();
        for (Map.Entry<String, Map<String, ZhiBiaoItem>> typeEntry : fomerMap.entrySet()) {
            Map<String, ZhiBiaoItem> codedMap = typeEntry.getValue();
            if (codedMap != null) {
                items.addAll(codedMap.values());
            }
        }
        return items;
    }

    /**
     * Returns at once; the merge and write happen on the worker thread, and a null list still
     * rewrites the cache with expired records removed.
     */
    public void saveItems(List<ZhiBiaoItem> items) {
        Functions.Log("TestZhibiao",
                "save " + (items != null ? items.size() : 0) + " thread:" + Thread.currentThread().getName());
        executor.execute(new SaveTask(items));
    }

    /**
     * The callback gets the unexpired cached records later, via MyHandler.
     */
    public void queryItems(QueryCallback queryCallback) {
        Functions.Log("TestZhibiao", "query " + " thread:" + Thread.currentThread().getName());
        executor.execute(new QueryTask(queryCallback));
    }

    /**
     * Keeps newer only when older's time is strictly earlier, so equal times keep older; if either
     * time is null or does not parse, newer wins. Example: older 10:00:00 and newer 09:30:00 on
     * the same day keep older.
     */
    private ZhiBiaoItem mergeItems(@NonNull ZhiBiaoItem older, @NonNull ZhiBiaoItem newer) {
        try {
            return dateFormat.parse(older.time).before(dateFormat.parse(newer.time)) ? newer : older;
        } catch (Exception e) {
            e.printStackTrace();
            return newer;
        }
    }

    /**
     * A record with no deltime, or one whose deltime does not parse, counts as expired; otherwise
     * it is live only while the current time is strictly before deltime.
     */
    private boolean isNotExpired(@Nullable ZhiBiaoItem item) {
        if (item == null || TextUtils.isEmpty(item.deltime)) {
            return false;
        } else {
            Date deadlineDate = null;
            try {
                deadlineDate = dateFormat.parse(item.deltime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return deadlineDate != null && new Date().before(deadlineDate);
        }
    }

    /**
     * Decodes the bytes on the worker thread; a non-null callback always gets a list, empty when
     * data is null, empty or not a JSON array.
     */
    public void parseJsonData(byte[] data, QueryCallback queryCallback) {
        Functions.Log("TestZhibiao", "parseJsonData " + " thread:" + Thread.currentThread().getName());
        executor.execute(new ParseTask(data, queryCallback));
    }

    private class QueryTask implements Runnable {

        private QueryCallback callback;

        public QueryTask(QueryCallback queryCallback) {
            callback = queryCallback;
        }

        /**
         * Builds the result on the worker thread and hands the callback and list to MyHandler in
         * one Pair, so onResult runs on the handler's thread.
         */
        @Override
        public void run() {
            final Map<String, Map<String, ZhiBiaoItem>> cachedMap = loadCachedItems();
            final List<ZhiBiaoItem> items = flattenItems(cachedMap);
            Pair<QueryCallback, List<ZhiBiaoItem>> pair = new Pair<QueryCallback, List<ZhiBiaoItem>>(callback, items);

            Message message = handler.obtainMessage(MyHandler.QUERY_RESULT);
            message.obj = pair;
            handler.sendMessage(message);
        }
    }

    private class SaveTask implements Runnable {

        private List<ZhiBiaoItem> items;

        public SaveTask(List<ZhiBiaoItem> items) {
            this.items = items;
        }

        @Override
        public void run() {
            // Starts from the stored list, so the write is a merge: new records join by type and
            // code, conflicts go to mergeItems, and stored records that expired are dropped.
            final Map<String, Map<String, ZhiBiaoItem>> cachedMap = loadCachedItems();

            if (items != null) {
                for (ZhiBiaoItem item : items) {
                    // An expired or null incoming record is discarded, even when it would replace
                    // a stored one.
                    if (item != null && isNotExpired(item)) {
                        Map<String, ZhiBiaoItem> typedMap = cachedMap.get(item.type);
                        if (typedMap == null) {
                            typedMap = new HashMap<String, ZhiBiaoItem>();
                            cachedMap.put(item.type, typedMap);
                        }

                        ZhiBiaoItem codedItem = typedMap.get(item.code);
                        if (codedItem == null) {
                            typedMap.put(item.code, item);
                        } else {
                            typedMap.put(item.code, mergeItems(codedItem, item));
                        }
                    }
                }
            }

            final List<ZhiBiaoItem> storeItems = flattenItems(cachedMap);
            // The whole merged list replaces what was stored under limit_cache.
            DzhApplication.getAppInstance().getInnerCacheMgr().saveObject("limit_cache",
                    (Object) storeItems);
            Functions.Log("TestZhibiao",
                    "保存 " + storeItems.size() + " thread:" + Thread.currentThread().getName());
        }
    }

    private class ParseTask implements Runnable {
        private byte[] data;
        private QueryCallback callback;

        public ParseTask(byte[] data, QueryCallback callback) {
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void run() {
            Functions.Log("TestZhibiao", "parse start ");
            String json = "";
            // A null or empty array leaves json empty; new String uses the platform default
            // charset.
            if (data != null && data.length > 0) {
                json = new String(data);
            }
            List<ZhiBiaoItem> parsedItems = null;
            try {
                Gson gson = ZhiBiaoUtil.getGson();
                // Parse errors are only logged; parsedItems stays null and the callback gets an
                // empty list.
                parsedItems = gson.fromJson(json, new TypeToken<ArrayList<ZhiBiaoItem>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                List<ZhiBiaoItem> temp = new ArrayList<ZhiBiaoItem>();
                if (parsedItems != null && parsedItems.size() > 0) {
                    temp.addAll(parsedItems);
                }

                Pair<QueryCallback, List<ZhiBiaoItem>> pair = new Pair<QueryCallback, List<ZhiBiaoItem>>(callback, temp);
                Message message = handler.obtainMessage(MyHandler.PARSE_RESULT);
                message.obj = pair;
                handler.sendMessage(message);
            }

            Functions.Log("TestZhibiao", "parse end ");
        }
    }

    /**
     * Both message types do the same thing: deliver the Pair's list to its callback, skipping a
     * message without a callback.
     */
    private class MyHandler extends Handler {
        public static final int QUERY_RESULT = 0x65;
        public static final int PARSE_RESULT = 0x66;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_RESULT: {
                    Pair<QueryCallback, List<ZhiBiaoItem>> pair = (Pair<QueryCallback, List<ZhiBiaoItem>>) msg.obj;
                    if (pair != null && pair.first != null) {
                        pair.first.onResult(pair.second);
                    }
                    break;
                }
                case PARSE_RESULT: {
                    Pair<QueryCallback, List<ZhiBiaoItem>> pair = (Pair<QueryCallback, List<ZhiBiaoItem>>) msg.obj;
                    if (pair != null && pair.first != null) {
                        pair.first.onResult(pair.second);
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Called on MyHandler's thread with a list that is never null.
     */
    public interface QueryCallback {
        void onResult(@NonNull List<ZhiBiaoItem> result);
    }

}
