/*
 * prepareOutputs makes a small YUV reader whose surface the session feeds both as an output and as
 * a repeating target, so preview frames also reach the scanner. The reader's listener runs on the
 * camera handler thread. It takes the latest frame, decodes the luminance plane with zxing unless
 * a decode is already running, and passes any text to the QRScan listener. close shuts the base
 * camera first and then the YUV reader.
 */
package com.ralviro.sdk.core.camera2.camera2.operate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralviro.sdk.core.camera2.camera2.BaseCamera2Operator;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Scans the preview for codes (QR and the other formats that zxing reads) and reports each text
 * it finds.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class QrOperater extends BaseCamera2Operator {

    public interface QRScan {
        void result(String result);
    }

    private QRScan qrScan;
    private ImageReader yuvReader;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Skips new frames while a decode is running. It is volatile so every thread sees the current
     * value.
     */
    private volatile boolean decoding;

    public QrOperater(Context context, TextureView textureView, String saveDir) {
        super(context, textureView, saveDir);
    }

    public void setQrListener(QRScan qrScan) {
        this.qrScan = qrScan;
    }

    @Override
    protected void prepareOutputs(StreamConfigurationMap map) {
        // Forces SIZE_SMALL so scan frames are at most 640 on the longer side, then restores the
        // frameSize the caller set. The preview and JPEG sizes were already chosen before this
        // runs.
        int keep = frameSize;
        frameSize = SIZE_SMALL;
        android.util.Size size = chooseSize(map.getOutputSizes(ImageFormat.YUV_420_888));
        frameSize = keep;
        yuvReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
        yuvReader.setOnImageAvailableListener(r -> {
            // Takes only the newest frame and drops older queued ones. It returns null when
            // nothing is queued.
            Image image = r.acquireLatestImage();
            if (image == null) {
                return;
            }
            try {
                if (!decoding && qrScan != null) {
                    decoding = true;
                    String text = decode(image);
                    decoding = false;
                    // Reports every frame where a code is found, so the same text can arrive many
                    // times. It runs on the handler thread.
                    if (text != null) {
                        qrScan.result(text);
                    }
                }
            } finally {
                // Closed in every case, because a reader holding two unclosed images stops
                // delivering frames.
                image.close();
            }
        }, handler);
    }

    /**
     * Reads the luminance plane of the frame; null when no code is in it.
     */
    private String decode(Image image) {
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int width = image.getWidth();
            int height = image.getHeight();
            int rowStride = plane.getRowStride();
            // Copies the Y plane row by row because rowStride can exceed width. With width 640 and
            // rowStride 704, row 1 is read from buffer offset 704 into data offset 640.
            byte[] data = new byte[width * height];
            for (int row = 0; row < height; row++) {
                buffer.position(row * rowStride);
                buffer.get(data, row * width, width);
            }
            // Uses the whole frame with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // With no code in the frame, zxing throws, and the catch turns that into null.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // Reset clears the reader's kept state before the next frame, and the flag is cleared
            // even when decoding threw.
            reader.reset();
            decoding = false;
        }
    }

    @Override
    protected List<Surface> extraSurfaces() {
        List<Surface> surfaces = super.extraSurfaces();
        // Adds the YUV surface to the session outputs, which the repeating target below requires.
        surfaces.add(yuvReader.getSurface());
        return surfaces;
    }

    @Override
    protected List<Surface> repeatingSurfaces() {
        List<Surface> surfaces = super.repeatingSurfaces();
        // Makes the YUV reader a repeating target, so it gets frames alongside the preview.
        surfaces.add(yuvReader.getSurface());
        return surfaces;
    }

    @Override
    public void close() {
        // The base close stops the session first, so the YUV reader no longer gets frames when it
        // is closed.
        super.close();
        // The check lets close run when open never got as far as prepareOutputs.
        if (yuvReader != null) {
            yuvReader.close();
            yuvReader = null;
        }
    }
}
