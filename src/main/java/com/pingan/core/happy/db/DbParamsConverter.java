/*
 * Static helpers that map database parameter values. The config and module DAOs run each column
 * string they read from a cursor through deCryptParam before using it.
 */
package com.pingan.core.happy.db;

/**
 * 数据库参数转换工具类
 */
public class DbParamsConverter {
    /**
     * 加密字符串参数（当前每项均返回空串）
     */
    public static String[] enCryptParam(String[] param) {
        if (param != null) {
            // The output array has the same length as the input, and a null input array gives null
            // rather than an empty array.
            String[] encryptParam = new String[param.length];
            for (int i = 0; i < param.length; i++) {
                encryptParam[i] = "";
            }
            return encryptParam;
        }
        return null;
    }

    /**
     * 解密字符串参数（当前返回空串）
     */
    public static String deCryptParam(String param) {
        if (param != null) {
            return "";
        }
        return "";
    }

    /**
     * 加密参数（当前返回空串）
     */
    public static String enCryptParam(Object param) {
        if (param != null) {
            return "";
        }
        return "";
    }
}
