/*
 * Keeps margin session state in static fields shared by all callers. isActivated treats a null or
 * empty status flag as active, setting it to "1" first; otherwise it reports whether the flag
 * equals "1".
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import java.util.ArrayList;

public class MarginSession {
    public static String accountCode = null;
    public static final String[] fieldNames = new String[]{"", "", "", "", "", "", ""};
    public static final String[] headerNames = new String[]{"", "", "", "", "", "", ""};
    public static String emptyValue = "";
    public static ArrayList<MarginRecord> records = null;
    public static String statusFlag = null;
    public static String userId = null;

    /**
     * Each field copies emptyValue when the record is created, so a later change to emptyValue
     * affects only records created afterwards.
     */
    public static class MarginRecord {
        String amount = emptyValue;
        String code = emptyValue;
        String date = emptyValue;
        String name = emptyValue;
        String price = emptyValue;
        String quantity = emptyValue;
        String status = emptyValue;
        String type = emptyValue;
    }

    public static boolean isActivated() {
        String str = statusFlag;
        if (str == null || str.equals("")) {
            statusFlag = "1";
            return true;
        }
        return statusFlag.equals("1");
    }
}
