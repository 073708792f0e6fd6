/*
 * Broadcast receiver for box slot 15. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box15" to webViewContainers15 and net15 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox15 extends BoxBoardCastReciver {
    public static final int INDEX = 15;

    public static final String ACTION = "open.box15";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers15);
        BuildConfig.netMap.put(ACTION, BuildConfig.net15);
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
