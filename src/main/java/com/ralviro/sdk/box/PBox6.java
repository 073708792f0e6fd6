/*
 * Box for slot 6. Its action string becomes the broadcast filter the base class registers, and
 * loading the class adds its map entries.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox6 extends BoxBoardCastReciver  {
    public static final int INDEX = 6;
    public static final String ACTION = "open.box6";

    static {
        // Both maps are keyed by ACTION and filled once, when the class is first initialized.
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers6);
        BuildConfig.netMap.put(ACTION, BuildConfig.net6);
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
