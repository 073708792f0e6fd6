/*
 * Holds test hooks for the box activity. The three lifecycle overrides are empty. The private
 * helpers reload the current URL, run JavaScript in the web view through javascript: URLs, switch
 * the window's fullscreen flags on or off, and call the login, logout, change and test methods of
 * CTM_MethodCMC.
 */
package com.ralviro.sdk.core;

import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.utils.ShakeDialog;
import com.ralviro.sdk.core.webview.cookies.X5CookieManager;

public abstract class BoxTestCase extends BoxMain {
    private ShakeDialog shakeDialog;

    @Override
    public void initBoxTestCase() {
    }

    @Override
    public void onResumeTestCase() {

    }

    @Override
    public void onPauseTestCase() {

    }

    private static void logCookies() {
        // Logs the cookie string that X5CookieManager holds for a fixed URL under the tag "kkk--".
        Log.v("kkk--", "" + X5CookieManager.getInstance().getCookiesStr("http://www.baidu.com/asd/"));
    }


    private void reloadUrl() {
        getBoxCore().getWebViewContainers().loadUrl(getUrl());
    }

    private void reloadUrlAgain() {
        getBoxCore().getWebViewContainers().loadUrl(getUrl());
    }


    private void logConsoleMessages() {
        // A javascript: URL passed to loadUrl runs in the current page, so both console.log calls
        // execute there.
        getWebViewContainers().loadUrl("javascript:console.log('KKKKKKK1');console.log('KKKKKKK2');");
    }

    /**
     * 在页面中执行一次fetch请求
     */
    private void fetchMovies() {
        getWebViewContainers().loadUrl("javascript:fetch('http://example.com/movies.json').then(function(response) {return response})");
    }

    private void runLoginTest() {
        getCMRunner().getCMC(CTM_MethodCMC.class).loginTest();
    }

    private void runLogoutTest() {
        getCMRunner().getCMC(CTM_MethodCMC.class).logoutTest();
    }

    private void runChangeTest() {
        getCMRunner().getCMC(CTM_MethodCMC.class).changeTest();

    }


    private void clearFullScreenFlag() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing the FLAG_FULLSCREEN bit with an AND mask leaves the other layout flags
        // untouched, and the attributes must be set back for the change to apply.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    private void setFullScreenFlag() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The OR sets only the fullscreen bit, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen decorations.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }


    private void showTestToast() {
        // Shows the aaa field of the object that getTest("aaa") returns.
        Toast.makeText(BoxTestCase.this, getCMRunner().getCMC(CTM_MethodCMC.class).getTest("aaa").aaa, Toast.LENGTH_LONG).show();
    }
}
