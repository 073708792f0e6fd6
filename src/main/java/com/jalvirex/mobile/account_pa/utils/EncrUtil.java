package com.jalvirex.mobile.account_pa.utils;

/**
 * 与账户模块相同的校验码算法
 */
public class EncrUtil extends com.jalvirex.mobile.account.base.utils.EncrUtil {
}
