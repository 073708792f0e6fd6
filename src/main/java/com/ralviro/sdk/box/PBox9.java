/*
 * Box for slot 9. Its action string becomes the broadcast filter the base class registers, and
 * loading the class adds its map entries.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox9 extends BoxBoardCastReciver  {
    public static final int INDEX = 9;
    public static final String ACTION = "open.box9";

    static {
        // Both maps are keyed by ACTION and filled once, when the class is first initialized.
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers9);
        BuildConfig.netMap.put(ACTION, BuildConfig.net9);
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
