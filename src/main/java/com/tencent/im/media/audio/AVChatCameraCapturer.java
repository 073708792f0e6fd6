/*
 * Camera-backed video capturer that adds zoom, flash and front/back switching; the only concrete
 * logic here reports whether the device has more than one camera.
 */
package com.tencent.im.media.audio;

import android.hardware.Camera;

public abstract class AVChatCameraCapturer implements AVChatVideoCapturer{
    public abstract void setZoom(int value);

    public abstract int switchCamera();

    public abstract int setFlash(boolean flashOn);

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    public abstract int getCurrentZoom();

    public abstract int getMaxZoom();
}
