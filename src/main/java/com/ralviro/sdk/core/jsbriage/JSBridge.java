package com.ralviro.sdk.core.jsbriage;

import com.ralviro.sdk.core.interf.IBoxCore;

/**
 * js interface and native invoke js function
 */
public class JSBridge extends JSBridgeCallbackImpl {

    public JSBridge(IBoxCore box) {
        super(box);
    }

}
