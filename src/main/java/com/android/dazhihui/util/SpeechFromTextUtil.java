/*
 * Wraps one iFlytek SpeechSynthesizer that reads text aloud, with a speaker choice that is saved
 * between runs. The constructor loads two parallel resource arrays, display titles and engine
 * voice values, and restores the saved index from MarketDataBase. initSpeech must run before
 * speekText, pauseSpeak, resumeSpeaking or stopSpeak can reach the engine, because each of them
 * skips the engine while it is null. Speaking first requests music-stream audio focus. A permanent
 * focus loss stops the two speech managers if they report that they are speaking.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.media.AudioManager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SpeechHelper;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.im.helper.VoiceBroadCastSpeechManager;

public class SpeechFromTextUtil {

    /**
     * Indexes both mVoiceNameTitles and mVoiceNameValues. On load, a saved value at or past the
     * title count is reset, so a stored 5 with 4 titles becomes 0.
     */
    public int postion = 0;
    public String[] mVoiceNameTitles;// 对应的发音人
    public String[] mVoiceNameValues;// 映射文本
    // 语音合成对象
    SpeechSynthesizer mTts;
    // 引擎类型
    public static String engine_type = "cloud";
    public static String volume = "50";
    public static String speed = "50";

    private SpeechFromTextUtil() {
        mVoiceNameTitles = DzhApplication.getAppInstance().getResources().getStringArray(R.array.voicer_cloud_entries);
        mVoiceNameValues = DzhApplication.getAppInstance().getResources().getStringArray(R.array.voicer_cloud_values);
        initVoiceValuesPostion();
    }

    public void initVoiceValuesPostion() {
        MarketDataBase base = MarketDataBase.getInstance();
        // Uses the same key that setVoiceValuesPostion writes, so the last chosen speaker is
        // restored when the instance is built.
        postion = base.getInt("bundle_speech_speaker_name");
        if (postion >= mVoiceNameTitles.length) {
            postion = 0;
        }
        base.closeResources();
    }

    public String getVoiceName() {
        return mVoiceNameTitles[postion];
    }

    /**
     * The index is stored as given without a range check, so it must fall within mVoiceNameValues
     * for the engine update to succeed.
     */
    public void setVoiceValuesPostion(int position) {
        postion = position;
        MarketDataBase base = MarketDataBase.getInstance();
        base.putInt("bundle_speech_speaker_name", postion);
        base.closeResources();
        // If the engine does not exist yet, initSpeech applies the stored index when it creates
        // the engine.
        if (mTts != null) {
            mTts.setParameter(SpeechConstant.VOICE_NAME, mVoiceNameValues[postion]);
        }

    }

    public static SpeechFromTextUtil s_Instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the voice
     * index and the engine are shared by every caller.
     */
    public static SpeechFromTextUtil getInstace() {
        if (null == s_Instance) {
            s_Instance = new SpeechFromTextUtil();
        }
        return s_Instance;
    }

    public void initSpeech(Context context) {
        // Once the engine exists, further calls do nothing and keep its current parameters.
        if (mTts == null) {
            mTts = SpeechHelper.createSynthesizer(context, null);
            // If creation with the caller's context returns null, it is retried once with the
            // application context.
            if (mTts == null) {
                mTts = SpeechHelper.createSynthesizer(
                        DzhApplication.getAppInstance().getApplicationContext(), null);
            }
            if (mTts != null) {
                mTts.setParameter(SpeechConstant.VOICE_NAME, mVoiceNameValues[postion]);
                mTts.setParameter(SpeechConstant.SPEED, speed);// 设置语速
                mTts.setParameter(SpeechConstant.VOLUME, volume);// 设置音量
                // 设置合成
                mTts.setParameter(SpeechConstant.ENGINE_TYPE, engine_type);
            }
        }
    }

    /**
     * Audio focus is requested even when no engine exists. A null text goes to the engine
     * unchanged, while other text has its HTML tags stripped first.
     */
    public void speekText(String text, SynthesizerListener mSynListener) {
        requestAudioFocus();
        String cleanText = text;
        if (mTts != null) {
            if (cleanText != null) {
                cleanText = StringUtils.getStringWithoutHtmlTag(cleanText);
            }
            mTts.startSpeaking(cleanText, mSynListener);
        }
    }

    public void stopSpeak() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
        // Focus is abandoned with the listener registered in requestAudioFocus.
        AudioManager am = (AudioManager)DzhApplication.getAppInstance().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(mOnAudioFocusListener);
    }

    public void pauseSpeak() {
        if (mTts != null) {
            mTts.pauseSpeaking();
        }
    }

    public void resumeSpeaking() {
        if(mTts!=null){
            mTts.resumeSpeaking();
        }
    }

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;

    /**
     * The listener is created once and kept so that stopSpeak can abandon focus with the same
     * instance.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager)DzhApplication.getAppInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mOnAudioFocusListener == null) {
            mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only a permanent loss is handled; transient losses and ducking are ignored.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS    :
                            try {
                                lossAudiofocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }
        try {
            audioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops the other speech managers rather than this engine, and only those that report
     * speaking.
     */
    private void lossAudiofocus(){
        if (SelfStockSpeechManager.getInstace().isSpeeching()) {
            SelfStockSpeechManager.getInstace().stopSpeech();
        }
        if (VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {
            VoiceBroadCastSpeechManager.getInstace().stopSpeech();
        }
    }

}
