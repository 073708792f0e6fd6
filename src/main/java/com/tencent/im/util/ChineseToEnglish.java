package com.tencent.im.util;

import com.tencent.im.query.PinYin;

public class ChineseToEnglish {

    /** The pinyin of the text in lower case, without tones. */
    public static String getPingYin(String text) {
        return PinYin.getPinYin(text).toLowerCase();
    }
}
