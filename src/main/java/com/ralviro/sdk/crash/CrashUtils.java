/*
 * Turns a throwable into text and gathers the device's build properties into a string map.
 */
package com.ralviro.sdk.crash;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashUtils {

    public static String getErrMsg(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // After the full trace, each cause in the chain is printed again on its own, starting from
        // the direct cause.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.flush();
        pw.close();
        return sw.toString();
    }

    public static Map<String, String> getAndroidOSMsg() {
        Map<String, String> r = new HashMap<>();
        // Later maps overwrite earlier ones on equal keys, so VERSION_CODES wins over VERSION, and
        // VERSION over Build.
        r.putAll(ReflectUtils.getFields(Build.class.getFields()));
        r.putAll(ReflectUtils.getFields(Build.VERSION.class.getFields()));
        r.putAll(ReflectUtils.getFields(Build.VERSION_CODES.class.getFields()));
        return r;
    }
}
