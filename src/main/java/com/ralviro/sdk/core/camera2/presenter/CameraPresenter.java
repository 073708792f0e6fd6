/*
 * Keeps the camera settings (mode, facing, flash, torch, frame size, QR listener) in its own
 * fields and builds a fresh operator from them on each restart. A change that needs a reopen
 * closes the old operator and opens a new one. Callbacks from the operator are reposted to the
 * main looper through mainHandler. Recording works only when the current operator is a
 * VideoRecordOperator; the timing runnable shows elapsed time until recording ends.
 * stopRecordVideo then reopens the camera.
 */
package com.ralviro.sdk.core.camera2.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralviro.sdk.core.camera2.camera2.BaseCamera2Operator;
import com.ralviro.sdk.core.camera2.camera2.operate.QrOperater;
import com.ralviro.sdk.core.camera2.camera2.operate.VideoRecordOperator;
import com.ralviro.sdk.core.camera2.contract.CameraContract;
import com.ralviro.sdk.core.camera2.mode.Constant;

/**
 * Drives the camera for a camera view: one operator per mode (photo, video, code scanning), the
 * settings (camera, flash, frame size) kept across them.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraPresenter implements CameraContract.Presenter {

    private final CameraContract.View view;
    private final Context context;
    private final String saveDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read only by newOperator, so setMode changes nothing until the next restart.
     */
    private int mode = Constant.MODE_CAMERA;
    private int facing = BaseCamera2Operator.CAMERA_BACK;
    private int flash = BaseCamera2Operator.FLASH_OFF;
    private boolean torch = false;
    private int frameSize = BaseCamera2Operator.SIZE_MEDIUM;
    /**
     * Kept so that a QR operator built later gets the listener too.
     */
    private QrOperater.QRScan qrScan;
    private BaseCamera2Operator operator;
    /**
     * True from restart until stopPreview; onPause leaves it set so onResume knows to reopen.
     */
    private boolean previewing;
    private long recordStart;

    public CameraPresenter(CameraContract.View view, Context context, String saveDir) {
        this.view = view;
        this.context = context;
        this.saveDir = saveDir;
    }

    /**
     * Every stored setting is copied into the new operator, so settings survive mode switches and
     * restarts.
     */
    private BaseCamera2Operator newOperator() {
        BaseCamera2Operator op;
        if (mode == Constant.MODE_VIDEO_RECORD) {
            op = new VideoRecordOperator(context, view.getCameraView(), saveDir);
        } else if (mode == Constant.MODE_QR) {
            QrOperater qr = new QrOperater(context, view.getCameraView(), saveDir);
            qr.setQrListener(qrScan);
            op = qr;
        } else {
            op = new BaseCamera2Operator(context, view.getCameraView(), saveDir);
        }
        op.setFacing(facing);
        op.setFlash(flash);
        op.setTorch(torch);
        op.setFrameSize(frameSize);
        return op;
    }

    /**
     * Wraps a callback so both events run on the main thread; a null callback gives a wrapper that
     * does nothing.
     */
    private BaseCamera2Operator.CameraStateCallback onMain(final BaseCamera2Operator.CameraStateCallback callback) {
        return new BaseCamera2Operator.CameraStateCallback() {
            @Override
            public void onOpened() {
                if (callback != null) {
                    mainHandler.post(callback::onOpened);
                }
            }

            @Override
            public void error(Exception e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.error(e));
                }
            }
        };
    }

    @Override
    public void restart(BaseCamera2Operator.CameraStateCallback callback) {
        // The old operator is closed first, so only one holds the camera at a time.
        if (operator != null) {
            operator.close();
        }
        operator = newOperator();
        previewing = true;
        operator.open(onMain(callback));
    }

    @Override
    public void startPreview(BaseCamera2Operator.CameraStateCallback callback) {
        restart(callback);
    }

    @Override
    public void startPreview() {
        restart(null);
    }

    @Override
    public void stopPreview() {
        previewing = false;
        if (operator != null) {
            operator.close();
            operator = null;
        }
    }

    @Override
    public void onResume() {
        // Reopens only when preview was wanted and the operator is missing or closed, as after
        // onPause.
        if (previewing && (operator == null || !operator.isOpened())) {
            restart(null);
        }
    }

    @Override
    public void onPause() {
        // Closes without clearing operator or previewing, so onResume can tell a paused preview
        // from a stopped one.
        if (operator != null) {
            operator.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any permission result just retries the resume path; if preview was not wanted, nothing
        // happens.
        onResume();
    }

    @Override
    public void takePicture(final CameraContract.TakePictureCallBack callBack) {
        if (operator == null) {
            // Delivered on the calling thread, unlike the posted results below.
            callBack.error(new Exception("camera not opened"));
            return;
        }
        operator.takePicture(new CameraContract.TakePictureCallBack() {
            @Override
            public void error(Exception e) {
                mainHandler.post(() -> callBack.error(e));
            }

            @Override
            public void success(com.ralviro.sdk.core.camera2.utils.rxjava.ObservableBuilder.PicPathGroup group) {
                mainHandler.post(() -> callBack.success(group));
            }
        });
    }

    /**
     * Takes a trial picture to prove that the camera delivers; the caller discards it.
     */
    @Override
    public void initRecord(CameraContract.TakePictureCallBack callBack) {
        takePicture(callBack);
    }

    @Override
    public void startRecordVideo(final VideoRecordOperator.StartRecordCallBack callBack) {
        // Needs a restart in MODE_VIDEO_RECORD first; any other operator, or none, errors at once
        // on the calling thread.
        if (!(operator instanceof VideoRecordOperator)) {
            callBack.onError(new Exception("not in video mode"));
            return;
        }
        ((VideoRecordOperator) operator).startRecord(new VideoRecordOperator.StartRecordCallBack() {
            @Override
            public void onStart() {
                recordStart = System.currentTimeMillis();
                mainHandler.post(callBack::onStart);
                // Posted after the caller's onStart, so the first tick runs after it and reads
                // 00:00.
                mainHandler.post(timing);
            }

            @Override
            public void onError(Exception e) {
                mainHandler.post(() -> callBack.onError(e));
            }
        });
    }

    private final Runnable timing = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once recording ends or the operator is replaced.
            if (!(operator instanceof VideoRecordOperator) || !((VideoRecordOperator) operator).isRecording()) {
                return;
            }
            // Integer division floors: 125400 ms elapsed gives 125 s, shown as 02:05.
            long seconds = (System.currentTimeMillis() - recordStart) / 1000;
            view.setTimingShow(String.format("%02d:%02d", seconds / 60, seconds % 60));
            mainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void stopRecordVideo(CameraContract.TakeVideoCallBack takeVideoCallBack) {
        // The timer is removed first, so it cannot show a value after the stop.
        mainHandler.removeCallbacks(timing);
        try {
            VideoRecordOperator.PathGroup group = operator instanceof VideoRecordOperator
                    ? ((VideoRecordOperator) operator).stopRecord() : null;
            if (group == null) {
                takeVideoCallBack.error(new Exception("no recording"));
            } else {
                takeVideoCallBack.success(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            takeVideoCallBack.error(e);
        }
        // Reopens whether or not the stop succeeded, so preview resumes on a fresh operator.
        restart(null);
    }

    @Override
    public void switchMode(int mode) {
        switchMode(mode, null);
    }

    /**
     * Reopens the camera in the mode, or only answers when it already runs in it.
     */
    @Override
    public void switchMode(int mode, BaseCamera2Operator.CameraStateCallback callback) {
        // In the same mode with an open camera, the callback runs directly on the calling thread
        // instead of being posted.
        if (this.mode == mode && operator != null && operator.isOpened()) {
            if (callback != null) {
                callback.onOpened();
            }
            return;
        }
        this.mode = mode;
        restart(callback);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setFlash(int type, boolean init, BaseCamera2Operator.CameraStateCallback cameraStateCallback) {
        flash = type;
        // With init, the flash is applied by a full reopen; otherwise it goes to the live
        // operator, or is only stored when there is none.
        if (init) {
            restart(cameraStateCallback);
        } else if (operator != null) {
            operator.setFlash(type);
        }
    }

    @Override
    public void closeFlash() {
        // Stored as well, so a reopened operator keeps the torch state.
        torch = false;
        if (operator != null) {
            operator.setTorch(false);
        }
    }

    @Override
    public void openFlash() {
        torch = true;
        if (operator != null) {
            operator.setTorch(true);
        }
    }

    @Override
    public void switchCamera(int cameraId, boolean startPreview) {
        facing = cameraId;
        // Same pattern as setFlash: reopen, or change the live operator in place.
        if (startPreview) {
            restart(null);
        } else if (operator != null) {
            operator.setFacing(cameraId);
        }
    }

    @Override
    public void setFrameSize(int mWidth, boolean init) {
        frameSize = mWidth;
        if (init) {
            restart(null);
        } else if (operator != null) {
            operator.setFrameSize(mWidth);
        }
    }

    @Override
    public void setQrListener(QrOperater.QRScan qrScan) {
        this.qrScan = qrScan;
        // Only a running QR operator receives it now; later ones get it from newOperator.
        if (operator instanceof QrOperater) {
            ((QrOperater) operator).setQrListener(qrScan);
        }
    }
}
