package com.tencent.im.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the recording waveform is drawn on; the space above the wave (its top padding) is
 * left free.
 */
public class WaveSurfaceView extends SurfaceView {

    public WaveSurfaceView(Context context) {
        this(context, null);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public int getLine_off() {
        return getPaddingTop();
    }
}
