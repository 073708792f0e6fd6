package com.jalvirex.mobile.account_pa.utils;

/**
 * 请求参数，同 com.pingan.paphone.utils.Params
 */
public class Params extends com.pingan.paphone.utils.Params {
}
