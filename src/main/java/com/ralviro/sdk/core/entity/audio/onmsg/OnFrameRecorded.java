/*
 * Carries one recorded audio frame, held as a string, together with a flag that marks the last
 * frame.
 */
package com.ralviro.sdk.core.entity.audio.onmsg;

import java.io.Serializable;

public class OnFrameRecorded implements Serializable {
    private String frameBuffer;
    private boolean isLastFrame;

    public OnFrameRecorded(String frameBuffer, boolean isLastFrame) {
        this.frameBuffer = frameBuffer;
        this.isLastFrame = isLastFrame;
    }

    public String getFrameBuffer() {
        return frameBuffer;
    }

    public void setFrameBuffer(String frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    /**
     * The getter and setter names differ. Under JavaBeans naming the readable property is
     * therefore isLastFrame and the writable one is lastFrame.
     */
    public boolean getIsLastFrame() {
        return isLastFrame;
    }

    public void setLastFrame(boolean lastFrame) {
        isLastFrame = lastFrame;
    }
}
