/*
 * Declares the audio recording operations reached from the JS bridge. They cover a RecorderManager
 * start, pause, resume and stop lifecycle, a simpler Audio start and stop pair, and a listing of
 * audio sources. Each takes the GlobalMethodReq and the prompt result used to answer it.
 */
package com.ralviro.sdk.core.audiorecord.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

/**
 * Every method returns void, so results and events come back only through IYTWJsPromptResult or
 * bridge callbacks made by the implementation.
 */
public interface IAudioRecord {
    /**
     * 开始录音
     */
    void RecorderManager_start(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult);

    /**
     * 暂停录音
     */
    void RecorderManager_pause(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult);

    /**
     * 继续录音
     */
    void RecorderManager_resume(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult);

    /**
     * 结束录音
     */
    void RecorderManager_stop(GlobalMethodReq globalMethodReq, IYTWJsPromptResult result);

    /**
     * 开始录音
     */
    void Audio_startRecord(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult);

    /**
     * 结束录音
     */
    void Audio_stopRecord(GlobalMethodReq globalMethodReq, IYTWJsPromptResult result);

    /**
     * 获取可以使用的麦克风类型
     */
    void getAvailableAudioSources(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult);
}
