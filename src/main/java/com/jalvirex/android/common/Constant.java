/*
 * Shared static values: a model name, an intent extra key, and four integer codes whose values
 * match their names.
 */
package com.jalvirex.android.common;

public class Constant {

    public static String OPEN_MODEL_NAME="open";

    public static String INTENT_TRANS_PARAMS="intent_trans_params";

    public static int FUNCTION_60050 = 60050;
    public static int FUNCTION_60051 = 60051;
    public static int FUNCTION_60052 = 60052;
    public static int FUNCTION_60053 = 60053;
}
