/*
 * Classifies a search string so callers can choose a matching strategy. The constructor lowercases
 * non-empty text with the default locale, stores it and the t9 flag, then runs init(). init() sets
 * digit, letter or pinyin only when every character falls in that class. For example, "abc" sets
 * only letter, while "a1" sets none. Null or empty text leaves all three flags false. The t9 flag
 * and extra are stored but never read here.
 */
package com.tencent.im.query;

import android.annotation.SuppressLint;
import android.text.TextUtils;

@SuppressLint("DefaultLocale")
public final class TextQuery {
    public final String text;
    public final boolean t9;

    public boolean digit;
    public boolean letter;
    public boolean pinyin;

    public Object[] extra;

    public TextQuery(String text) {
        this(text, false);
    }

    public TextQuery(String text, boolean t9) {
        if(!TextUtils.isEmpty(text)) {
            //noinspection ConstantConditions
            text = text.toLowerCase();
        }

            this.text = text;
            this.t9 = t9;

            init();
    }

    /**
     * The -1 check on PinYin.getIndex decides whether a character counts toward pinyin.
     */
    private void init() {
        if(TextUtils.isEmpty(text))
            return;

        int d = 0;
        int l = 0;
        int p = 0;

        for (int i = 0; i < this.text.length(); i++) {
            char c = text.charAt(i);

            if('0' <= c && c <= '9') {
                d++;
            } else if ('a' <= c && c <= 'z') {
                l++;
            } else {
                int index = PinYin.getIndex(c);
                if(-1 != index)
                    p++;
            }
        }

        // Each flag needs all characters in one class, so mixed input such as "a1" sets none of
        // them.
        this.digit = (d == text.length());
        this.letter = (l == text.length());
        this.pinyin = (p == text.length());
    }

}
