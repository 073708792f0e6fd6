/*
 * Broadcast receiver for box slot 3. Its static block runs when the class is initialized, as
 * Class.forName does, and maps ACTION "open.box3" to webViewContainers3 and net3 in BuildConfig.
 */
package com.ralviro.sdk.box;

import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.core.BoxBoardCastReciver;

public class PBox3 extends BoxBoardCastReciver {
    public static final int INDEX = 3;

    public static final String ACTION = "open.box3";

    static {
        BuildConfig.containerMap.put(ACTION, BuildConfig.webViewContainers3);
        BuildConfig.netMap.put(ACTION, BuildConfig.net3);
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
