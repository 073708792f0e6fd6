// Stands in for the X5 prompt result: confirm hands the answer on to the system web view.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }

    public void confirm(String value) {
        ((android.webkit.JsPromptResult) result).confirm(value);
    }
}
