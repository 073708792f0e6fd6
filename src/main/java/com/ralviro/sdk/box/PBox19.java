/*
 * Broadcast receiver for box slot 19. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box19" to webViewContainers19 and net19 in
 * BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox19 extends BoxBoardCastReciver {
    public static final int INDEX = 19;

    public static final String ACTION = "open.box19";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers19);
        BuildConfig.netMap.put(ACTION, BuildConfig.net19);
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
