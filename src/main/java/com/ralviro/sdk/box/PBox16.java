/*
 * Broadcast receiver for box slot 16. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box16" to webViewContainers16 and net16 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox16 extends BoxBoardCastReciver {
    public static final int INDEX = 16;

    public static final String ACTION = "open.box16";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers16);
        BuildConfig.netMap.put(ACTION, BuildConfig.net16);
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
