/*
 * Maps fixed ad codes to slot numbers: 205–208 to 1, 9, 16, 24 and 224–228 to 2, 3, 10, 17, 25.
 * Any other code gives -1.
 */
package com.android.dazhihui.util;

public class AdPositionUtil {
    public static int getPosition(int code) {
        int position = -1;
        switch (code) {
            case 205:
                return 1;
            case 206:
                return 9;
            case 207:
                return 16;
            case 208:
                return 24;
            default:
                // Codes outside the first group land in this nested switch, and position is
                // returned only here as the -1 fallback.
                switch (code) {
                    case 224:
                        return 2;
                    case 225:
                        return 3;
                    case 226:
                        return 10;
                    case 227:
                        return 17;
                    case 228:
                        return 25;
                    default:
                        return position;
                }
        }
    }
}
