/*
 * Checked exception with no message or cause, so only its type distinguishes it from the others.
 */
package com.ralviro.sdk.core.net.exception;

/**
 * Description:下载超时
 */
public class TimeOut extends Exception {
    public TimeOut() {
        super();
    }
}
