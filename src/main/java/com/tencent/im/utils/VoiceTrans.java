/*
 * Converts the audio file of a voice message into text with the iFlytek speech recognizer and
 * shows the progress, the recognised words or the error in one dialog that is reused across calls.
 * voiceToText resets the collected words and starts recognition on the file. The listener then
 * appends each partial result through parseWords until the last one is shown. show always moves
 * onto the UI thread, so the recognizer callbacks can call it from whatever thread they arrive on.
 */
package com.tencent.im.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.android.dazhihui.SpeechHelper;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tencent.im.media.audio.AudioMessagePlayable;
import com.tencent.qcloud.timchat.model.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a voice message into text with the speech recognizer (reading the message's audio file)
 * and shows the words in a dialog.
 */
public class VoiceTrans {
    private final Activity activity;
    private AlertDialog dialog;
    /**
     * Collects the text of every partial result of the current recognition and is cleared at the
     * start of each voiceToText.
     */
    private final StringBuilder words = new StringBuilder();

    public VoiceTrans(Activity activity) {
        this.activity = activity;
    }

    public void voiceToText(Message message) {
        String path = new AudioMessagePlayable(message).getPath();
        words.setLength(0);
        // The waiting text goes up first, so the dialog exists before the missing-file notice or
        // the recognizer's result replaces its text.
        show("正在识别…");
        // A null path means the audio is not on the device yet, so no recognition is started.
        if (path == null) {
            show("语音文件尚未下载，请稍后再试");
            return;
        }
        SpeechRecognizer recognizer = SpeechHelper.createRecognizer(activity, null);
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("audio_source", "-2");
        // These parameters must be set before startListening, and the source path points the
        // recognizer at the message's file.
        recognizer.setParameter("asr_source_path", path);
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                words.append(parseWords(results.getResultString()));
                // Results arrive in pieces, and only the last one shows the joined text, or a
                // notice when nothing was recognised.
                if (isLast) {
                    show(words.length() > 0 ? words.toString() : "未识别出文字");
                }
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onError(SpeechError error) {
                show("识别失败：" + error.getErrorDescription());
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    /** The words of one recognition result: the first candidate of each word, in order. */
    private static String parseWords(String json) {
        // Each entry of "ws" holds a "cw" list of candidates, and only the first candidate's "w"
        // is kept. For example, {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". An
        // entry without candidates adds nothing.
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; ws != null && i < ws.length(); i++) {
                JSONArray cw = ws.getJSONObject(i).optJSONArray("cw");
                if (cw != null && cw.length() > 0) {
                    sb.append(cw.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON drops this whole piece, including any words read before the error.
            return "";
        }
        return sb.toString();
    }

    private void show(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no dialog, so nothing is shown on a window that is
                // going away.
                if (activity.isFinishing()) {
                    return;
                }
                // The dialog is built once and kept, so later calls only change its text. Giving
                // the builder a message is what makes the created dialog carry a message view that
                // setMessage can update later.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(activity).setTitle("语音转文字").setMessage(text)
                            .setPositiveButton(android.R.string.ok, null).create();
                }
                dialog.setMessage(text);
                dialog.show();
            }
        });
    }

    public boolean isShow() {
        // True only while the dialog exists and is on screen.
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
