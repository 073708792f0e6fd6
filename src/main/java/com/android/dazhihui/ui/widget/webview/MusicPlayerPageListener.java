/*
 * After an FM page finishes loading, tells the page to show its player bar and brings it in line
 * with the current state of FmPlayManager. The page url is handed to FmPlayManager as the session
 * token, and the download state and play or pause status are pushed through the view's UI handler.
 */
package com.android.dazhihui.ui.widget.webview;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import com.pelnotra.FmPlayManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 音乐播放界面注册监听
 *
 */
class MusicPlayerPageListener implements DzhWebView.OnPageListener {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The cast runs for every page, so this listener requires the view to be a DzhWebView.
        DzhWebView webView = (DzhWebView) view;
        if (url.contains("webSourceType=fm")) {//开始加载完页面发送消息给前端
            JSONObject object = new JSONObject();
            try {
                object.put("show", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs showBar({"show":1}) in the page.
            SensorsDataAutoTrackHelper.loadUrl(view, "javascript:showBar(" + object.toString() + ")");
            FmPlayManager.getInstance().setSessionToken(url);
            webView.getUIHandler().updateFMDownLoadState();
            int id = FmPlayManager.getInstance().getCurrentFmId();
            // An id of -1 skips the play status update.
            if (id != -1) {
                // Status 0 is sent while playing or buffering and 1 otherwise, for the same id.
                if (FmPlayManager.getInstance().isPlayingOrBuffering()) {
                    webView.getUIHandler().updatePlayOrPauseStatus(id, 0);
                    Log.e("javascript", "id=" + id + ";" + "0");
                } else {
                    webView.getUIHandler().updatePlayOrPauseStatus(id, 1);
                    Log.e("javascript", "id=" + id + ";" + "1");
                }
            }
        }
    }
}
