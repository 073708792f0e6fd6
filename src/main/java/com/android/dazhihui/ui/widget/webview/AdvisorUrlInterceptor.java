/*
 * Intercepts WebView link loads for the advisor host whose last query parameter is exactly
 * actID=100. Instead of loading the page, it takes the advisor value out of the URL and opens
 * ClinicContentScreen with that value as the "advisorId" extra.
 */
package com.android.dazhihui.ui.widget.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.dazhihui.ui.delegate.newtrade.portfolio.ClinicContentScreen;
import com.android.dazhihui.util.Functions;

class AdvisorUrlInterceptor implements DzhWebView.OnUrlLoadListener {
    AdvisorUrlInterceptor() {
    }

    /**
     * Returns true only after it has started the screen, which tells the WebView to skip the load.
     * Every other path returns false, so the URL loads as usual.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http://advisor.example") || !url.contains("actID")) {
            return false;
        }
        // Everything from "actID=" to the end must equal "actID=100", so actID has to be the final
        // parameter. "actID=1000" or "actID=100&x=1" both fall through.
        if (!url.substring(url.indexOf("actID=")).equals("actID=100")) {
            return false;
        }
        // advisor= must appear before &actID, else the link loads normally; for
        // "...?advisor=42&actID=100" this yields "42".
        int advisorStart = url.indexOf("advisor=");
        int actIdStart = url.indexOf("&actID");
        if (advisorStart < 0 || actIdStart < advisorStart) {
            return false;
        }
        String advisor = url.substring(advisorStart + "advisor=".length(), actIdStart);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("advisorId", advisor);
        intent.setClass(view.getContext(), ClinicContentScreen.class);
        intent.putExtras(bundle);
        Functions.startActivity(view.getContext(), intent);
        return true;
    }
}
