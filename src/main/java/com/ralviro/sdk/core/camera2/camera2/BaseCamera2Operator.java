/*
 * open creates a handler thread and waits for the TextureView's surface if needed. openCamera then
 * picks a camera id, chooses the preview and JPEG sizes, makes the JPEG reader, lets a subclass
 * add outputs in prepareOutputs and opens the device. When the device opens, startSession builds
 * the preview request and creates a session over the preview plus extraSurfaces. The repeating
 * request feeds the preview plus repeatingSurfaces, then onSessionStarted and the callback run.
 * Every camera callback runs on the handler thread, and close tears down session, device, surfaces
 * and thread. Facing, flash and frame size take effect at the next open, while torch also updates
 * a running preview.
 */
package com.ralviro.sdk.core.camera2.camera2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.ralviro.sdk.core.camera2.contract.CameraContract;
import com.ralviro.sdk.core.camera2.utils.rxjava.ObservableBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs one camera through the camera2 API: preview on the view's TextureView and still pictures
 * as JPEG. Subclasses add their own outputs to the session (video, code scanning).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BaseCamera2Operator {

    /**
     * Called on the camera handler thread. onOpened comes after the repeating preview request is
     * set, and error comes from any failing step.
     */
    public interface CameraStateCallback {
        void onOpened();

        void error(Exception e);
    }

    /**
     * Any facing other than CAMERA_FRONT means the back camera. Any frameSize other than small or
     * medium is treated as large.
     */
    public static final int FLASH_OFF = 1;
    public static final int FLASH_AUTO = 2;
    public static final int FLASH_ON = 3;
    public static final int CAMERA_FRONT = 4;
    public static final int CAMERA_BACK = 5;
    public static final int SIZE_SMALL = 256;
    public static final int SIZE_MEDIUM = 257;
    public static final int SIZE_LARGE = 258;

    protected final Context context;
    protected final TextureView textureView;
    protected final String saveDir;
    /**
     * Read by cameraId, chooseSize and applyFlash; facing and frameSize are read only at open.
     */
    protected int facing = CAMERA_BACK;
    protected int flash = FLASH_OFF;
    protected boolean torch = false;
    protected int frameSize = SIZE_MEDIUM;

    /**
     * A new thread and handler are made on each open, and both are cleared by close.
     */
    protected HandlerThread thread;
    protected Handler handler;
    protected CameraDevice device;
    protected CameraCaptureSession session;
    protected CaptureRequest.Builder previewBuilder;
    protected Size previewSize;
    protected ImageReader jpegReader;
    protected int sensorOrientation;
    /**
     * Kept so close can release the Surface made around the TextureView's texture.
     */
    private Surface previewSurface;

    public BaseCamera2Operator(Context context, TextureView textureView, String saveDir) {
        this.context = context;
        this.textureView = textureView;
        this.saveDir = saveDir;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setTorch(boolean torch) {
        this.torch = torch;
        // With a running session, the preview request is rebuilt with the new torch state. Before
        // open the value is only stored, and startSession applies it.
        if (session != null && previewBuilder != null) {
            applyFlash(previewBuilder, false);
            try {
                session.setRepeatingRequest(previewBuilder.build(), null, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOpened() {
        // Becomes true only once the session is configured, not when the device opens.
        return session != null;
    }

    private String cameraId(CameraManager manager) throws CameraAccessException {
        // Returns the first camera whose lens faces the wanted way, otherwise the first id. With
        // no cameras at all it throws, and openCamera reports that through the callback.
        int wanted = facing == CAMERA_FRONT ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lens != null && lens == wanted) {
                return id;
            }
        }
        if (ids.length == 0) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "no camera");
        }
        return ids[0];
    }

    /**
     * The output size for the frame size setting: small up to 640 wide, medium up to 1280, large
     * the biggest.
     */
    protected Size chooseSize(Size[] sizes) {
        List<Size> list = new ArrayList<>(Arrays.asList(sizes));
        // Sorts by area, largest first, with the product computed as long.
        Collections.sort(list, (a, b) -> Long.compare((long) b.getWidth() * b.getHeight(), (long) a.getWidth() * a.getHeight()));
        // Example with 1920x1080, 1280x720 and 640x480: medium skips 1920x1080 (longer side 1920 >
        // 1280) and returns 1280x720, small returns 640x480, and large returns 1920x1080.
        int limit = frameSize == SIZE_SMALL ? 640 : frameSize == SIZE_MEDIUM ? 1280 : Integer.MAX_VALUE;
        for (Size size : list) {
            if (Math.max(size.getWidth(), size.getHeight()) <= limit) {
                return size;
            }
        }
        // If no size fits the limit, the smallest one is returned. An empty array makes get(-1)
        // throw, which openCamera catches and reports.
        return list.get(list.size() - 1);
    }

    /**
     * Opens the camera and starts the preview; the callback hears when the preview runs or why it
     * could not.
     */
    public void open(final CameraStateCallback callback) {
        // Closing first means a repeated open does not leave the previous device, readers or
        // thread running.
        close();
        thread = new HandlerThread("camera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        // If the surface already exists the camera opens now; otherwise this listener, which
        // replaces any earlier one on the view, opens it later.
        if (textureView.isAvailable()) {
            openCamera(callback);
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera(callback);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Losing the surface closes the camera. Returning true lets the TextureView
                // release the SurfaceTexture itself.
                close();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Without the camera permission, CameraManager.openCamera throws SecurityException, which the
     * catch below reports to the callback.
     */
    @SuppressLint("MissingPermission")
    private void openCamera(final CameraStateCallback callback) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String id = cameraId(manager);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Defaults to 0 when the characteristic is missing. takePicture uses it as the JPEG
            // orientation.
            sensorOrientation = orientation == null ? 0 : orientation;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Preview and JPEG sizes follow the same frameSize rule but are chosen separately from
            // each format's own list.
            previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class));
            Size jpegSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG));
            // The JPEG reader must exist before the session is built, because extraSurfaces hands
            // its surface to the session; it holds at most two images.
            jpegReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 2);
            // Subclass outputs must be ready before the device opens and startSession gathers the
            // surfaces. An exception here aborts the open and is reported.
            prepareOutputs(map);
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The device is kept for requests and close, and the session is built at once
                    // on this thread.
                    device = camera;
                    startSession(callback);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A disconnect closes the device without telling the callback.
                    camera.close();
                    device = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // The device is closed, and the callback gets the camera2 error code in its
                    // message.
                    camera.close();
                    device = null;
                    if (callback != null) {
                        callback.error(new Exception("camera error " + error));
                    }
                }
            }, handler);
        } catch (Exception e) {
            // Failures before the device opens, such as no camera, no permission or a missing size
            // list, reach the callback from here.
            e.printStackTrace();
            if (callback != null) {
                callback.error(e);
            }
        }
    }

    /**
     * Lets a subclass make its extra outputs before the session starts.
     */
    protected void prepareOutputs(StreamConfigurationMap map) throws Exception {
    }

    /**
     * The surfaces besides the preview that the session feeds.
     */
    protected List<Surface> extraSurfaces() {
        List<Surface> surfaces = new ArrayList<>();
        // The base session always includes the JPEG surface, so takePicture can capture without
        // reconfiguring. Subclasses add to this list.
        surfaces.add(jpegReader.getSurface());
        return surfaces;
    }

    /**
     * The surfaces that the repeating request feeds besides the preview.
     */
    protected List<Surface> repeatingSurfaces() {
        // In the base class only the preview repeats, so the JPEG reader gets images only from
        // takePicture's captures.
        return new ArrayList<>();
    }

    protected int previewTemplate() {
        // Subclasses can override this to use another request template.
        return CameraDevice.TEMPLATE_PREVIEW;
    }

    protected void startSession(final CameraStateCallback callback) {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // Makes the texture's buffers match the chosen preview size, so the camera writes
            // frames of that size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            final Surface preview = new Surface(texture);
            previewSurface = preview;
            List<Surface> outputs = new ArrayList<>();
            outputs.add(preview);
            outputs.addAll(extraSurfaces());
            // The preview request is kept in previewBuilder so setTorch can rebuild and resubmit
            // it later.
            previewBuilder = device.createCaptureRequest(previewTemplate());
            previewBuilder.addTarget(preview);
            // Every target added here must also be among the session outputs passed to
            // createCaptureSession, or camera2 rejects the request.
            for (Surface surface : repeatingSurfaces()) {
                previewBuilder.addTarget(surface);
            }
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyFlash(previewBuilder, false);
            device.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    // The session is stored before the repeating request, so isOpened is true even
                    // if a later step throws.
                    session = s;
                    try {
                        session.setRepeatingRequest(previewBuilder.build(), null, handler);
                        // The subclass hook runs before the caller hears onOpened.
                        onSessionStarted();
                        if (callback != null) {
                            callback.onOpened();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.error(e);
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    // The session could not be set up with these surfaces and sizes, and the
                    // device stays open.
                    if (callback != null) {
                        callback.error(new Exception("camera session configure failed"));
                    }
                }
            }, handler);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error(e);
            }
        }
    }

    protected void onSessionStarted() {
    }

    protected void applyFlash(CaptureRequest.Builder builder, boolean still) {
        // Torch wins over every flash setting: normal auto-exposure with the flash held on.
        // Otherwise auto and on choose flash through the AE mode, and any other value turns the
        // flash off.
        if (torch) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            return;
        }
        switch (flash) {
            case FLASH_AUTO:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            case FLASH_ON:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
    }

    /**
     * Takes one JPEG picture into saveDir.
     */
    public void takePicture(final CameraContract.TakePictureCallBack callBack) {
        // callBack is used without a null check. Before the session is configured, only an error
        // is reported.
        if (device == null || session == null) {
            callBack.error(new Exception("camera not opened"));
            return;
        }
        try {
            // Each call replaces the reader's listener. Every image that arrives is handed to
            // ObservableBuilder.createWriteCaptureImage with saveDir, and its result goes to
            // callBack.
            jpegReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireNextImage();
                ObservableBuilder.createWriteCaptureImage(saveDir, image)
                        .subscribe(callBack::success, e -> callBack.error(new Exception(e)));
            }, handler);
            // A separate still request targets only the JPEG reader and is sent on the running
            // preview session.
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(jpegReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Uses the sensor orientation as it is, without the device's current rotation.
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            applyFlash(builder, true);
            // A single capture; the repeating preview request keeps running around it.
            session.capture(builder.build(), null, handler);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.error(e);
        }
    }

    /**
     * Releases session, device, preview surface, JPEG reader and thread in that order. Each step
     * checks for null, so a second call does nothing.
     */
    public void close() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        if (jpegReader != null) {
            jpegReader.close();
            jpegReader = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
