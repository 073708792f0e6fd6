/*
 * Contract for reporting: three lifecycle hooks take no arguments, and three bridge handlers take
 * the request plus the JS callback they answer.
 */
package com.ralviro.sdk.core.report.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IReportEvent {
    void system_onAppLaunched();
    void system_onAppClosed();
    void onResume();
    void reportMonitor(GlobalMethodReq request, IYTWJsPromptResult callback);
    void reportAnalytics(GlobalMethodReq request, IYTWJsPromptResult callback);
    void pageChanged(GlobalMethodReq request, IYTWJsPromptResult callback);
}
