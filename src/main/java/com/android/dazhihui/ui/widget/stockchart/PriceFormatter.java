package com.android.dazhihui.ui.widget.stockchart;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.Locale;

/**
 * Formatting of the quote values of the charts: prices are fixed-point integers with a decimal
 * length, volumes come packed (top 2 bits a shift of 16^n, see {@link Drawer#parseLong(int)}),
 * rates are worked out against a base price and colours follow the sign of a change.
 */
public class PriceFormatter {

    private PriceFormatter() {
    }

    // ---- prices ----

    /** 价格, 0 显示 "--" */
    public static String formatPrice(int value, int decimalLen) {
        return Drawer.formatPrice(value, decimalLen);
    }

    public static String formatPrice(long value, int decimalLen) {
        return Drawer.formatPrice(value, decimalLen);
    }

    public static String formatAveragePrice(int value, int decimalLen) {
        return Drawer.formatPrice(value, decimalLen);
    }

    public static String formatValue(int value, int decimalLen) {
        return Drawer.formatPrice(value, decimalLen);
    }

    /** Fixed-point value with decimalLen decimals, 0 included. Example: format(12345, 2) is "123.45". */
    public static String format(int value, int decimalLen) {
        return Drawer.format(value, decimalLen);
    }

    public static String format(long value, int decimalLen) {
        return Drawer.format(value, decimalLen);
    }

    public static String formatDecimal(int value, int decimalLen) {
        return Drawer.format(value, decimalLen);
    }

    public static String formatDecimal(long value, int decimalLen) {
        return Drawer.format(value, decimalLen);
    }

    public static String formatFloat(float value, int decimals) {
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
    }

    // ---- packed volumes ----

    /** Unpacks a compressed value (magnitude * 16^n). */
    public static long decodeLong(int value) {
        return Drawer.parseLong(value);
    }

    public static long unpackLong(int value) {
        return Drawer.parseLong(value);
    }

    public static long toLong(int value) {
        return Drawer.parseLong(value);
    }

    public static long scaleToLong(int value) {
        return Drawer.parseLong(value);
    }

    public static long parseLong(int value) {
        return Drawer.parseLong(value);
    }

    public static long convert(int value) {
        return Drawer.parseLong(value);
    }

    public static long decodeVolume(int value) {
        return Drawer.parseLong(value);
    }

    public static long parseVolume(int value) {
        return Drawer.parseLong(value);
    }

    public static long _10000PriceValue(int value) {
        return Drawer.parseLong(value);
    }

    public static long toLongValue(int value) {
        return Drawer.parseLong(value);
    }

    public static long toDisplayValue(int value) {
        return Drawer.parseLong(value);
    }

    public static long toPrice(int value) {
        return Drawer.parseLong(value);
    }

    public static long format(int value) {
        return Drawer.parseLong(value);
    }

    /** The unpacked value as a plain digit string. */
    public static String formatLongVolume(int value) {
        return String.valueOf(Drawer.parseLong(value));
    }

    /** An already unpacked value as a plain digit string. */
    public static String formatLongVolume(long value) {
        return String.valueOf(value);
    }

    public static String convert(long value) {
        return String.valueOf(value);
    }

    // ---- volumes as digit strings, 0 is "--" ----

    public static String formatVolume(int volume) {
        return Drawer.formatVolumn(volume);
    }

    public static String formatVolume(long volume) {
        return Drawer.formatVolumn(volume);
    }

    public static String formatLong(long volume) {
        return Drawer.formatVolumn(volume);
    }

    public static String formatNumber(int volume) {
        return Drawer.formatVolumn(volume);
    }

    public static String formatNumber(long volume) {
        return Drawer.formatVolumn(volume);
    }

    public static String format(long volume) {
        return Drawer.formatVolumn(volume);
    }

    // ---- changes and rates ----

    /** 涨跌幅: (value - base) / base in percent, "--" when either is 0. */
    public static String formatChangeRate(int value, int base) {
        return Drawer.formatRate(value, base);
    }

    public static String formatChangeRate(long value, long base) {
        return Drawer.formatRate(value, base);
    }

    public static String formatChange(long value, long base) {
        return Drawer.formatRate(value, base);
    }

    public static String formatChangePercent(long value, long base) {
        return Drawer.formatRate(value, base);
    }

    public static String formatRate(int value, int base) {
        return Drawer.formatRate(value, base);
    }

    public static String formatRate(long value, long base) {
        return Drawer.formatRate(value, base);
    }

    /** 换手率 style rate of value against base. */
    public static String formatVolumeWithBase(long value, long base) {
        return Drawer.formatRate(value, base);
    }

    /** 涨跌额: value - base with decimalLen decimals, "--" when either is 0. */
    public static String formatChange(int value, int base, int decimalLen) {
        return Drawer.formatDelta(value, base, decimalLen);
    }

    public static String formatPercent(int value, int base, int decimalLen) {
        return Drawer.formatDelta(value, base, decimalLen);
    }

    /** A difference taken as a percent of base, "--" when base is 0. */
    public static String formatPercent(int diff, int base) {
        return Drawer.formatPercent(diff, base);
    }

    public static String formatPercent(long diff, long base) {
        return Drawer.formatPercent(diff, base);
    }

    /** 振幅 */
    public static String formatAmplitude(int diff, int base) {
        return Drawer.formatPercent(diff, base);
    }

    public static String formatAmplitude(long diff, long base) {
        return Drawer.formatPercent(diff, base);
    }

    public static String formatDiff(int diff, int base) {
        return Drawer.formatPercent(diff, base);
    }

    public static String formatDiff(long diff, long base) {
        return Drawer.formatPercent(diff, base);
    }

    /** Rate of value against base in 1/10000, rounded. */
    public static int computePercent(int value, int base) {
        return (int) Drawer.getRate(value, base);
    }

    public static int calcRate(int value, int base) {
        return (int) Drawer.getRate(value, base);
    }

    public static int calcPriceRatio(int value, int base) {
        return (int) Drawer.getRate(value, base);
    }

    // ---- colours ----

    /** Red above base, green below, grey when equal or either is 0. */
    public static int getPriceColor(int value, int base) {
        return Drawer.getColor(value, base);
    }

    public static int getPriceColor(long value, long base) {
        return Drawer.getColor(value == 0 || base == 0 ? 0 : value - base);
    }

    public static int getColor(int value, int base) {
        return Drawer.getColor(value, base);
    }

    public static int getColor(long value, long base) {
        return getPriceColor(value, base);
    }

    public static int colorOf(int value, int base) {
        return Drawer.getColor(value, base);
    }

    public static int getPriceFlag(int value, int base) {
        return Drawer.getColor(value, base);
    }

    /** Colour of a signed change. */
    public static int getColor(int sign) {
        return Drawer.getColor(sign);
    }

    public static int getSignColor(int sign) {
        return Drawer.getColor(sign);
    }

    public static int getTrendColor(int sign) {
        return Drawer.getColor(sign);
    }

    public static int colorOfChange(int change) {
        return Drawer.getColor(change);
    }

    public static int getChangeColor(int change) {
        return Drawer.getColor(change);
    }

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

    /** HHMM as "HH:MM". */
    public static String formatTime(int time) {
        return Drawer.formatTime(time);
    }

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

    public static String getStatusText(long result) {
        return getResultText(result);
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
