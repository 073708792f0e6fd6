/*
 * Holds a process-wide debug flag that any caller can set and read statically.
 */
package com.ralviro.sdk;

/**
 * 类描述: 开发者配置
 */
public class DeveloperConfig {
    private static boolean isDebug = false;

    public static void debug(boolean b) {
        isDebug = b;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
