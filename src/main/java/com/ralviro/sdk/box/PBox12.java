/*
 * Broadcast receiver for box slot 12. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box12" to webViewContainers12 and net12 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox12 extends BoxBoardCastReciver {
    public static final int INDEX = 12;

    public static final String ACTION = "open.box12";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers12);
        BuildConfig.netMap.put(ACTION, BuildConfig.net12);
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
