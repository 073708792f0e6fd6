/*
 * Implements invoke as a three-stage lookup: the AutoDispath table, then a switch for the launch
 * event, then invokeUserMethod. A request that none of these handles gets a reply envelope with no
 * data.
 */
package com.ralviro.sdk.core.jsbriage;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public abstract class JSBridgeDispath extends JSBridgeCore {
    public JSBridgeDispath(IBoxCore box) {
        super(box);
    }
    @Override
    public void invoke(final GlobalMethodReq miniAppReq,final IYTWJsPromptResult jsPromptResult) {
        try{
            LogWriter.D("method",miniAppReq.getMethod());
            LogWriter.printTime();

            if (!AutoDispath.invoke(miniAppReq,jsPromptResult,JSBridgeDispath.this)) {
                switch (miniAppReq.getMethod()){
                    case "event__onAppLaunched":
                        box.getEvent().event_onAppLaunched(miniAppReq,jsPromptResult);
                        break;
                    default:
                        if (!invokeUserMethod(miniAppReq,jsPromptResult))
                        {
                            callback(miniAppReq,jsPromptResult);
                        }
                        break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // Any exception from a stage is logged and answered with an error reply, unless
            // isExpend() shows that expend() was already called on the request.
            if (!miniAppReq.isExpend())
                callback(miniAppReq,ex,jsPromptResult);
        }

    }
}
