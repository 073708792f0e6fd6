/*
 * Receives the text result of a finished video session, or an error message.
 */
package com.jalvirex.mobile.account.base;

public interface IVideoCallback {

    public void onVideoFinish(String videoResult);

    public void onError(String errMsg);

}
