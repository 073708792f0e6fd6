/*
 * Reads incoming chat messages aloud one at a time through SpeechFromTextUtil. initSpeech stops
 * any speech, records the conversation type and optional session id, and empties the queue;
 * startSpeech turns reading on; updateMessagelist appends a message and starts speaking if nothing
 * is in flight. Each completion callback pulls the next message from the head of the queue, and
 * hasPlaying marks whether an utterance is in flight so new arrivals wait instead of starting a
 * second one.
 */
package com.tencent.im.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.util.SpeechFromTextUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 语音广播类
 *
 *
 */

public class VoiceBroadCastSpeechManager {

    private static final String TAG = "VoiceBroadCastSpeech";

    /**
     * Created lazily on first access, with no synchronization, and shared by every caller.
     */
    public static VoiceBroadCastSpeechManager s_Instance;

    public static VoiceBroadCastSpeechManager getInstace() {
        if (s_Instance == null) {
            s_Instance = new VoiceBroadCastSpeechManager();
        }
        return s_Instance;
    }

    private TIMConversationType sesstionType;

    public void initSpeech(Context context, TIMConversationType type) {
        initSpeech(context, type, null);
    }

    /**
     * stopSpeech runs first, so a pending completion callback finds isSpeeching false and stops
     * the chain. Messages still queued from the previous session are dropped. Reading stays off
     * until startSpeech is called.
     */
    public void initSpeech(Context context, TIMConversationType type, String id) {
        stopSpeech();
        this.sesstionType = type;
        SpeechFromTextUtil.getInstace().initSpeech(context);
        messageList.clear();
        this.sessionId = id;
    }

    private boolean isSpeeching = false;

    private static final int DELAY_SPEECH = 111;

    private static final int DELAY = 5 * 1000;

    /**
     * pauseSpeech and stopSpeech leave the queue intact, so starting again after a pause continues
     * with any messages still queued.
     */
    public void startSpeech() {
        isSpeeching = true;
        indexSpeech = 0;
        if (messageList != null && messageList.size() > 0 && isSpeeching) {
            nextSpeech();
        }
    }

    private boolean hasPlaying;

    /**
     * Messages that arrive while reading is off are discarded, not queued.
     */
    public void updateMessagelist(Message m) {
        if (this.isSpeeching) {
            messageList.add(m);
            // While an utterance is playing, the new message only waits; onCompleted will reach
            // it.
            if (!hasPlaying) {
                nextSpeech();
            }
        }
    }

    private int indexSpeech = 0;
    private List<Message> messageList = new ArrayList<>();

    /**
     * When the queue is empty or reading is off, hasPlaying is cleared so the next
     * updateMessagelist restarts playback.
     */
    private void nextSpeech() {
        if (this.isSpeeching && messageList.size() > 0) {
            hasPlaying = true;
            String text = "";
            // Group conversations prefix the sender's name plus " 说". The name lookup is scoped to
            // sessionId when one was given. Other conversation types speak only the summary.
            if (sesstionType == TIMConversationType.Group) {
                if (!TextUtils.isEmpty(sessionId)) {
                    text = UserInfo.getInstance().getName(messageList.get(0)
                            .getSender(), sessionId) + " 说";
                } else {
                    text = UserInfo.getInstance().getName(messageList.get(0)
                            .getSender()) + " 说";
                }
            }
            // indexSpeech is only ever set to 0, so the summary and the removal both use the head.
            // Example: with queue [m1, m2], m1 is spoken and the queue becomes [m2]; onCompleted
            // speaks m2; the next onCompleted finds it empty and clears hasPlaying.
            text = text + messageList.get(indexSpeech).getSummary();
            messageList.remove(0);
            SpeechFromTextUtil.getInstace().speekText(text, mSynListener);
        }else{
            hasPlaying = false;
        }
    }

    private String sessionId;

    /**
     * Both stop and pause turn off the flags so onCompleted ends the chain; they differ only in
     * the engine call.
     */
    public void stopSpeech() {
        isSpeeching = false;
        hasPlaying = false;
        SpeechFromTextUtil.getInstace().stopSpeak();
    }
    public void pauseSpeech() {
        isSpeeching = false;
        hasPlaying = false;
        SpeechFromTextUtil.getInstace().pauseSpeak();
    }

    public boolean isSpeeching() {
        return isSpeeching;
    }

    private SynthesizerListener mSynListener = new SynthesizerListener() {

        // 缓冲进度回调
        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        }

        // 会话结束回调接口，没有错误时，error为null
        @Override
        public void onCompleted(SpeechError error) {
            Log.d(TAG, "onCompleted()");
            if (error != null) {
                Log.d(TAG, error.getErrorCode() + "");
            } else {
                Log.d(TAG, "0");
            }
            // Advances even after an error, so one failed utterance does not stall the rest of the
            // queue.
            nextSpeech();
        }

        // 会话事件回调接口
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "onSpeakBegin()");
        }

        //暂停播放
        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "onSpeakPaused()");
        }

        // 播放进度回调
        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
            Log.d(TAG, "onSpeakProgress()");
        }

        // 恢复播放回调接口
        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "onSpeakResumed()");
        }
    };

}
