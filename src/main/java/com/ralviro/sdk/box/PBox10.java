/*
 * Broadcast receiver for box slot 10. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box10" to webViewContainers10 and net10 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox10 extends BoxBoardCastReciver {
    public static final int INDEX = 10;

    public static final String ACTION = "open.box10";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers10);
        BuildConfig.netMap.put(ACTION, BuildConfig.net10);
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
