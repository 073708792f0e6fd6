/*
 * Formats a date held as an eight-digit number in yyyyMMdd form, as "yyyy/MM/dd" in getTime or
 * "yyyy-MM-dd" in getTime2, and returns "--" for any other digit count.
 */
package com.android.dazhihui.util;

public class GGTUtil {
    public static String getTime(long time) {

        // The sign is dropped first, so a negative value formats the same as its positive.
        time = Math.abs(time);
        int i = String.valueOf(time).length();

        // Only the digit count is checked, not the field ranges: 12340506 gives year 1234, month
        // 05, day 06, and 7- or 9-digit values give "--".
        if (i == 8) {
            int year = (int) (time / 10000);
            int month = (int) (time % 10000 / 100);
            int day = (int) (time % 100);

            StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("/");

            // Month and day are always below 100 here, so one leading zero is enough to pad them
            // to two digits.
            if (month < 10) {
                sb.append(0);
            }
            sb.append(month);
            sb.append("/");

            if (day < 10) {
                sb.append(0);
            }
            sb.append(day);

            return sb.toString();
        } else {
            return "--";
        }

    }


    /**
     * The same as getTime, with "-" as the separator: 12340506 gives "1234-05-06".
     */
    public static String getTime2(long time) {

        time = Math.abs(time);
        int i = String.valueOf(time).length();
        if (i == 8) {
            int year = (int) (time / 10000);
            int month = (int) (time % 10000 / 100);
            int day = (int) (time % 100);

            StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("-");

            if (month < 10) {
                sb.append(0);
            }
            sb.append(month);
            sb.append("-");

            if (day < 10) {
                sb.append(0);
            }
            sb.append(day);

            return sb.toString();
        } else {
            return "--";
        }

    }
}
