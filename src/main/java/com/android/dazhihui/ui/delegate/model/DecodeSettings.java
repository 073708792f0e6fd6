/*
 * Two static switches that QueryResult2.encodeText reads to choose GBK over modified UTF-8.
 */
package com.android.dazhihui.ui.delegate.model;

/**
 * 交易数据体的文字编码设定：任一标志为真时按 GBK 编解码，否则按修改版 UTF-8。
 */
public class DecodeSettings {
    public static boolean gbkFlag = false;
    public static boolean altGbkFlag = false;
}
