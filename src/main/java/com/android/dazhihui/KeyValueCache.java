/*
 * Batches reads and writes of string values kept in the market database. Keys are registered with
 * addKey, fetched together by loadAll, and read from that snapshot; puts go to a separate pending
 * map that getters never see. saveAll sends only new or changed values in one batch and then
 * empties keys, snapshot and pending, so the cache must be filled again before reuse.
 */
package com.android.dazhihui;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueCache {

    private final List<String> keys = new ArrayList<String>();
    private Map<String, String> loaded = new HashMap<String, String>();
    private final Map<String, String> pending = new HashMap<String, String>();

    public void addKey(String key) {
        keys.add(key);
    }

    public void loadAll() {
        final long ti = System.currentTimeMillis();

        MarketDataBase.getInstance().loadValues(keys, loaded);

        final long tf = System.currentTimeMillis();
        final long dt = tf - ti;

        Functions.Log("PRW", "queryBatch spent " + dt + " ms");
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A missing, empty or non-numeric value gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        String value = loaded.get(key);
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        String value = loaded.get(key);
        // An empty stored string reads as defaultValue, the same as a missing key.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public void putInt(String key, int value) {
        pending.put(key, String.valueOf(value));
    }

    public void putString(String key, @NonNull String value) {
        pending.put(key, value);
    }

    public void saveAll() {
        final long ti = System.currentTimeMillis();

        Map<String, String> cmap = new HashMap<String, String>();
        Map<String, String> dmap = new HashMap<String, String>();

        for (Map.Entry<String, String> pend : pending.entrySet()) {
            final String key = pend.getKey();
            final String value = pend.getValue();

            // Example: loaded {a:1} and pending {a:2, b:5} put a into cmap and b into dmap; a
            // pending value equal to the loaded one is not sent.
            String old = loaded.get(key);
            if (old == null) {
                dmap.put(key, value);
            } else if (!old.equals(value)) {
                cmap.put(key, value);
            }
        }

        MarketDataBase.getInstance().applyBatchUpdates(cmap, dmap);

        final long tf = System.currentTimeMillis();
        final long dt = tf - ti;

        Functions.Log("PRW", "save spent " + dt + " ms");

        clear();
    }

    private void clear() {
        keys.clear();
        loaded.clear();
        pending.clear();
    }

}
