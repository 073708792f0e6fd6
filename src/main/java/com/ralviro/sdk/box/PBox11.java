/*
 * Broadcast receiver for box slot 11. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box11" to webViewContainers11 and net11 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox11 extends BoxBoardCastReciver {
    public static final int INDEX = 11;

    public static final String ACTION = "open.box11";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers11);
        BuildConfig.netMap.put(ACTION, BuildConfig.net11);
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
