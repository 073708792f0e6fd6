/*
 * Broadcast receiver for box slot 18. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box18" to webViewContainers18 and net18 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox18 extends BoxBoardCastReciver {
    public static final int INDEX = 18;

    public static final String ACTION = "open.box18";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers18);
        BuildConfig.netMap.put(ACTION, BuildConfig.net18);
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
