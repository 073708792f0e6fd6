/*
 * Broadcast receiver for box slot 20. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box20" to webViewContainers20 and net20 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox20 extends BoxBoardCastReciver {
    public static final int INDEX = 20;

    public static final String ACTION = "open.box20";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers20);
        BuildConfig.netMap.put(ACTION, BuildConfig.net20);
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
