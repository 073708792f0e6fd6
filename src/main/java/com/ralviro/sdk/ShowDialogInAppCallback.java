/*
 * Single-method callback that hands the implementer the chosen answer as a string.
 */
package com.ralviro.sdk;

public interface ShowDialogInAppCallback {
    void onClick(String yesOrNo);
}
