/*
 * Box for slot 8. Its action string becomes the broadcast filter the base class registers, and
 * loading the class adds its map entries.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox8 extends BoxBoardCastReciver  {
    public static final int INDEX = 8;
    public static final String ACTION = "open.box8";

    static {
        // Both maps are keyed by ACTION and filled once, when the class is first initialized.
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers8);
        BuildConfig.netMap.put(ACTION, BuildConfig.net8);
    }

    @Override
    public int getProcessIndex() {
        return INDEX;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
