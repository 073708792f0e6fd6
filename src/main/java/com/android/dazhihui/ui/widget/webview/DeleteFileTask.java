/*
 * Deletes, in the background, every file of the id passed to execute, then tells the page the
 * outcome by calling its deleteDone script with a JSON object of the id and a status of 1 or 0.
 */
package com.android.dazhihui.ui.widget.webview;

import android.os.AsyncTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Deletes the downloaded audio of an id (any file "id.*" in the file manager directory) off the
 * UI thread, then tells the page whether it worked.
 */
class DeleteFileTask extends AsyncTask<String, Void, Boolean> {

    private final DzhWebView webView;
    private String id;

    DeleteFileTask(DzhWebView webView) {
        this.webView = webView;
    }

    @Override
    protected Boolean doInBackground(String... ids) {
        id = ids.length > 0 ? ids[0] : null;
        File dir = WebViewUtil.getFileManagerDir();
        // A missing id, or a directory that is absent or not a directory, reports failure without
        // touching any file.
        if (id == null || dir == null || !dir.isDirectory()) return false;
        boolean deleted = false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(id + ".")) {
                    // The result is true if at least one delete worked; id "a" matches "a.mp3" and
                    // "a.m4a" but not "ab.mp3".
                    deleted |= f.delete();
                }
            }
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        if (webView.hasDestory()) return;
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("status", deleted ? 1 : 0);
            SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:deleteDone(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
