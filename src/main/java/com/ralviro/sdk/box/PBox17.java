/*
 * Broadcast receiver for box slot 17. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box17" to webViewContainers17 and net17 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox17 extends BoxBoardCastReciver {
    public static final int INDEX = 17;

    public static final String ACTION = "open.box17";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers17);
        BuildConfig.netMap.put(ACTION, BuildConfig.net17);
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
