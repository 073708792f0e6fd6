/*
 * Broadcast receiver for box slot 13. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box13" to webViewContainers13 and net13 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox13 extends BoxBoardCastReciver {
    public static final int INDEX = 13;

    public static final String ACTION = "open.box13";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers13);
        BuildConfig.netMap.put(ACTION, BuildConfig.net13);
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
