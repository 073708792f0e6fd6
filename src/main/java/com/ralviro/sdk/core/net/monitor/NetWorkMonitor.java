/*
 * Runtime-visible marker, readable by reflection, for methods that take a NetWorkState;
 * monitorFilter lists the states of interest and defaults to all five enum values.
 */
package com.ralviro.sdk.core.net.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetWorkMonitor {
    /**
     * 过滤网络状态变化
     */
    NetWorkState[] monitorFilter() default {
            NetWorkState.G2,
            NetWorkState.G3,
            NetWorkState.G4,
            NetWorkState.WIFI,
            NetWorkState.NONE
    };
}
