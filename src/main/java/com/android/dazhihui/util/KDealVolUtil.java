/*
 * Turns volume counts and amounts into short display strings with 万 (10^4), 亿 (10^8) and 万亿
 * (10^12) suffixes. Most methods treat the input as hundredths. They divide by 100, then pick a
 * unit and a decimal count from the number's size. They do this either through DecimalFormat or by
 * adding half of the last kept place and cutting digits off the decimal string.
 * deleteEndPositionZero trims trailing zeros for several of them, and df is the only shared state.
 */
package com.android.dazhihui.util;

import android.support.annotation.IntRange;

import java.math.RoundingMode;
import java.text.DecimalFormat;

class KDealVolUtil {
    /**
     * One-decimal pattern for formatPriceGu and formatPriceHand. No rounding mode is set, so
     * DecimalFormat rounds half-even and 1.25 gives "1.2".
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Both flags are true, so each check that combines them reduces to isUseWan. Zeros are trimmed
     * only when isUseWan is true, and it has no other effect in these methods.
     */
    private static final boolean DELETE_END_ZERO_1 = true;
    private static final boolean DELETE_END_ZERO_2 = true;

    /*
        "用于成交队列显示，需要的返回万，亿"
     */
    static String formatDealQueueVolumnGu(long volumn) {
        // Zero shows as "-". From 100000 up the value is cut to whole 万 without rounding, so
        // 123456 gives "12万"; smaller values show their plain digits.
        if (volumn == 0) {
            return "-";
        }
        if (volumn >= 100000) {
            return String.valueOf(volumn / 10000) + "万";
        }
        return String.valueOf(volumn);
    }

    /**
     * Zero shows as "-". From 100000 up, input/100 drops its remainder, so 123456 gives "1234".
     * Smaller values keep two half-up decimals with trailing zeros trimmed, so 1230 gives "12.3"
     * and 1200 gives "12".
     */
    static String formatDealQueueVolumnHand(long volumn) {
        if (volumn == 0) {
            return "-";
        }
        if (volumn >= 100000) {
            return String.valueOf(volumn / 100);
        }
        DecimalFormat f1 = new DecimalFormat();
        f1.applyPattern("0.00");
        f1.setRoundingMode(RoundingMode.HALF_UP);
        return deleteEndPositionZero(f1.format((1.0 * volumn / 100)));
    }

    /*
        返回股单位数量的字符串
     */
    static String formatVolGuAutoLength(String volumnStr, boolean isUseWan, boolean isUseFiveAfter) {
        // Only the literal "0" returns early; other text that parses to zero, such as "00", goes
        // through the bands below.
        if ("0".equals(volumnStr)) {
            return volumnStr;
        }
        // Bands follow the string's character count, not the value, so a sign or leading zeros
        // shift a number's band. Each cut below uses the rounded string's own length, so a carry
        // such as 999999 + 50 = 1000049 still gives "10000".
        int length = volumnStr.length();
        long volumn;
        // Text that Long cannot parse comes back unchanged.
        try {
            volumn = Long.valueOf(volumnStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return volumnStr;
        }
        StringBuffer tmp = null;
        // Up to four characters show input/100 with two half-up decimals. "1200" gives "12.00", or
        // "12" when isUseWan is true.
        if (length < 5) {
            DecimalFormat f1 = new DecimalFormat();
            f1.applyPattern("0.00");
            f1.setRoundingMode(RoundingMode.HALF_UP);
            String resultStr = f1.format((1.0 * volumn / 100));
            if (DELETE_END_ZERO_1 && isUseWan == DELETE_END_ZERO_2) {
                return deleteEndPositionZero(resultStr);
            }
            return resultStr;
        }
        if (length == 5) {
            String str;
            // Adding half of the first dropped digit's place makes the truncation below round half
            // up, e.g. 12345 + 5 = 12350 gives "123.5". A carry that adds a digit (99995 becomes
            // 100000) is handled, since the cut uses the rounded string's length.
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 5);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            // The kept digits are the whole part of input/100, and the first dropped digit becomes
            // the single decimal.
            sb.delete(str.length() - 2, str.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 1));
            if (!DELETE_END_ZERO_1 || isUseWan != DELETE_END_ZERO_2) {
                return sb.toString();
            }
            return deleteEndPositionZero(sb.toString());
        } else if (length == 6) {
            StringBuffer sb;
            // Six characters show whole input/100, rounded by adding 50, so 123456 gives "1235".
            if (isUseFiveAfter) {
                sb = new StringBuffer(String.valueOf(volumn + 50));
            } else {
                sb = new StringBuffer(String.valueOf(volumn));
            }
            sb.delete(sb.length() - 2, sb.length());
            tmp = sb;

        } else if (length <= 8) {
            String str;
            // Seven or eight characters show input/10^6 in 万 with two decimals. 5000 is half the
            // last kept place, so 1234567 becomes 1239567 and gives "1.23万".
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 5000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 6, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 2)).append("万");
            tmp = sb;

        } else if (length == 9) {
            String str;
            // One decimal of 万, so half a place is 50000; 123456789 gives "123.5万".
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 50000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 6, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 1)).append("万");
            tmp = sb;

        } else if (length == 10) {
            StringBuffer sb;
            // Whole 万, rounded with 500000; 1234567890 gives "1235万".
            if (isUseFiveAfter) {
                sb = new StringBuffer(String.valueOf(volumn + 500000));
            } else {
                sb = new StringBuffer(String.valueOf(volumn));
            }
            sb.delete(sb.length() - 6, sb.length());
            sb.append("万");
            tmp = sb;
        } else if (length <= 12) {
            String str;
            // Eleven or twelve characters show input/10^10 in 亿 with two decimals; 12345678901
            // gives "1.23亿".
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 50000000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 10, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 2)).append("亿");
            tmp = sb;

        } else if (length == 13) {
            String str;
            // Thirteen characters give one decimal of 亿, rounding with half of 10^9.
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 500000000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 10, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 1)).append("亿");
            tmp = sb;

        } else if (length == 14) {
            StringBuffer sb;
            // Fourteen characters give whole 亿, rounding with half of 10^10.
            if (isUseFiveAfter) {
                sb = new StringBuffer(String.valueOf(volumn + 5000000000L));
            } else {
                sb = new StringBuffer(String.valueOf(volumn));
            }
            sb.delete(sb.length() - 10, sb.length());
            sb.append("亿");
            tmp = sb;
        } else {
            String str;
            // Fifteen or more characters show input/10^14 in 万亿 with two decimals; 123456789012345
            // gives "1.23万亿".
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 500000000000L);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 14, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 2)).append("万亿");
            tmp = sb;
        }
        // Bands from six characters up return without trimming zeros, so "1.20万" keeps its zero.
        return tmp.toString();
    }

    /*
        返回股单位数量的字符串
     */
    static String formatVolGuAutoLength2(String volumnStr, boolean isUseWan, boolean isUseFiveAfter, @IntRange(from = 5) int fullNumberLength) {
        if ("0".equals(volumnStr)) {
            return volumnStr;
        }
        int length = volumnStr.length();
        long volumn;
        try {
            volumn = Long.valueOf(volumnStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return volumnStr;
        }
        StringBuffer tmp = null;
        // Unlike formatVolGuAutoLength, every length up to fullNumberLength (at least 5) gets the
        // plain two-decimal form, and the matching bands below are skipped. With 6, "123456" gives
        // "1234.56" instead of "1235".
        if (length <= fullNumberLength) {
            // 将volumnStr作为股处理,保留两位小数
            DecimalFormat f1 = new DecimalFormat();
            f1.applyPattern("0.00");
            f1.setRoundingMode(RoundingMode.HALF_UP);
            String resultStr = f1.format((1.0 * volumn / 100));
            if (DELETE_END_ZERO_1 && isUseWan == DELETE_END_ZERO_2) {
                return deleteEndPositionZero(resultStr);
            }
            return resultStr;
        }

        // Above fullNumberLength, the bands, cut points and half-unit rounding match
        // formatVolGuAutoLength.
        if (length == 6) {
            StringBuffer sb;
            if (isUseFiveAfter) {
                sb = new StringBuffer(String.valueOf(volumn + 50));
            } else {
                sb = new StringBuffer(String.valueOf(volumn));
            }
            sb.delete(sb.length() - 2, sb.length());
            tmp = sb;

        } else if (length <= 8) {
            String str;
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 5000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(str.length() - 6, str.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 2)).append("万");
            tmp = sb;

        } else if (length == 9) {
            String str;
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 50000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 6, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 1)).append("万");
            tmp = sb;

        } else if (length == 10) {
            StringBuffer sb;
            if (isUseFiveAfter) {
                sb = new StringBuffer(String.valueOf(volumn + 500000));
            } else {
                sb = new StringBuffer(String.valueOf(volumn));
            }
            sb.delete(sb.length() - 6, sb.length());
            sb.append("万");
            tmp = sb;
        } else if (length <= 12) {
            String str;
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 50000000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 10, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 2)).append("亿");
            tmp = sb;

        } else if (length == 13) {
            String str;
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 500000000);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 10, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 1)).append("亿");
            tmp = sb;

        } else if (length == 14) {
            StringBuffer sb;
            if (isUseFiveAfter) {
                sb = new StringBuffer(String.valueOf(volumn + 5000000000L));
            } else {
                sb = new StringBuffer(String.valueOf(volumn));
            }
            sb.delete(sb.length() - 10, sb.length());
            sb.append("亿");
            tmp = sb;
        } else {
            String str;
            if (isUseFiveAfter) {
                str = String.valueOf(volumn + 500000000000L);
            } else {
                str = String.valueOf(volumn);
            }
            StringBuffer sb = new StringBuffer(str);
            sb.delete(sb.length() - 14, sb.length());
            int len = sb.length();
            sb.append(".").append(str.substring(len, len + 2)).append("万亿");
            tmp = sb;
        }
        return tmp.toString();
    }

    /*
        该方法需要自动用万，亿为单位的价格
     */
    static String formatPriceGu(String volumnStr) {
        // From 10^4 to below 10^8 this shows one decimal of 万, so 12345 gives "1.2万". From 10^8 up
        // it shows whole 亿 by integer division, so 250000000 gives "2亿". Smaller values, negatives
        // and unparsable text come back as given.
        try {
            long volumn = Long.parseLong(volumnStr);
            String result = volumnStr;
            if (volumn >= 10000 && volumn < 100000000) {
                result = KDealVolUtil.df.format(1.0f * volumn / 10000) + "万";
            } else if (volumn >= 100000000) {
                result = volumn / 100000000 + "亿";
            }
            return result;
        } catch (Exception e) {
        }
        return volumnStr;
    }

    /*
       该方法需要自动用万，亿为单位的价格
    */
    static String formatPriceHand(String volumnStr) {
        // Treats input as hundredths. Below 10^6 it shows input/100 with zeros trimmed, so 12300
        // gives "123". Below 10^10 it shows one decimal of 万, so 123456789 gives "123.5万". Above
        // that it shows whole 亿.
        try {
            long volumn = Long.parseLong(volumnStr);
            String result = volumnStr;
            if (volumn < 1000000) {
                DecimalFormat f1 = new DecimalFormat();
                f1.applyPattern("0.00");
                result = deleteEndPositionZero(f1.format((1.0f * volumn / 100)));
            } else if (volumn < 10000000000L)
                result = KDealVolUtil.df.format(1.0f * volumn / 100 / 10000) + "万";
            else {
                result = volumn / 100 / 10000 / 10000 + "亿";
            }
            return result;
        } catch (Exception e) {
        }
        return volumnStr;
    }

    /**
     * Only strings with a dot past the first character change, so "100" keeps its zeros. The
     * anchored pattern strips every trailing zero and then a dangling dot: "12.50" gives "12.5"
     * and "12.00" gives "12".
     */
    static private String deleteEndPositionZero(String s) {
        if (null != s && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", ""); //去掉多余的0
            s = s.replaceAll("[.]$", ""); //如最后一位是.则去掉
        }
        return s;
    }


    /**
     * Treats input as hundredths and passes the scaled value with a decimal count to
     * Drawer.formatNumber. For example, 123456789 sits between 10^8 and 10^9, so it goes in as
     * 123.456789 with one decimal and 万 appended. Negatives always take the first band, and the
     * last three bands use the digit count, so 13 digits means one decimal of 亿.
     */
    static String formatLongNum(long l) {
        String v = String.valueOf(l);
        String b;
        // 不足万 2位小数
        if (l < 10000) {
            b = Drawer.formatNumber(l / (double) 100, 2);
            // Only this first band trims trailing zeros; the others keep the decimals they were
            // given.
            b = deleteEndPositionZero(b);
        }
        // 万-十万 1位小数
        else if (l < 1000000 / 10) {
            b = Drawer.formatNumber(l / (double) 100, 1);
        }
        // 十万-百万 0位小数
        else if (l < 1000000) {
            b = Drawer.formatNumber(l / (double) 100, 0);
        }
        // 百万-千万 2位小数
        else if (l < 1000000 * 100) {
            b = Drawer.formatNumber(l / 10000.0 / (double) 100, 2) + "万";
        }
        // 千万-百千万 1位小数
        else if (l < 1000000 * 1000) {
            b = Drawer.formatNumber(l / 10000.0 / (double) 100, 1) + "万";
        }

        // 0位小数
        else if (l < 1000000L * 10000) {
            b = Drawer.formatNumber(l / 10000.0 / (double) 100, 0) + "万";
        }
        // 2位小数
        else if (v.length() < 13) {
            b = Drawer.formatNumber(l / 10000.0 / 10000 / (double) 100, 2) + "亿";
        }
        // 十亿 1位小数
        else if (v.length() == 13) {
            b = Drawer.formatNumber(l / 10000.0 / 10000 / (double) 100, 1) + "亿";
        }
        // 百亿- 0位小数
        else {
            b = Drawer.formatNumber(l / 10000.0 / 10000 / (double) 100, 0) + "亿";
        }

        return b;
    }
}
