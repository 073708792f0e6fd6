/*
 * Dispatches a call named by class path and method name to JumpStockInvoker. For either of the two
 * recognised method names it builds a fresh invoker, gives it the id, action, context, payload and
 * app id, then calls the matching navigation method with appInfo. Any other class path or method
 * name does nothing.
 */
package com.ralviro.sdk.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.applets.JumpStockInvoker;

public class UserMethodRunner {

    public static void work(
            String methodClassPath, String methodName, Object parma,
            JSONObject appInfo, int id, String action,
            Context context, String appId
    ) throws Exception
    {
        // equals is called on the arguments, so methodClassPath and methodName must be non-null; a
        // null throws NullPointerException out through the throws clause.
        if (methodClassPath.equals("com.android.dazhihui.applets.JumpStockInvoker")) {
            if (methodName.equals("navigateToStock")) {
                JumpStockInvoker invoker = new JumpStockInvoker();
                // All setters run before the navigation call, so the invoker holds its context,
                // payload and ids when it acts.
                invoker.setId(id);
                invoker.setAction(action);
                invoker.setContext(context);
                invoker.setContent(parma);
                invoker.setAppId(appId);
                invoker.navigateToStock(appInfo);
            }

            if (methodName.equals("navigateToDZHLogin")) {
                JumpStockInvoker invoker = new JumpStockInvoker();
                invoker.setId(id);
                invoker.setAction(action);
                invoker.setContext(context);
                invoker.setContent(parma);
                invoker.setAppId(appId);
                invoker.navigateToDZHLogin(appInfo);
            }
        }
    }


}
