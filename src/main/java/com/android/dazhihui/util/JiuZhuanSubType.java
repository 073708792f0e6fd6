/*
 * Enum of sub-type constants, each bound to the string code it stands for, with INVALID as the
 * fallback; value() maps a code back to its constant.
 */
package com.android.dazhihui.util;

/**
 * description 子类型
 */
public enum JiuZhuanSubType {

    LXSZ("LXSZ"), // 连续数值
    ZT3R("3RZT"), // 入选后三日涨停数
    SZ3R("3RSZ"), // 入选后三日涨停数
    SZCR("CRSZ"), // 入选后创 5 日新高的次数
    SZ5R("5RSZ"), // 入选后五日涨停数
    SZ10R("10RSZ"), // 入选后十日涨停个数
    SZDR("DRSZ"), // 入选后的第二天的收盘涨跌幅
    ZTDR("DRZT"), // 入选后的第二天，涨停的日期
    INVALID("unknow"); // 无效的子类型

    /**
     * The string code for this constant; value() inverts this mapping for all constants except
     * INVALID.
     */
    private final String value;

    JiuZhuanSubType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 根据子类型的value从enum类型中获取 JiuZhuanSubType
     *
     * @param subTypeValue 九转里的子类型
     */
    public static JiuZhuanSubType value(String subTypeValue) {
        // Null input or any unmatched string, including "unknow" itself and case variants such as
        // "drsz", yields INVALID.
        JiuZhuanSubType result = INVALID;
        if (subTypeValue != null) {
            switch (subTypeValue) {
                case "DRSZ":
                    result = SZDR;
                    break;
                case "CRSZ":
                    result = SZCR;
                    break;
                case "3RSZ":
                    result = SZ3R;
                    break;
                case "5RSZ":
                    result = SZ5R;
                    break;
                case "10RSZ":
                    result = SZ10R;
                    break;
                case "DRZT":
                    result = ZTDR;
                    break;
                case "3RZT":
                    result = ZT3R;
                    break;
                case "LXSZ":
                    result = LXSZ;
                    break;
            }
        }
        return result;
    }

}
