/*
 * Broadcast receiver for box slot 21, with process index 21. Its static block runs when the class
 * is initialized and maps ACTION "open.box21" to webViewContainers1 and net1 in BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox21 extends BoxBoardCastReciver {
    public static final int INDEX = 21;

    public static final String ACTION = "open.box21";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers1);
        BuildConfig.netMap.put(ACTION, BuildConfig.net1);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public int getProcessIndex() {
        return INDEX;
    }
}
