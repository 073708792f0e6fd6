/*
 * Broadcast receiver for box slot 2. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box2" to webViewContainers2 and net2 in BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox2 extends BoxBoardCastReciver {
    public static final int INDEX = 2;

    public static final String ACTION = "open.box2";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers2);
        BuildConfig.netMap.put(ACTION, BuildConfig.net2);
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
