package com.tencent.im.control;

import android.app.Activity;
import android.view.View;

import com.tencent.im.model.CallState;

/**
 * The video side of the call screen: its layout shows while the call is a video call (hidden in
 *  audio calls, where IlvbAudio shows).
 */
public class IlvbVideo implements CallStateListener {
    private final View rootView;

    public IlvbVideo(Activity context, View rootView, UserEventListener listener) {
        this.rootView = rootView;
    }

    @Override
    public void onCallStateChange(CallState callState) {
        if (rootView != null) {
            rootView.setVisibility(callState != null && !CallState.isAudioMode(callState) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserId(String userId) {
        // the video layout shows no peer details
    }
}
