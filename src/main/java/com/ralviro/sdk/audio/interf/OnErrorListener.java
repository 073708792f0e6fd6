/*
 * Callback that receives a recording error as a text message.
 */
package com.ralviro.sdk.audio.interf;

public interface OnErrorListener {
    void onError(String error);
}
