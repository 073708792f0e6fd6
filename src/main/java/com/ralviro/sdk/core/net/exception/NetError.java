/*
 * Checked exception with no message or cause, so only its type tells it apart.
 */
package com.ralviro.sdk.core.net.exception;

/**
 * Description:无网络
 */
public class NetError extends Exception {

    public NetError() {
        super();
    }
}
