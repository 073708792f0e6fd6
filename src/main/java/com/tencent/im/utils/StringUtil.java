package com.tencent.im.utils;

import android.text.TextUtils;

import java.util.UUID;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A random UUID of 32 hex digits, without dashes. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A fraction (0 to 1) as a whole percentage, such as "45%". */
    public static String getPercentString(float percent) {
        return String.format(java.util.Locale.US, "%d%%", (int) (percent * 100));
    }
}
