/*
 * Wraps Android SharedPreferences behind a lazily created singleton. Most methods take a
 * preferences file name, fall back to a default file when it is null or empty, and read or write
 * one typed value. Writes use commit(), which is synchronous, or apply() in the Async variants and
 * setUserAgent. Separate fixed files keep ad state: one records when each ad business id was
 * closed. The "showAd" file holds a shared "today" date, two per-day display counters, and the ssp
 * ad-slot lists that saveNextAdSlots and saveCurrentAdSlots write and getSspAdSlotState reads
 * back. Every access goes through DzhApplication.getAppInstance(), so the application object must
 * exist before any call.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.android.dazhihui.ui.widget.adv.ssp.control.AdRequestBuilder;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppPreferences {

    private static AppPreferences instance;

    /**
     * Creates the instance on first call and checks again under the class lock; the object has no
     * fields of its own, so every value lives in the preference files.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    private AppPreferences() {

    }

    public String getString(String prefName, String key) {
        // A null or empty prefName selects the default file PREFERENCES_FILE_NAME; every method
        // here that takes prefName repeats this rule.
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // A missing key yields the empty string, not null; null comes back only from the
            // branch where no SharedPreferences object was obtained.
            return sharedPreferences.getString(key, "");
        } else {
            return null;
        }
    }

    public void putString(String prefName, String key, String value) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit() writes to disk on the calling thread before returning; its success flag is
            // ignored.
            editor.commit();
        }
    }

    @UiThread
    public void putString2(String prefName, String key, String value) {
        // Only delegates, so it commits synchronously exactly like putString.
        putString(prefName, key, value);
    }

    public void putLong2(String prefName, String key, long value) {
        putLong(prefName, key, value);
    }

    public void putInt2(String prefName, String key, int value) {
        putInt(prefName, key, value);
    }

    public void putStringAsync(String prefName, String key, String value) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply() updates the in-memory values at once, so a following getString sees the new
            // value, and writes to disk in the background without reporting failure.
            editor.apply();
        }
    }

    public void putStrings(String prefName, Map<String, String> valueMap) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // All entries go into one editor and one commit, so they are saved together; valueMap
            // must not be null.
            Set<Map.Entry<String, String>> entries = valueMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.commit();
        }
    }

    public void remove(String prefName, String key) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sp = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        // Removing a key that is absent leaves the file contents unchanged, though commit() still
        // runs.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public int getInt(String prefName, String key, int defaultValue) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public int getIntOrZero(String prefName, String key) {
        // Same as getInt with 0 as the default, so a stored 0 and an absent key read alike.
        return getInt(prefName, key, 0);
    }

    public void putInt(String prefName, String key, int value) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public long getLong(String prefName, String key, long defaultValue) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getLongOrZero(String prefName, String key) {
        // Same as getLong with 0L as the default, so a stored zero and an absent key read alike.
        return getLong(prefName, key, 0L);
    }

    public void putLong(String prefName, String key, long value) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public boolean getBooleanOrFalse(String prefName, String key) {
        // An absent key reads as false.
        return getBoolean(prefName, key, false);
    }

    public boolean getBoolean(String prefName, String key, boolean defaultValue) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putBoolean(String prefName, String key, boolean value) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @UiThread
    public void putBooleanAsync(String prefName, String key, boolean value) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply() makes the change visible in memory immediately and saves it to disk in the
        // background.
        editor.apply();
    }

    public void markAdvertClosed(String businessId) {
        // Stores the close time in milliseconds under the business id in its own file, replacing
        // any earlier close time for the same id.
        DzhApplication.getAppInstance().getSharedPreferences(NAME_CLOSED_AD, Context.MODE_PRIVATE)
                .edit().putLong(businessId, System.currentTimeMillis()).commit();
    }

    public long getAdvertClosedTime(String businessId) {
        SharedPreferences sp = DzhApplication.getAppInstance().getSharedPreferences(NAME_CLOSED_AD, Context.MODE_PRIVATE);
        if (sp != null) {
            // 0 means the id was never marked closed.
            return sp.getLong(businessId, 0L);
        } else {
            return 0L;
        }
    }

    public boolean isAdvertClosed(String businessId) {
        SharedPreferences sp = DzhApplication.getAppInstance().getSharedPreferences(NAME_CLOSED_AD, Context.MODE_PRIVATE);
        if (sp != null) {
            // Checks only that a close time exists, whatever its age, so this is true for any id
            // ever marked, however long ago.
            return sp.contains(businessId);
        }
        return false;
    }

    private SharedPreferences getShowAdPrefs() {
        // One file holds the gif counters, the shared "today" date and the ssp ad-slot state.
        return DzhApplication.getAppInstance().getSharedPreferences("showAd", Context.MODE_PRIVATE);
    }

    /**
     * 获得显示第几个gif广告
     *
     * @param totalTimes 数组长度
     */
    public int getShowGifIndex(int totalTimes) {
        // Zero would make the modulo below divide by zero, so it is rejected up front.
        if (totalTimes == 0)
            throw new RuntimeException("totalTimes should not be 0");

        int i = 0;
        SharedPreferences sp = getShowAdPrefs();
        String lastDate = sp.getString("today", "");

        // The date is formatted in the default locale with pattern yyyy-MM-dd and compared as text
        // with the stored "today".
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        boolean by = todayStr.equals(lastDate);
        // On a new day, or before any increment, the index is 0; otherwise it cycles through the
        // array, e.g. times=7 and totalTimes=3 give 7 % 3 = 1.
        if (by) {
            i = sp.getInt("times", 0) % totalTimes;
        }
        Functions.Log("ShowGif", "get, item=" + i);
        return i;
    }

    /**
     * Same rule as getShowGifIndex but on the "ssp_times" counter; both read the shared "today"
     * date, so a date written by either increment decides whether this counter is used.
     */
    public int getSspShowGifIndex(int totalTimes) {
        if (totalTimes == 0)
            throw new RuntimeException("totalTimes should not be 0");

        int i = 0;
        SharedPreferences sp = getShowAdPrefs();
        String lastDate = sp.getString("today", "");

        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        boolean by = todayStr.equals(lastDate);
        if (by) {
            i = sp.getInt("ssp_times", 0) % totalTimes;
        }
        Functions.Log("ShowGif", "get, item=" + i);
        return i;
    }

    /**
     * 显示次数+1
     */
    public void incrementShowGifTimes() {
        SharedPreferences sp = getShowAdPrefs();
        String lastDate = sp.getString("today", "");
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        int times = 1;
        boolean append = todayStr.equals(lastDate);//是否是同一天，是继续增加显示次数，否则在新的一天清零次数
        if (append) {
            // For example, if the stored date is yesterday and times=5, this writes times=1 and
            // ssp_times=0; on the same day times=5 becomes 6 and ssp_times is kept.
            times = sp.getInt("times", 0) + 1;
        }
        Functions.Log("ShowGif", "added, item=" + times);
        // Rewriting "today" here also moves the shared date used by the ssp counter, so after a
        // day change the ssp counter is cleared here as well.
        sp.edit().putString("today", todayStr).putInt("times", times)
                .putInt("ssp_times", append ? sp.getInt("ssp_times", 0) : 0).commit();
    }

    public void incrementSspShowGifTimes() {
        SharedPreferences sp = getShowAdPrefs();
        String lastDate = sp.getString("today", "");
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        int times = 1;
        boolean append = todayStr.equals(lastDate);//是否是同一天，是继续增加显示次数，否则在新的一天清零次数
        if (append) {
            times = sp.getInt("ssp_times", 0) + 1;
        }
        Functions.Log("ShowGif", "added, item=" + times);
        // Mirrors incrementShowGifTimes; either increment can roll the shared "today" date
        // forward, so after a day change the other counter is cleared here as well.
        sp.edit().putString("today", todayStr).putInt("ssp_times", times)
                .putInt("times", append ? sp.getInt("times", 0) : 0).commit();
    }

    public void saveNextAdSlots(@NonNull List<String> nextTimeNames, @NonNull String currentReceiveAdslot) {
        // The list is stored as a JSON array string and the current slot as plain text, both in
        // one commit; getSspAdSlotState parses them back.
        Gson gson = new Gson();
        getShowAdPrefs().edit()
                .putString("ssp_next_adslot_list", gson.toJson(nextTimeNames))
                .putString("ssp_current_receive_adslot", currentReceiveAdslot)
                .commit();
    }

    /**
     * Pairs with saveNextAdSlots: the requested slot and the list of current slots are saved in
     * one commit for getSspAdSlotState to read.
     */
    public void saveCurrentAdSlots(@NonNull String currentRequestAdslot, @NonNull @Size(min = 1) List<String> currentAdslotList) {
        Gson gson = new Gson();
        getShowAdPrefs().edit()
                .putString("ssp_send_adslot", currentRequestAdslot)
                .putString("ssp_current_adslot_list", gson.toJson(currentAdslotList))
                .commit();
    }

    @NonNull
    public AdRequestBuilder.AdIdConfig getSspAdSlotState() {
        // Each stored value maps to one field: ssp_send_adslot to current,
        // ssp_current_receive_adslot to tag, ssp_current_adslot_list to history,
        // ssp_next_adslot_list to names.
        AdRequestBuilder.AdIdConfig conf = new AdRequestBuilder.AdIdConfig();
        SharedPreferences sp = getShowAdPrefs();

        // Missing string values read as empty strings, never null.
        conf.current = sp.getString("ssp_send_adslot", "");

        conf.tag = sp.getString("ssp_current_receive_adslot", "");

        String shistory = sp.getString("ssp_current_adslot_list", "");
        // An empty or absent list string leaves the field as AdIdConfig set it; non-empty text
        // must be a JSON string array or Gson throws.
        if (!TextUtils.isEmpty(shistory)) {
            Gson gson = new Gson();
            conf.history = gson.fromJson(shistory, new TypeToken<List<String>>() {
            }.getType());
        }

        String snext = sp.getString("ssp_next_adslot_list", "");
        if (!TextUtils.isEmpty(snext)) {
            Gson gson = new Gson();
            conf.names = gson.fromJson(snext, new TypeToken<List<String>>() {
            }.getType());
        }

        return conf;
    }

    /**
     * 判断是否为新的一天
     */
    public boolean isNewDay() {
        // Reads the same "today" key the gif counters write, using Android's DateFormat with the
        // same yyyy-MM-dd pattern, so a date stored by either path compares equal on the same day.
        SharedPreferences sp = getShowAdPrefs();
        if (sp != null) {
            String t = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            String y = sp.getString("today", "");
            return !t.equals(y);
        }
        return true;
    }

    /**
     * 设置为今天
     */
    public void markToday() {
        // Only the date is written and both counters keep their values, so after a day change
        // followed by markToday the index methods use the previous day's counts.
        getShowAdPrefs().edit()
                .putString("today", DateFormat.format("yyyy-MM-dd", new Date()).toString())
                .commit();
    }

    public void putStringList(String prefName, String key, List<String> list) {
        // A null or empty list returns before the file is touched, so the existing contents stay.
        if (list == null || list.size() <= 0) {
            return;
        }
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String strJson = gson.toJson(list);
        // 清空整个文件后只保留这一项
        editor.clear();
        editor.putString(key, strJson);
        editor.commit();
    }

    public List<String> getStringList(String prefName, String key) {
        String name = (TextUtils.isEmpty(prefName)) ? PREFERENCES_FILE_NAME : prefName;
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);

        List<String> list = new ArrayList<>();

        String key_value = sharedPreferences.getString(key, null);
        // An absent key returns a new empty list; a stored value is parsed as a JSON string array.
        if (key_value == null) {
            return list;
        }
        Gson gson = new Gson();
        list = gson.fromJson(key_value, new TypeToken<List<String>>() {
        }.getType());

        return list;
    }

    public static void setUserAgent(String ua) {
        // Written with apply(), so getUserAgent sees it at once while the disk write happens
        // later.
        getInstance().putStringAsync(AD_PREFS_NAME,
                AD_USER_AGNET, ua);
    }

    public static String getUserAgent() {
        // Returns the empty string when no user agent has been stored.
        return getInstance().getString(AD_PREFS_NAME,
                AD_USER_AGNET);
    }

    public static boolean isPersonalPushEnabled() {
        // Defaults to true, so push counts as enabled until the key is explicitly stored as false.
        return getInstance().getBoolean(PREFERENCES_FILE_NAME, KEY_PERSONAL_PUSH_STATE, true);
    }

    /**
     * File used whenever a prefName argument is null or empty.
     */
    private static final String PREFERENCES_FILE_NAME = "preferences_file_name";

    /**
     * 关闭广告 文件名
     */
    private static final String NAME_CLOSED_AD = "AdvertClosed";

    public static final String KEY_PERSONAL_PUSH_STATE = "KEY_PERSONAL_PUSH_STATE";

    /**
     * Public, so callers can pass it as prefName to the generic getters and setters.
     */
    public static final String AD_PREFS_NAME = "sspad";
    private static final String AD_USER_AGNET = "user_agent_";
}
