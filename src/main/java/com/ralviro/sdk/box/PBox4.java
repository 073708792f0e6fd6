/*
 * Broadcast receiver for box slot 4. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box4" to webViewContainers4 and net4 in BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox4 extends BoxBoardCastReciver {
    public static final int INDEX = 4;

    public static final String ACTION = "open.box4";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers4);
        BuildConfig.netMap.put(ACTION, BuildConfig.net4);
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
