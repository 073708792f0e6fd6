/*
 * Declares two no-argument notifications: onSuccess and onFair.
 */
package com.jalvirex.mobile.account.base;

public interface PluginCallback {
    void onSuccess();
    void onFair();
}
