/*
 * Gathers the box's runners: getters for MTC_CRunner and MTC_Method, and getCMC, which returns a T
 * for the Class<T> passed.
 */
package com.ralviro.sdk.core.interf;

import com.ralviro.sdk.core.auto.boardcast.MTC_CRunner;
import com.ralviro.sdk.core.cmd.MTC_Method;

/**
 * BoxCore所有运行的CMRunner 汇总
 */
public interface ICMRunner {
    MTC_CRunner getMTC_CRunner();

    MTC_Method getMTC_method();

    <T> T getCMC(Class<T> value);
}
