/*
 * Formats data for crash logs: objects as JSON through the shared Gson, maps as one key:value line
 * each.
 */
package com.ralviro.sdk.crash;

import com.ralviro.sdk.core.utils.Utils;

import java.util.Map;

public class PrintFormatUtils {
    public static String getJsonStr(Object d) {
        return Utils.getGson().toJson(d);
    }

    public static String getResultLineByLine(Map<String, String> info) {
        StringBuffer sb = new StringBuffer();
        for (String key : info.keySet()) {
            // A null value appears as "null"; line order follows the map's iteration order.
            sb.append(key).append(":").append(info.get(key)).append("\n");
        }
        return sb.toString();
    }
}
