/*
 * Parallel arrays: typeNames[i] is the label for typeCodes[i], so both must keep the same length
 * and order.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

/**
 * 股份性质名称与对应代码
 *
 */

public class StockTypeNames {

    public static final String[] typeNames = new String[]{
        "无限售流通股",
        "首发后个人类限售股",
        "股权激励限售股",
        "首发后机构类限售股",
        "高管锁定股",
        "首发前个人类限售股",
        "首发前机构类限售股",
        "非流通股"
    };

    public static final String[] typeCodes = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};

}
