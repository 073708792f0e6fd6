package com.android.dazhihui.ui.widget.stockchart;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.Locale;

/**
 * Chart value texts and colours that {@link Drawer} does not give itself: volumes come packed (top
 * 2 bits a shift of 16^n, see {@link Drawer#parseLong(int)}) and colours follow the sign of a change
 * against a base price.
 */
public class PriceFormatter {

    private PriceFormatter() {
    }

    // ---- prices ----

    public static String formatFloat(float value, int decimals) {
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
    }

    // ---- packed volumes ----

    /** The unpacked value as a plain digit string. */
    public static String formatLongVolume(int value) {
        return String.valueOf(Drawer.parseLong(value));
    }

    /** An already unpacked value as a plain digit string. */
    public static String formatLongVolume(long value) {
        return String.valueOf(value);
    }

    // ---- changes ----

    /** The colour of a price against the close: rise, fall, or flat (also when either is 0). */
    public static int computePercent(int value, int base) {
        return Drawer.getColor(value, base);
    }

    // ---- colours ----

    /** Turns a rise/fall/flat colour of one theme into the same meaning in the given theme. */
    public static int convertColor(ColorScheme scheme, int color) {
        int sign;
        if (color == Drawer.getColor(1) || color == Drawer.getColorWhite3(1)) {
            sign = 1;
        } else if (color == Drawer.getColor(-1) || color == Drawer.getColorWhite3(-1)) {
            sign = -1;
        } else if (color == Drawer.getColor(0) || color == Drawer.getColorWhite3(0)) {
            sign = 0;
        } else {
            return color;
        }
        return scheme == ColorScheme.WHITE ? Drawer.getColorWhite3(sign) : Drawer.getColor(sign);
    }

    // ---- time ----

    /** yyyyMMdd as "MM-dd". */
    public static String formatDate(int date) {
        int month = date / 100 % 100;
        int day = date % 100;
        return (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    // ---- texts ----

    /** 主力成本结论: 1 吸筹, 2 派发, else 观望. */
    public static String getResultText(long result) {
        if (result == 1) return "主力吸筹";
        if (result == 2) return "主力派发";
        return "主力观望";
    }

    /** The chart family of a stock, which chooses the chart pages shown for it. */
    public static StockChartFragment.StockType getStockType(StockVo stockVo) {
        if (stockVo == null) return StockChartFragment.StockType.NONE;
        int type = stockVo.getType();
        int marketType = stockVo.getMarketType();
        if (Functions.isGoldType(stockVo.getCode())) return StockChartFragment.StockType.STOCK_GOLD;
        if (Functions.isHLTStock(stockVo)) return StockChartFragment.StockType.HLT;
        if (Functions.isHKStock(type, marketType)) return StockChartFragment.StockType.STOCK_HK;
        if (Functions.isUSStock(type, marketType)) return StockChartFragment.StockType.STOCK_US;
        if (Functions.isIndexOrPlate(type, marketType)) return StockChartFragment.StockType.INDEX;
        if (Functions.isFundStock(type)) return StockChartFragment.StockType.FUND;
        if (Functions.isHsAStock(type, marketType)) return StockChartFragment.StockType.STOCK;
        if (Functions.isHsStock(type, marketType)) return StockChartFragment.StockType.STOCKH;
        return StockChartFragment.StockType.OTHERS;
    }
}
