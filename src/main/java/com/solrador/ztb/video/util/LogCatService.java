/*
 * Uploads the AnyChat core log from the app's files directory on the IntentService worker thread.
 * startService queues an intent. onHandleIntent then reads the whole file as UTF-8 and sends it
 * through VideoLogApi under the key anychatlog. It deletes the file only when the response text
 * contains success, so a failed upload leaves the file for a later run.
 */
package com.solrador.ztb.video.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.solrador.ztb.video.api.VideoLogApi;

public class LogCatService extends IntentService {

    private static final String TAG_CLIENTID = "clientId";
    private final String SUCCESS = "success";
    private final String RESULT = "result";

    public LogCatService() {
        super("LogCatService");
    }

    /**
     * Each call queues one more intent, and IntentService handles the queued intents one at a time
     * on its worker thread.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, LogCatService.class);
        context.startService(intent);
    }

    /**
     * Both the read and the delete use this path, so they always act on the same file.
     */
    private String getFileName() {
        return getFilesDir().getAbsolutePath() + "/BRAnyChatCore.log";
    }

    /**
     * Returns an empty string when the file is missing or cannot be read. onHandleIntent treats
     * that as nothing to send.
     */
    private String readAnychatLog() {
        String filePath = getFileName();
        String res = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(filePath);
            // available() is taken as the whole file length and a single read() fills the buffer;
            // the stream is closed on every path.
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);

            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject params=new JSONObject();
            String anychatlog = readAnychatLog();
            // An empty or missing log ends the work here without a network call.
            if (TextUtils.isEmpty(anychatlog)) {
                return;
            }
            params.put("anychatlog",anychatlog);
            String response = VideoLogApi.getInstance().uploadAnyChatLog(this, params);
            // A null response, or text with no success anywhere in it, leaves the file in place.
            if (response != null && response.contains(SUCCESS)) {
                File file = new File(getFileName());
                boolean delete = file.delete();
            }
        } catch (JSONException e) {
            // Only params.put can throw JSONException here, and it is logged.
            e.printStackTrace();
        }
    }
}
