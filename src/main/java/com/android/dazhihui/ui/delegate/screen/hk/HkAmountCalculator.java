/*
 * Returns the filled count, trimmed and parsed as a BigDecimal. Text that will not parse, and null
 * through the caught exception, gives zero.
 */
package com.android.dazhihui.ui.delegate.screen.hk;

import java.math.BigDecimal;

/**
 * 委托的成交数量：委托数量中已成交的部分；不是数字时按 0 计。
 */
public class HkAmountCalculator {

    public static BigDecimal calculate(String quantity, String filled) {
        return toDecimal(filled);
    }

    private static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
