/*
 * Final string constants for business function calls: two parameter key names and three
 * function-number values.
 */
package com.jalvirex.android.common;

/**
 * 业务功能常量类
 */
public class Function {

    public static final String FUNC_NO = "funcNo";

    public static final String FUNC_ID = "funcid";

    public static final String funcNo_501932 = "501932";

    public static final String funcNo_501301 = "501301";

    public static final String funcNo_501302 = "501302";
}
