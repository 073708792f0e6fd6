// Stands in for the TRTC engine's listener: the room and user events a subclass takes.
package com.tencent.trtc;

import android.os.Bundle;

/**
 * Has fewer callbacks than the SDK's listener, which also has onSwitchRole.
 */
public abstract class TRTCCloudListener {

    public interface TRTCVideoRenderListener {
        void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame);
    }

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }
}
