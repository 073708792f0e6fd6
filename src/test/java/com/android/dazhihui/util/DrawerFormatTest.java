package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The number rules behind every quote row: prices are fixed-point ints with the stock's decimal
 * count, changes and rates are measured against the previous close, amounts shrink to 万/亿.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerFormatTest {

    @Test
    public void aQuoteRowShowsPriceChangeAndRateAgainstTheClose() {
        // latest 10.52, previous close 10.00, two decimals
        assertEquals("10.52", Drawer.formatPrice(1052, 2));
        assertEquals("0.52", Drawer.formatDelta(1052, 1000, 2));
        assertEquals("5.20%", Drawer.formatRate(1052, 1000));
        assertEquals("-0.52", Drawer.formatDelta(948, 1000, 2));
        assertEquals("-5.20%", Drawer.formatRate(948, 1000));
        // a price under one unit keeps its leading zero; no trade yet shows "--"
        assertEquals("0.05", Drawer.formatPrice(5, 2));
        assertEquals("--", Drawer.formatPrice(0, 2));
        assertEquals("--", Drawer.formatRate(1052, 0));
    }

    @Test
    public void ratesRoundHalfAwayFromZero() {
        // 1/3 up: 33.333..% -> 33.33%, 2/3 up: 66.666..% -> 66.67%, and the same downwards
        assertEquals("33.33%", Drawer.formatRate(4, 3));
        assertEquals("66.67%", Drawer.formatRate(5, 3));
        assertEquals("-66.67%", Drawer.formatRate(1, 3));
    }

    @Test
    public void amountsShrinkToWanAndYi() {
        assertEquals("9999", Drawer.formatVolumnPrice(9999));
        assertEquals("12.3万", Drawer.formatVolumnPrice(123456));
        assertEquals("资金净流入12.35万", Drawer.formatZJL(123456));
        assertEquals("资金净流出1.50亿", Drawer.formatZJL(-150000000L));
        assertEquals("资金净流入0万", Drawer.formatZJL(0));
    }

    @Test
    public void timesArePaddedToTwoDigitFields() {
        assertEquals("09:30", Drawer.formatTime(930));
        assertEquals("2024-01-02 09:05:03", Drawer.formatTime(2024, 1, 2, 9, 5, 3));
        assertEquals("12.34", Drawer.format(123456L, 4, 2));
    }
}
