package com.tencent.im.query;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Orders names as a contact list does: by pinyin, ignoring case.
 */
public class TextComparator {

    /**
     * The upper-case first letter of the text's pinyin; null when the text does not begin with a
     * letter or a Chinese character.
     */
    public static String getLeadingUp(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        char c = text.charAt(0);
        String pinyin = PinYin.pinyinOf(c);
        if (pinyin != null) {
            c = pinyin.charAt(0);
        }
        if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        return null;
    }

    public static int compareIgnoreCase(String lhs, String rhs) {
        String l = lhs == null ? "" : PinYin.getPinYin(lhs).toLowerCase(Locale.US);
        String r = rhs == null ? "" : PinYin.getPinYin(rhs).toLowerCase(Locale.US);
        return l.compareTo(r);
    }
}
