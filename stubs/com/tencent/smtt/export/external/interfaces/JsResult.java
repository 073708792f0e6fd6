// Stands in for the X5 JavaScript dialog result, over the system web view's result.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {

    final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }
}
