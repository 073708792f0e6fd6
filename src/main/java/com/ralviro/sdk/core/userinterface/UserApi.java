/*
 * Callback contract taking an API method name and a function string.
 */
package com.ralviro.sdk.core.userinterface;

public interface UserApi {
    void handle(String api_method, String func);
}
