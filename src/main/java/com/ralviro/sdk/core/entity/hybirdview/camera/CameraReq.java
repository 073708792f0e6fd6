/*
 * Camera settings payload with four string fields: mode, device position, flash and frame size.
 * Each one is read and written through a plain getter and setter with no checks, so null or any
 * text is stored exactly as given.
 */
package com.ralviro.sdk.core.entity.hybirdview.camera;

import com.ralviro.sdk.core.entity.BaseEntity;

public class CameraReq extends BaseEntity<CameraReq>{
    private String mode;

    private String devicePosition;

    private String flash;

    private String frameSize;


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(String frameSize) {
        this.frameSize = frameSize;
    }
}
