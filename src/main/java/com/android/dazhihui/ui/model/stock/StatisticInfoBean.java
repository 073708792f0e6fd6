/*
 * Holds a statistics payload, made of an extension block with the app version and device
 * identifiers plus two string-list fields, and renders it as JSON. The ExtendBean values are read
 * from the AppSettings2, MiitHelper and DeviceInfoManager singletons when a StatisticInfoBean is
 * constructed, because extend is initialized inline. getJsonString serializes the whole bean with
 * Gson and writes the result to the debug log before returning it.
 */
package com.android.dazhihui.ui.model.stock;

import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.util.DeviceInfoManager;
import com.android.dazhihui.util.MiitHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StatisticInfoBean {
    /**
     * Each new StatisticInfoBean builds a fresh ExtendBean, so the identifiers are captured at
     * construction; setExtend replaces them wholesale.
     */
    private ExtendBean extend = new ExtendBean();
    private List<String> key1 = new ArrayList<>();
    /**
     * Each inner list is one row, so this serializes as nested arrays, e.g. [["a","b"],["c"]].
     */
    private List<List<String>> key2 = new ArrayList<>();

    public ExtendBean getExtend() {
        return extend;
    }

    public void setExtend(ExtendBean extend) {
        this.extend = extend;
    }

    public List<String> getKey1() {
        return key1;
    }

    public void setKey1(List<String> key1) {
        this.key1 = key1;
    }

    public List<List<String>> getKey2() {
        return key2;
    }

    public void setKey2(List<List<String>> key2) {
        this.key2 = key2;
    }

    public String getJsonString() {
        String ret;
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        java.lang.reflect.Type type = new TypeToken<StatisticInfoBean>(){}.getType();
        // Gson omits null fields by default, so a null identifier drops its key entirely rather
        // than appearing as null.
        ret = gson.toJson(this, type);
        Log.d("StatisticInfoBean", "jsonParam = " + ret);
        return ret;
    }

    public static class ExtendBean {
        /**
         * Gson uses field names verbatim as JSON keys, so renaming AppVer or the other fields
         * changes the output keys.
         */
        private String AppVer = AppSettings2.getInstance().getAppVersion();
        private String OAID = MiitHelper.getInstance().getOAID();
        private String IMEI = DeviceInfoManager.getInstance().getIMEI();
        private String MAC = AppSettings2.getInstance().getMacAddress();
        private String AndroidID = DeviceInfoManager.getInstance().getAndroidID();

        public String getAppVer() {
            return AppVer;
        }

        public void setAppVer(String appVer) {
            AppVer = appVer;
        }

        public String getOAID() {
            return OAID;
        }

        public void setOAID(String OAID) {
            this.OAID = OAID;
        }

        public String getIMEI() {
            return IMEI;
        }

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }

        public String getMAC() {
            return MAC;
        }

        public void setMAC(String MAC) {
            this.MAC = MAC;
        }

        public String getAndroidID() {
            return AndroidID;
        }

        public void setAndroidID(String AndroidID) {
            this.AndroidID = AndroidID;
        }
    }
}
