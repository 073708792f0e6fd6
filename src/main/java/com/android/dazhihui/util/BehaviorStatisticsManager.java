/*
 * Lazily created singleton holding a random app id and building usage records for the app session,
 * page visits and actions. Records are turned into JSON with Gson and passed to
 * Functions.statisticsUserAction with code 11111. All ids come from getlongRandom as decimal
 * numbers of a fixed digit count. A page record is sent only when its exit time is later than a
 * nonzero start. The session record is sent on end unless end equals start.
 */
package com.android.dazhihui.util;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Random;

public class BehaviorStatisticsManager {
    /**
     * Digit counts for random ids; 15 digits fits well inside a long's 19.
     */
    private static final int ACTION_ID_RANDOM_LENGTH = 15;
    private static final int APP_ID_RANDOM_LENGTH = 10;
    private static final int PAGE_ID_RANDOM_LENGTH = 15;
    public static final String TAG = "BehaviorStatisticsManager";
    public static BehaviorStatisticsManager s_Instance;
    private long appId;
    private StatisticsAppUseInfo mStatisticsAppUseInfo;

    public static class StatisticsAppActionInfo {
        public long appId;
        public long actionId;
        public int countId;
        public JsonObject extend;

        public StatisticsAppActionInfo() {
            // Creating an action record also creates the manager if it does not exist yet.
            this.appId = BehaviorStatisticsManager.getInstace().getAppId();
            this.actionId = BehaviorStatisticsManager.getlongRandom(15);
        }

        public StatisticsAppActionInfo(int countId) {
            this();
            this.countId = countId;
        }
    }

    /**
     * Gson uses field names as JSON keys, so renaming these short fields changes the emitted JSON.
     */
    public static class StatisticsAppPageUseInfo {
        public long ACI;
        public long AI;
        public long ET;
        public long FAI;
        public String LI;
        public String PN;
        public long PI;
        public ArrayList<Long> TAI;
        public long ST;
        public JsonObject extend;

        public StatisticsAppPageUseInfo() {
            this.TAI = new ArrayList();
            this.AI = BehaviorStatisticsManager.getInstace().getAppId();
            this.PI = BehaviorStatisticsManager.getlongRandom(BehaviorStatisticsManager.PAGE_ID_RANDOM_LENGTH);
            this.extend = new JsonObject();
        }

        public StatisticsAppPageUseInfo(String pageName) {
            this.TAI = new ArrayList();
            this.AI = BehaviorStatisticsManager.getInstace().getAppId();
            this.PI = BehaviorStatisticsManager.getlongRandom(BehaviorStatisticsManager.PAGE_ID_RANDOM_LENGTH);
            this.PN = pageName;
            this.extend = new JsonObject();
        }

        public void setPageName(String pageName) {
            this.PN = pageName;
        }

        public String getPageName() {
            return this.PN;
        }

        public void setPageId(long pageId) {
            this.PI = pageId;
        }

        public String getLayoutId() {
            return this.LI;
        }

        public void setLayoutId(String layoutId) {
            this.LI = layoutId;
        }

        public void addExtendKeyValuePair(String key, String value) {
            // Removing first and then adding moves an existing key to the end of the JSON object
            // instead of replacing it in place.
            if (this.extend.has(key)) {
                this.extend.remove(key);
            }
            this.extend.addProperty(key, value);
        }

        /**
         * A page record counts as valid only once a non-empty page name is set.
         */
        public boolean isStatisticsAppPageUseInfo() {
            return !TextUtils.isEmpty(this.PN);
        }

        public void enterPage(long startTime) {
            this.ST = startTime;
        }

        public void exitPage(long endTime) {
            this.ET = endTime;
            // Reports only when a start was recorded and the end is strictly later. For ST=100 and
            // ET=160 it sends the JSON and a 60-unit page view to SAFunctions. ET=100 or ST=0
            // sends nothing.
            if (this.ET != this.ST && this.ST != 0 && this.ST <= this.ET) {
                Functions.statisticsUserAction(BehaviorStatisticsManager.beanToJson(this), 11111);
                SAFunctions.getInstance().statisticsPageView(getPageName(), this.ET - this.ST);
            }
        }
    }

    public static class StatisticsAppUseInfo {
        public long AI;
        public int CI;
        public long ET;
        public long ST;

        public StatisticsAppUseInfo() {
            this.CI = 20140;
            this.AI = BehaviorStatisticsManager.getInstace().getAppId();
        }
    }

    public static BehaviorStatisticsManager getInstace() {
        if (s_Instance == null) {
            s_Instance = new BehaviorStatisticsManager();
            // The session record is built only after s_Instance is assigned, because its
            // constructor calls getInstace again; this order stops that call from recursing.
            s_Instance.setmStatisticsAppUseInfo(new StatisticsAppUseInfo());
        }
        return s_Instance;
    }

    public long getAppId() {
        // Zero means unset, so a fresh 10-digit id is drawn on first use. setAppId(0) makes the
        // next call draw a new one.
        if (this.appId == 0) {
            this.appId = getlongRandom(APP_ID_RANDOM_LENGTH);
        }
        return this.appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public StatisticsAppUseInfo getmStatisticsAppUseInfo() {
        return this.mStatisticsAppUseInfo;
    }

    public void setmStatisticsAppUseInfo(StatisticsAppUseInfo mStatisticsAppUseInfo) {
        this.mStatisticsAppUseInfo = mStatisticsAppUseInfo;
    }

    public void startRecordAppUseInfo(long startTime) {
        // AI is refreshed because setAppId may have replaced the id since the record was built.
        this.mStatisticsAppUseInfo.AI = getAppId();
        this.mStatisticsAppUseInfo.ST = startTime;
    }

    public void endRecordAppUseInfo(long endTime) {
        this.mStatisticsAppUseInfo.AI = getAppId();
        this.mStatisticsAppUseInfo.ET = endTime;
        // Only equal start and end skip the report; unlike page exit, ST == 0 or an end before the
        // start is still sent.
        if (this.mStatisticsAppUseInfo.ET == this.mStatisticsAppUseInfo.ST) {
            return;
        }
        Functions.statisticsUserAction(beanToJson(this.mStatisticsAppUseInfo), 11111);
    }

    /**
     * length 10 yields a value from 1000000000 to 9999999999. Above 19 digits the string exceeds a
     * long, and Long.valueOf throws NumberFormatException.
     */
    public static long getlongRandom(int length) {
        if (length <= 0) {
            return 0;
        }
        StringBuilder str = new StringBuilder(length);
        Random random = new Random();
        int i = 0;
        while (i < length) {
            // first digit is never zero so the number keeps its length
            if (i == 0) {
                str.append(random.nextInt(9) + 1);
            } else {
                str.append(random.nextInt(10));
            }
            i++;
        }
        return Long.valueOf(str.toString()).longValue();
    }

    @SuppressLint({"LongLogTag"})
    public static String beanToJson(Object obj) {
        // Gson's default settings leave null fields out of the JSON.
        String json = new Gson().toJson(obj);
        Log.d(TAG, json);
        return json;
    }

    public long getCurrentTime() {
        // Seconds since boot, not counting deep sleep, suitable for ST and ET values.
        return SystemClock.uptimeMillis() / 1000;
    }
}
