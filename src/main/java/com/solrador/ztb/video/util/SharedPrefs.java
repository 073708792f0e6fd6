/*
 * Reads and writes values in one private SharedPreferences file named by SHARE_DATA_NAME. The
 * writer accepts several boxed types, but the reader returns strings only.
 */
package com.solrador.ztb.video.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static final String SHARE_DATA_NAME = "DZH_SHARE_DATA";


    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences settings = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Double) {
            // Doubles have no native slot, so their raw bit pattern is stored as a long. Read them
            // back with getLong and Double.longBitsToDouble.
            editor.putLong(key, Double.doubleToRawLongBits(((Double) value).doubleValue()));
        }
        // commit writes synchronously. A null or unsupported value puts nothing, but the commit
        // still runs.
        editor.commit();
    }

    public static String getPreference(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(SHARE_DATA_NAME, Context.MODE_PRIVATE);
        // A missing key gives an empty string. A key that was stored as a non-String makes
        // getString throw ClassCastException.
        return settings.getString(key, "");
    }
}
