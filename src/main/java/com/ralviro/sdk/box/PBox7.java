/*
 * Box for slot 7. Its action string becomes the broadcast filter the base class registers, and
 * loading the class adds its map entries.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox7 extends BoxBoardCastReciver  {
    public static final int INDEX = 7;
    public static final String ACTION = "open.box7";

    static {
        // Both maps are keyed by ACTION and filled once, when the class is first initialized.
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers7);
        BuildConfig.netMap.put(ACTION, BuildConfig.net7);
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
