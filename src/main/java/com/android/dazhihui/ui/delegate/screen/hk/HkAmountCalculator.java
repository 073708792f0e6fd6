package com.android.dazhihui.ui.delegate.screen.hk;

import java.math.BigDecimal;

/**
 * 委托金额 = 数量 × 价格；任一项不是数字时按 0 计。
 */
public class HkAmountCalculator {

    public static BigDecimal calculate(String quantity, String price) {
        return toDecimal(quantity).multiply(toDecimal(price));
    }

    private static BigDecimal toDecimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
