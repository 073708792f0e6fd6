package com.ralviro.sdk.core.audiorecord;

import android.os.Handler;
import android.util.Base64;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.audiorecord.interf.IAudioRecord;
import com.ralviro.sdk.core.entity.audio.Audio_startRecordResp;
import com.ralviro.sdk.core.entity.audio.GetAvailableAudioSourcesResp;
import com.ralviro.sdk.core.entity.audio.RecorderManager_startReq;
import com.ralviro.sdk.core.entity.audio.onmsg.OnError;
import com.ralviro.sdk.core.entity.audio.onmsg.OnFrameRecorded;
import com.ralviro.sdk.core.entity.audio.onmsg.OnRecordEvent;
import com.ralviro.sdk.core.entity.audio.onmsg.OnStop;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.File;
import java.util.UUID;

public class AudioRecordImpl implements IAudioRecord {

    private IBoxCore box;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, and
     * recorder errors are posted back to that thread.
     */
    private Handler handler = new Handler();

    public AudioRecordImpl(IBoxCore iBoxCore) {
        box = iBoxCore;
    }


    @Override
    public void RecorderManager_start(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        RecorderManager_startReq model = (RecorderManager_startReq) new RecorderManager_startReq().getParams(globalMethodReq.getParams());
        // The request is acknowledged before validation and permission, so later outcomes reach JS
        // only as recorder events, never through this result.
        box.getJSBridge().callback(globalMethodReq, iytwJsPromptResult);

        try {
            // If validation fails, the exception message is sent as an onError event and no
            // recording starts.
            model.judgeData();
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridge().callback(OnRecordEvent.getInstance("onError", new OnError(e.getMessage())).getCallback(), null);
            return;
        }

        // Everything below runs only once the permission answer arrives; a denial becomes an
        // onError event with "no permission".
        box.getBoxPermission().reqAudio(yes -> {
            if (yes) {
                // Replaces whatever format the request carried with mp3 before the recorder and
                // the file name use it.
                model.setFormat("mp3");

                box.getRecorderManager().setFormat(model.getFormat());

                // One UUID name, for example a UUID followed by ".mp3", is shared by the local
                // cache file and the wxfile path, so the path reported to JS matches the file on
                // disk.
                String fileName = UUID.randomUUID().toString() + "." + model.getFormat();
                String cacheFilePath = Storage.getLocalFilePath(Storage.getTmpPath(box), fileName);
                String filePath = "wxfile://tmp/" + fileName;

                box.getRecorderManager().setDuration(model.getDuration());
                box.getRecorderManager().setSampleRateInHz(model.getSampleRate());
                box.getRecorderManager().setChannelConfig(model.getNumberOfChannels());
                box.getRecorderManager().setBitRate(model.getEncodeBitRate());
                box.getRecorderManager().setAudioSource(model.getAudioSource());

                // Frame size is set in both branches; only a positive value chooses the streaming
                // start with frame and error listeners.
                box.getRecorderManager().setFrameSize(model.getFrameSize());
                if (model.getFormat().equals("mp3") && model.getFrameSize() > 0) {
                    box.getRecorderManager().start(new File(cacheFilePath), filePath, (bufferEncoded, done) -> {
                        // Each encoded chunk becomes single-line Base64 with NO_WRAP and goes out
                        // as an onFrameRecorded event along with the done flag.
                        String data = Base64.encodeToString(bufferEncoded, Base64.NO_WRAP);
                        String callback = OnRecordEvent.getInstance("onFrameRecorded", new OnFrameRecorded(data, done)).getCallback();
                        box.getJSBridge().callback(callback, null);
                    }, errMsg -> {
                        // Only error events are posted through the handler; frame events are sent
                        // on whichever thread calls the frame listener.
                        handler.post(() -> {
                            String callback = OnRecordEvent.getInstance("onError", new OnError(errMsg)).getCallback();
                            box.getJSBridge().callback(callback, null);
                        });
                    });
                } else {
                    box.getRecorderManager().start(new File(cacheFilePath), filePath);
                }

                // onStart is sent as soon as start returns, without waiting for any signal from
                // the recorder.
                box.getJSBridge().callback(OnRecordEvent.getInstance("onStart").getCallback(), null);
            } else {
                String callback = OnRecordEvent.getInstance("onError", new OnError("no permission")).getCallback();
                box.getJSBridge().callback(callback, null);
            }
        });
    }


    @Override
    public void RecorderManager_pause(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        // Pauses first, then answers the request, then emits onPause, in that order.
        box.getRecorderManager().pause();
        box.getJSBridge().callback(globalMethodReq, iytwJsPromptResult);
        box.getJSBridge().callback(OnRecordEvent.getInstance("onPause").getCallback(), null);
    }


    @Override
    public void RecorderManager_resume(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        // Resumes first, then answers the request, then emits onResume.
        box.getRecorderManager().resume();
        box.getJSBridge().callback(globalMethodReq, iytwJsPromptResult);
        box.getJSBridge().callback(OnRecordEvent.getInstance("onResume").getCallback(), null);
    }

    @Override
    public void RecorderManager_stop(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        // The onStop data is read inside the stop completion: the wx file name, the record time
        // and the byte length of the local file. The size is taken after the recorder reports it
        // has stopped, while the request is answered right after stop is called and can come
        // before that completion.
        box.getRecorderManager().stop(() -> {
            box.getJSBridge().callback(OnRecordEvent.getInstance("onStop", new OnStop(box.getRecorderManager().getWxFileName(), box.getRecorderManager().getRecordTime(), new File(box.getRecorderManager().getFileName()).length())).getCallback(), null);
        });
        box.getJSBridge().callback(globalMethodReq, iytwJsPromptResult);
    }


    @Override
    public void Audio_startRecord(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        // Unlike RecorderManager_start, the request is answered only after permission and start,
        // with the wxfile temp path. It uses the format the recorder already holds and sets no
        // frame listener.
        box.getBoxPermission().reqAudio(yes -> {
            if (yes) {
                String fileName = UUID.randomUUID().toString() + "." + box.getRecorderManager().getFormat();
                String cacheFilePath = Storage.getLocalFilePath(Storage.getTmpPath(box), fileName);
                String filePath = "wxfile://tmp/" + fileName;

                box.getRecorderManager().start(new File(cacheFilePath), filePath);

                Audio_startRecordResp resp = new Audio_startRecordResp();
                resp.setTempFilePath(filePath);
                box.getJSBridge().callback(globalMethodReq, resp, iytwJsPromptResult);
            } else {
                // A denial is returned as an error on the request's own result rather than as an
                // event.
                box.getJSBridge().callback(globalMethodReq, new Exception("no permission"), iytwJsPromptResult);
            }
        });
    }



    @Override
    public void Audio_stopRecord(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        // The request is answered only inside the stop completion, so the caller waits until the
        // recorder reports it has stopped.
        box.getRecorderManager().stop(() -> {
            box.getJSBridge().callback(globalMethodReq, iytwJsPromptResult);
        });
    }

    @Override
    public void getAvailableAudioSources(GlobalMethodReq globalMethodReq, IYTWJsPromptResult iytwJsPromptResult) {
        // Returns a fixed list of five source names, the same on every device.
        GetAvailableAudioSourcesResp resp = new GetAvailableAudioSourcesResp();
        resp.addAudioSource("voice_recognition");
        resp.addAudioSource("voice_communication");
        resp.addAudioSource("camcorder");
        resp.addAudioSource("mic");
        resp.addAudioSource("auto");
        box.getJSBridge().callback(globalMethodReq, resp, iytwJsPromptResult);
    }


}
