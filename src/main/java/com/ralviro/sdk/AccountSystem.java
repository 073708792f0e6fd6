/*
 * Supplies the current user's UserInfo, possibly failing with any exception.
 */
package com.ralviro.sdk;

public interface AccountSystem {
    public UserInfo getCurrentUser() throws Exception;
}
