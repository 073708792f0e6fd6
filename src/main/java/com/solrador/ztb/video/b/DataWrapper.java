/*
 * Holds a single UserAccount payload and exposes it read-only through getData.
 */
package com.solrador.ztb.video.b;

public class DataWrapper<T> {
    private UserAccount data;

    public UserAccount getData() {
        return data;
    }
}
