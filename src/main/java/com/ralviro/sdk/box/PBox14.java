/*
 * Broadcast receiver for box slot 14. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box14" to webViewContainers14 and net14 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox14 extends BoxBoardCastReciver {
    public static final int INDEX = 14;

    public static final String ACTION = "open.box14";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers14);
        BuildConfig.netMap.put(ACTION, BuildConfig.net14);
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
