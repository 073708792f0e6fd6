package com.ralviro.sdk.core.webview;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OriginalWebChromeClient extends WebViewPermission {
    private IBoxCore box;
    /**
     * Holds chunks between block and invoke prompts. There is one buffer per client, so chunks
     * from two requests must not interleave.
     */
    private StringBuffer buffer = new StringBuffer();

    public OriginalWebChromeClient(IBoxCore box) {
        this.box = box;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, final String message,
                              String defaultValue, final JsPromptResult result) {
        Uri uri = Uri.parse(message);
        if ("ytw".equals(uri.getScheme()) && "block".equals(uri.getAuthority())) {
            Set<String> paramsKeys = uri.getQueryParameterNames();
            Map<String, String> paramsMap = new HashMap<>();
            for (String key : paramsKeys) {
                String value = uri.getQueryParameter(key);
                paramsMap.put(key, value);
            }
            buffer.append(paramsMap.get("data"));
            // Each chunk is answered with an empty result right away, so the page can send the
            // next one.
            result.confirm("");
            return true;
        } else if ("ytw".equals(uri.getScheme()) && "invoke".equals(uri.getAuthority())) {
            String invokeString = buffer.toString();
            // Reset before parsing, so an empty or unparseable invocation never carries over into
            // the next request.
            buffer.setLength(0);
            if (invokeString.length() == 0) {
                result.confirm("");
                return true;
            }
            Uri uriApi = Uri.parse(invokeString);
            if ("ytw".equals(uriApi.getScheme()) && "api".equals(uriApi.getAuthority())) {
                Set<String> paramsKeys = uriApi.getQueryParameterNames();
                Map<String, Object> paramsMap = new HashMap<>();
                for (String key : paramsKeys) {
                    // Matched case-insensitively. The value is stored as a parsed JSON object when
                    // parsing succeeds, and as the raw string otherwise.
                    if ("params".equalsIgnoreCase(key)) {
                        String value = uriApi.getQueryParameter(key);
                        try {
                            paramsMap.put(key, JSON.parseObject(value));
                        } catch (Exception e) {
                            paramsMap.put(key, value);
                        }
                    } else {
                        String value = uriApi.getQueryParameter(key);
                        paramsMap.put(key, value);
                    }
                }
                final GlobalMethodReq biz = GlobalMethodReq.getReqEntity(paramsMap);
                biz.setSync(true);
                // The prompt stays unanswered until the bridge calls confirm. Its value then
                // becomes the prompt's return value in the page.
                box.getIJSBridgeInvoker().invoke(biz, new IYTWJsPromptResult() {
                    @Override
                    public void confirm(String value) {
                        result.confirm(value);
                    }
                });
                return true;
            } else {
                result.confirm("");
                return true;
            }
        } else if ("ytw".equals(uri.getScheme()) && "test".equals(uri.getAuthority())) {
            // Echoes the whole message back unchanged.
            result.confirm(message);
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
