/*
 * Callback told of an uncaught throwable before the crash is logged.
 */
package com.ralviro.sdk.crash.intef;

public interface CrashListener {
    void whenCrash(Throwable crashMsg);
}
