/*
 * Keeps the package name given to init in a static field.
 */
package com.obrito.lib.core.uti;

/**
 * 运行设置：初始化时记下应用包名
 */
public class SettingProperties {

    private static String sPackageName;

    public static void init(String packageName) {
        sPackageName = packageName;
    }
}
