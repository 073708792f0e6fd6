package com.tencent.im.call;

/**
 * A one-to-one voice call: dial, answer, refuse or end it, with the microphone and speaker
 * settings; the call's events go to the listeners.
 */
public interface ITRTCAudioCall {

    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    void init();

    void addListener(TRTCAudioCallListener listener);

    void removeListener(TRTCAudioCallListener listener);

    void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);

    void call(String userId);

    void accept();

    void reject();

    /** Ends the call that has lasted the given number of seconds. */
    void hangup(int duration);

    void setMicMute(boolean isMute);

    void setHandsFree(boolean isHandsFree);
}
