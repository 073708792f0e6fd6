/*
 * Drives an audio/video call screen by holding two view controllers, one for audio and one for
 * video, each built from a child layout of the given view and handed this object. Call-state
 * changes and the user id are passed to both controllers in turn. Accepting, minimizing and the IM
 * login check are reported to the owning IlvbChatHandler as empty messages carrying fixed codes.
 */
package com.tencent.im.control;

import android.view.View;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.model.CallState;

/**
 * 音视频聊天控制类
 */

public class IlvbChatUI implements CallStateListener, UserEventListener {
    /**
     * Default hang-up countdown in seconds; TimeCounter falls back to it when the configured
     * timeout cannot be read or is zero.
     */
    public static final int CALL_TIME_OUT = 60;

    /**
     * Receives the codes sent by accept, mininum and checkSDK.
     */
    private IlvbChatHandler handler;
    private IlvbAudio audioCallStateListener;
    private IlvbVideo videoCallStateListener;

    /**
     * Call identity fields, written only by the private init below.
     */
    private int mCallId;
    private int mCallType;
    private String mHostId;
    private String mGuestId;

    /**
     * Looks up the audio and video child layouts inside vg and hands each one, together with this
     * object, to its controller.
     */
    public IlvbChatUI(final BaseActivity activity, View vg, IlvbChatHandler
            handler) {
        this.handler = handler;
        audioCallStateListener = new IlvbAudio(activity, vg.findViewById(R.id
                .avchat_audio_layout), this);
        videoCallStateListener = new IlvbVideo(activity, vg.findViewById(R.id
                .avchat_video_layout), this);
    }

    public void init() {
    }

    private void init(int callId, int callType, String userId, String target) {
        mCallId = callId;
        mCallType = callType;
        mHostId = userId;
        mGuestId = target;
    }

    public CallStateListener getCallStateListener() {
        return null;
    }

    @Override
    public void onCallStateChange(CallState state) {
        // Both controllers receive every state, audio first; neither is skipped based on the call
        // type.
        audioCallStateListener.onCallStateChange(state);
        videoCallStateListener.onCallStateChange(state);
    }

    @Override
    public void setUserId(String userId) {
        audioCallStateListener.setUserId(userId);
        videoCallStateListener.setUserId(userId);
    }

    public UserEventListener getUserEventListener() {
        return null;
    }


    /**
     * 检查音视频通话条件
     */
    public void checkSDK() {
        // The handler gets 104 when the IM session reports logged in, else 103.
        if (HuiXinLoginManager.getInstance().isImLoggedIn() == true) {
            handler.sendEmptyMessage(104);
        } else {
            handler.sendEmptyMessage(103);
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void recover() {

    }

    @Override
    public void hangup() {
        getUserEventListener().hangup();
    }

    @Override
    public void endCall(int callId, boolean isPush) {
        getUserEventListener().endCall(callId, isPush);
    }

    @Override
    public void changeCamera(boolean isDo) {
        getUserEventListener().changeCamera(isDo);
    }

    @Override
    public void changeMic() {
        getUserEventListener().changeMic();
    }

    @Override
    public void switchCamera() {
        getUserEventListener().switchCamera();
    }

    @Override
    public void changeSpeaker() {
        getUserEventListener().changeSpeaker();
    }

    @Override
    public void setBeauty(int beautyType) {
        getUserEventListener().setBeauty(beautyType);
    }

    @Override
    public void refuse() {
        getUserEventListener().refuse();
    }

    @Override
    public void accept() {
        // Accepting is not handled here but posted as code 102 for the handler to act on.
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onCallEstablish() {
        getUserEventListener().onCallEstablish();
    }

    @Override
    public void exitRoom() {
        getUserEventListener().exitRoom();
    }

    @Override
    public int quitRoom(boolean isOK) {
        return getUserEventListener().quitRoom(isOK);
    }

    @Override
    public void mininum() {
        // Minimizing is posted as code 106.
        handler.sendEmptyMessage(106);
    }
}
