/*
 * Embeds a camera TextureView in the web view layout and serves bridge requests for it: preview in
 * a "normal" photo/video mode or a "scanCode" mode, taking photos, and starting and stopping video
 * recording. _activeNativeView builds a CameraPresenter and, once the matching permission is
 * granted, initCameraView adds the view and starts preview. _setNativeViewOptions reapplies
 * settings later, and _inActiveNativeView tears the view down. The inherited flags cameraInit,
 * isCameraRun, isStartRecord and isStopRecord are checked by each request first; when one blocks,
 * the bridge gets an empty callback. Results go back through box.getJSBridge().callback, and scan
 * results are sent as "scancode" events.
 */
package com.ralviro.sdk.core.hybird.camera;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.camera2.camera2.BaseCamera2Operator;
import com.ralviro.sdk.core.camera2.camera2.operate.QrOperater;
import com.ralviro.sdk.core.camera2.camera2.operate.VideoRecordOperator;
import com.ralviro.sdk.core.camera2.contract.CameraContract;
import com.ralviro.sdk.core.camera2.presenter.CameraPresenter;
import com.ralviro.sdk.core.camera2.utils.file.FileUtils;
import com.ralviro.sdk.core.camera2.utils.rxjava.ObservableBuilder;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.entity.camera.StopRecordResp;
import com.ralviro.sdk.core.entity.camera.TakePhotoReq;
import com.ralviro.sdk.core.entity.camera.TakePhotoResp;
import com.ralviro.sdk.core.entity.hybirdview.ActiveNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;
import com.ralviro.sdk.core.entity.hybirdview.camera.CameraReq;
import com.ralviro.sdk.core.hybird.ModelGroup;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.ui.HybirdCameraView5Base;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HybirdCameraView6 extends HybirdCameraView5Base {
    /**
     * Set once by createCameraView and null until then, so onResume and onPause skip the presenter
     * before the view exists.
     */
    private TextureView textureView;
    /**
     * Time in milliseconds when the last photo finished processing; takePhoto refuses a new shot
     * within 1000 ms of it. It starts at 0, so the first call is never throttled.
     */
    long lastTakePhotoTime = 0;

    public HybirdCameraView6(IBoxCore box) {
        super(box);
    }

    @Override
    public void _setNativeViewOptions(SetNativeViewOptionsReq setNativeViewOptionsReq) {
        // The mode must be present, since getMode() is compared without a null check.
        CameraReq cameraReq = (CameraReq) new CameraReq().getParams(setNativeViewOptionsReq.getParams());
        if (cameraReq.getMode().equals("normal")) {
            // Normal mode asks for the RTC permission set; on a denial the lambda does nothing and
            // the page gets no reply.
            box.getBoxPermission().reqRTC(box.getContext(), (isSucess) -> {
                if (isSucess) {
                    // Skips reconfiguring while a capture or recording is running, or before
                    // initRecord has succeeded, so settings never change mid-operation.
                    if (isCameraRun||isStartRecord||!cameraInit)
                        return;
                    // Marks the camera busy during the restart, so takePhoto and startRecord
                    // reject requests until onOpened or error clears the flag.
                    setIsCameraRun(true);
                    // Each setter is called with restart disabled, and the single
                    // presenter.restart call below then reopens the camera.
                    setDevicePosition(cameraReq.getDevicePosition(), false);
                    setFlash(cameraReq.getFlash(), false, null);
                    setFrameSize(cameraReq.getFrameSize(), false);
                    presenter.restart(new BaseCamera2Operator.CameraStateCallback() {
                        @Override
                        public void onOpened() {
                            setIsCameraRun(false);
                        }

                        @Override
                        public void error(Exception e) {
                            setIsCameraRun(false);
                        }
                    });


                }
            });
        } else if (cameraReq.getMode().equals("scanCode")) {
            // Scan mode only needs camera permission; the flash is toggled directly, and the
            // position change restarts preview itself because it passes true.
            box.getBoxPermission().reqCamera((isSucess) -> {
                if (isSucess) {
                    openOrCloseFlash(cameraReq.getFlash());
                    setDevicePosition(cameraReq.getDevicePosition(), true);
                }
            });
        }

    }

    /**
     * Maps the page's devicePosition string to presenter.switchCamera: "front" passes 4 and "back"
     * passes 5. A null or any other value leaves the camera unchanged.
     */
    private void setDevicePosition(String devicePosition, boolean isRestartPreview) {
        if (devicePosition == null) return;
        if (devicePosition.equals("front")) {
            presenter.switchCamera(4, isRestartPreview);// 前置
        } else if (devicePosition.equals("back")) {
            presenter.switchCamera(5, isRestartPreview);// 后置
        }
    }


    /**
     * Toggles the flash at once through openFlash or closeFlash and is used in scan mode; unlike
     * setFlash it has no "auto" case.
     */
    private void openOrCloseFlash(String flash) {
        if (flash == null) return;
        if (flash.equals("on")) {
            presenter.openFlash();// 开启闪关灯
        } else if (flash.equals("off")) {
            presenter.closeFlash();// 关闭闪光灯
        }
    }

    /**
     * Maps "auto", "on" and "off" to presenter.setFlash codes 2, 3 and 1, passing the restart flag
     * and callback through. A null or unknown value is ignored, and the callback is then never
     * invoked.
     */
    private void setFlash(String flash, boolean isRestartPreview, BaseCamera2Operator.CameraStateCallback callBack) {
        if (flash == null) return;
        if (flash.equals("auto")) {
            presenter.setFlash(2, isRestartPreview, callBack);// 自动
        } else if (flash.equals("on")) {
            presenter.setFlash(3, isRestartPreview, callBack);// 开启闪关灯
        } else if (flash.equals("off")) {
            presenter.setFlash(1, isRestartPreview, callBack);// 关闭闪光灯
        }
    }

    @Override
    public void onResume() {
        // Lifecycle calls are forwarded only after a presenter exists and the view has been
        // created.
        if (null != presenter && null != textureView) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != presenter && null != textureView) {
            presenter.onPause();
        }
    }

    @Override
    public TextureView getCameraView() {
        return textureView;
    }

    @Override
    public void setTimingShow(String content) {
        // The timing text is only logged; no on-screen timer is shown.
        LogWriter.D(content);
    }

    /**
     * Adds the camera surface to the web view layout once; isCreateCameraView stops a second view
     * being added when activation repeats. Both the wrapper and the TextureView start at 0x0 size,
     * and the wrapper is registered under nid in activityHashMap.
     */
    private void createCameraView(String nid, Map<String, LinearLayout> activityHashMap) {
        if (isCreateCameraView)
            return;

        LinearLayout layout = new LinearLayout(box.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        layout.setLayoutParams(params);
        TextureView textureView = new TextureView(box.getContext());

        LinearLayout.LayoutParams wparams = new LinearLayout.LayoutParams(0, 0);
        textureView.setLayoutParams(wparams);
        textureView.setId(4096);
        layout.addView(textureView);
        box.getWebViewContainers().getWebviewlayout().addView(layout);

        activityHashMap.put(nid, layout);
        // The field is set only after the view is attached, so onResume and onPause start
        // forwarding from this point.
        this.textureView = textureView;
        setIsCreateCameraView(true);

    }

    /**
     * Creates the view, applies the requested position, flash and frame size without restarting,
     * then starts preview in the way the mode needs. It is called only from the permission
     * callbacks in _activeNativeView.
     */
    private void initCameraView(String nid, CameraReq cameraReq, Map<String, LinearLayout> activityHashMap) {
        createCameraView(nid, activityHashMap);
        setDevicePosition(cameraReq.getDevicePosition(), false);
        setFlash(cameraReq.getFlash(), false, null);
        setFrameSize(cameraReq.getFrameSize(), false);
        if (cameraReq.getMode().equals("scanCode")) {
            // Each decoded result is posted through handler and sent to the page as a "scancode"
            // event tagged with this view's nid.
            QrOperater.QRScan qrScan = (result) -> {
                handler.post(() -> {
                    LogWriter.D(result);
                    GlobalReqH5 globalReqH5 = new GlobalReqH5();
                    globalReqH5.setNid(nid);
                    globalReqH5.setEventName("scancode");
                    globalReqH5.setResult(result);
                    String json = JSON.toJSONString(globalReqH5);
                    box.getJSBridge().callback(json);

                });
            };
            // The mode and listener are set before startPreview, so preview opens with scanning
            // already configured.
            presenter.setMode(3);
            presenter.setQrListener(qrScan);
            presenter.startPreview();
        } else if (cameraReq.getMode().equals("normal")) {
            // Normal mode chains preview open, then initRecord. Only initRecord's success sets
            // cameraInit, and that flag gates every later photo, recording and option request.
            presenter.startPreview(new BaseCamera2Operator.CameraStateCallback() {
                @Override
                public void onOpened() {
                    presenter.initRecord(new CameraContract.TakePictureCallBack() {
                        @Override
                        public void success(ObservableBuilder.PicPathGroup picPathGroup) {
                            // The file that initRecord produces is not returned to the page, so it
                            // is deleted before the camera is marked ready.
                            File file= new File(picPathGroup.getRealPath());
                            file.delete();
                            setIsCameraInit(true);
                        }

                        @Override
                        public void error(Exception e) {
                            setIsCameraInit(false);
                        }
                    });

                }

                @Override
                public void error(Exception e) {
                    setIsCameraInit(false);
                }
            });
        }
    }

    @Override
    public void _activeNativeView(ActiveNativeViewReq activeNativeViewReq, ModelGroup modelGroup, Map<String, LinearLayout> activityHashMap) {
        // Cleared first so that no request acts on the camera until the new initialisation
        // finishes.
        setIsCameraInit(false);
        SetNativeViewOptionsReq setNativeViewOptionsReq = modelGroup.getSetNativeViewOptionsReq();
        // Nothing happens without stored options, because the mode and settings come from them.
        if (setNativeViewOptionsReq != null) {
            Utils.tryToCheckAndGetCameraPermission();
            CameraReq cameraReq = (CameraReq) new CameraReq().getParams(setNativeViewOptionsReq.getParams());
            // A new presenter is made on each activation and writes captures into the tmp
            // directory for this program's appid.
            presenter = new CameraPresenter(this, box.getContext(), Storage.getLocalDirPath(Storage.getMpPath(box.getContext()), box.getProgram().getAppid(), "tmp"));
            if (cameraReq.getMode().equals("normal")) {
                box.getBoxPermission().reqRTC(box.getContext(), (isSucess) -> {
                    if (isSucess) {
                        initCameraView(activeNativeViewReq.getNid(), cameraReq, activityHashMap);
                    }
                });
            } else if (cameraReq.getMode().equals("scanCode")) {
                box.getBoxPermission().reqCamera((isSucess) -> {
                    if (isSucess) {
                        initCameraView(activeNativeViewReq.getNid(), cameraReq, activityHashMap);
                    }
                });
            }
        }
    }

    @Override
    public void _inActiveNativeView(ModelGroup modelGroup, LinearLayout linearLayout) {
        // All four flags are reset, so a later activation starts from a cleared state.
        setIsCameraInit(false);
        setIsCameraRun(false);
        setIsStartRecord(false);
        setIsStopRecord(false);
        SetNativeViewOptionsReq setNativeViewOptionsReq = modelGroup.getSetNativeViewOptionsReq();
        CameraReq cameraReq = (CameraReq) new CameraReq().getParams(setNativeViewOptionsReq.getParams());
        if (cameraReq.getMode().equals("normal") || cameraReq.getMode().equals("scanCode")) {
            // Removes the TextureView, detaches the wrapper from the web view layout, stops
            // preview and clears isCreateCameraView, so the next createCameraView builds a new
            // view.
            linearLayout.removeAllViews();
            box.getWebViewContainers().getWebviewlayout().removeView(linearLayout);
            presenter.stopPreview();
            setIsCreateCameraView(false);
        }
    }

    @Override
    public void takePhoto(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult) {

        // Rejects with an empty callback when busy, recording, stopping, not initialised, or
        // within 1000 ms of the previous photo. For example, a call at 10,500 ms after a photo
        // finished at 9,600 ms has a gap of 900 and is refused.
        if (isCameraRun||isStartRecord||isStopRecord||!cameraInit||System.currentTimeMillis() - lastTakePhotoTime<=1000) {
            box.getJSBridge().callback(globalMethodReq, jsPromptResult);
            return;
        }
        // The busy flag is set before switching so that a second tap is rejected; each callback
        // path below clears it.
        setIsCameraRun(true);
        TakePhotoReq takePhotoReq = (TakePhotoReq) new TakePhotoReq().getParams(globalMethodReq.getParams());
        // The quality value is reused as a frame size, since setFrameSize accepts both naming
        // schemes.
        String qulity = takePhotoReq.getParams().getQuality();
        setFrameSize(qulity, false);
        // Mode 1 is switched in first, and the picture is taken only after the camera reports it
        // is open.
        presenter.switchMode(1, new BaseCamera2Operator.CameraStateCallback() {
            @Override
            public void onOpened() {
                presenter.takePicture(new CameraContract.TakePictureCallBack() {
                    @Override
                    public void success(ObservableBuilder.PicPathGroup group) {
                        // 按拍摄角度旋转图片
                        LogWriter.D("takePhoto:" + group.getSdkPath());
                        // The work is posted to handler and then run by MethodExecutor; the bridge
                        // reply is posted back through handler at the end.
                        handler.post(() -> {
                            MethodExecutor.execute(() -> {
                                TakePhotoResp takePhotoResp = new TakePhotoResp();
                                // The default answer is the unrotated file's sdk path; it is
                                // replaced only if both rotation and saving succeed.
                                takePhotoResp.setTempImagePath(group.getSdkPath());
                                FileInputStream fileInputStream = null;
                                try {
                                    int bitmapDegree = Utils.readPictureDegree(group.getRealPath()); //获取相片拍摄角度
                                    // Zero degrees needs no rewrite. Otherwise the JPEG is
                                    // decoded, rotated by the stored angle and re-encoded at
                                    // quality 80 under a new tmp name.
                                    if (bitmapDegree != 0) {
                                        fileInputStream = new FileInputStream(
                                                group.getRealPath());
                                        Bitmap bitmap = BitmapFactory.decodeStream(
                                                fileInputStream);
                                        bitmap = Utils.rotaingImageView(
                                                bitmapDegree, bitmap);
                                        final String fileName = FileUtils.createBitmapFileName(".jpeg");
                                        final String localFilePath = Storage.getLocalFilePath(Storage.getMpPath(box.getContext()), box.getProgram().getAppid(), "tmp", fileName);
                                        boolean ok = Utils.saveBitmap(bitmap, localFilePath, 80, Bitmap.CompressFormat.JPEG);
                                        // Only a successful save points the response at the
                                        // rotated copy and deletes the original, so a failed save
                                        // still returns the first image.
                                        if (ok) {
                                            takePhotoResp.setTempImagePath(Storage.getNetFilePath("wxfile://", "tmp", fileName));
                                            File oldFile = new File(group.getRealPath());
                                            if (oldFile.exists()) {
                                                oldFile.delete();
                                            }
                                        }

                                    }


                                } catch (Exception e) {
                                    // Any decode or save failure is logged, and the response keeps
                                    // the original path.
                                    e.printStackTrace();
                                } finally {
                                    if (fileInputStream != null)
                                        try {
                                            fileInputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                }
                                // The throttle window starts when processing ends, not when the
                                // shot was taken, and the busy flag is cleared before the reply is
                                // sent.
                                lastTakePhotoTime = System.currentTimeMillis();
                                setIsCameraRun(false);
                                handler.post(() -> {
                                    box.getJSBridge().callback(globalMethodReq, takePhotoResp, jsPromptResult);
                                });
                            });
                        });


                    }

                    @Override
                    public void error(Exception e) {
                        // A capture failure reports the exception to the page and releases the
                        // busy flag.
                        box.getJSBridge().callback(globalMethodReq, e, jsPromptResult);
                        setIsCameraRun(false);
                    }
                });

            }

            @Override
            public void error(Exception e) {
                box.getJSBridge().callback(globalMethodReq, e, jsPromptResult);
                setIsCameraRun(false);
            }
        });
    }

    /**
     * Time that recording actually started, set in onStart; stopRecord refuses to stop within 1000
     * ms of it.
     */
    private long lastStartRecordTime = 0;

    @Override
    public void startRecord(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult) {
        // The checks and the setting of isCameraRun run under this object's lock.
        synchronized (this) {
            // Rejects when busy, already recording, stopping or not initialised. isCameraRun stays
            // true for the whole recording, which blocks photos until stopRecord finishes.
            if (isCameraRun||isStartRecord||!cameraInit||isStopRecord) {
                box.getJSBridge().callback(globalMethodReq, jsPromptResult);
                return;
            }
            setIsCameraRun(true);

            // Mode 2 is switched in before recording begins, and the bridge is answered only from
            // onStart or an error.
            presenter.switchMode(2, new BaseCamera2Operator.CameraStateCallback() {
                @Override
                public void onOpened() {
                    Log.d("isCameraRun", "presenter.startRecordVideo(new VideoRecordOperator.StartRecordCallBack()");
                    presenter.startRecordVideo(new VideoRecordOperator.StartRecordCallBack() {
                        @Override
                        public void onStart() {
                            // isStartRecord and lastStartRecordTime are set before the reply, so a
                            // stop request sent right after it sees the recording.
                            setIsStartRecord(true);
                            lastStartRecordTime = System.currentTimeMillis();
                            box.getJSBridge().callback(globalMethodReq, jsPromptResult);
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.d("isCameraRun","startrecord netError" );
                            setIsCameraRun(false);
                            setIsStartRecord(false);
                            box.getJSBridge().callback(globalMethodReq, e, jsPromptResult);
                        }
                    });
                }

                @Override
                public void error(Exception e) {
                    setIsCameraRun(false);
                    setIsStartRecord(false);
                    box.getJSBridge().callback(globalMethodReq, e, jsPromptResult);
                }
            });
        }

    }

    @Override
    public void stopRecord(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult) {
        synchronized (this) {
            // Stopping requires a running recording (isCameraRun and isStartRecord both true), no
            // pending stop, and at least 1000 ms since onStart. For example, a stop 800 ms after
            // onStart gets an empty callback and the recording goes on.
            if (!isCameraRun||!isStartRecord||isStopRecord||!cameraInit||System.currentTimeMillis() - lastStartRecordTime<=1000) {
                box.getJSBridge().callback(globalMethodReq, jsPromptResult);
                return;
            }
            // isStopRecord blocks repeated stops, and any photo or new start, while the recording
            // is being finished.
            setIsStopRecord(true);
            presenter.stopRecordVideo(new CameraContract.TakeVideoCallBack() {
                @Override
                public void success(VideoRecordOperator.PathGroup pathGroup) {
                    Log.d("isCameraRun", "stopRecordVideo|success");
                    LogWriter.D(pathGroup.getNextVideoAbsolutePath() + "|" + pathGroup.getSdkVideoPath());
                    StopRecordResp stopRecordResp = new StopRecordResp();
                    stopRecordResp.setTempVideoPath(pathGroup.getSdkVideoPath());
                    Bitmap bmp = null;
                    Log.d("isCameraRun", "MediaMetadataRetriever mmr = new MediaMetadataRetriever();");
                    // Takes the sync frame closest to time 0 from the finished file as a
                    // thumbnail; the retriever is released in finally even if reading fails.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
                    try {
                        mmr.setDataSource(pathGroup.getNextVideoAbsolutePath());
                        bmp = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//获取第一帧图像的bitmap对象
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Without a frame the response carries only the video path. With one, the
                    // thumbnail is saved to tmp, and its bridge path is added only if the save
                    // worked.
                    if (bmp == null) {
                        Log.d("isCameraRun", "bmp == null");
                    } else {
                        Log.d("isCameraRun", "bmp != null");
                        final String fileName = FileUtils.createBitmapFileName();
                        final String localFilePath = Storage.getLocalFilePath(Storage.getMpPath(box.getContext()), box.getProgram().getAppid(), "tmp", fileName);
                        Log.d("isCameraRun", "boolean saveSucess = Utils.saveBitmap(bmp, videoPreviewPath);");
                        boolean saveSucess = Utils.saveBitmap(bmp, localFilePath);
                        if (saveSucess) {
                            stopRecordResp.setTempThumbPath(Storage.getNetFilePath("wxfile://", "tmp", fileName));
                        }
                    }
                    Log.d("isCameraRun", "box.getJSBridge().resolve(req, resp, jsPrompt);");
                    // The reply is sent before the flags are cleared; all three then return to
                    // false so a new recording or photo can start.
                    box.getJSBridge().callback(globalMethodReq, stopRecordResp, jsPromptResult);
                    setIsCameraRun(false);
                    setIsStartRecord(false);
                    setIsStopRecord(false);
                }

                @Override
                public void error(Exception e) {
                    Log.d("isCameraRun","record stop netError" );
                    // On failure all recording flags are reset before the error is reported, which
                    // leaves the camera usable.
                    setIsCameraRun(false);
                    setIsStartRecord(false);
                    setIsStopRecord(false);
                    box.getJSBridge().callback(globalMethodReq, e, jsPromptResult);
                }

                @Override
                public void success(String s) {

                }
            });
        }
    }

    /**
     * Maps quality names to presenter.setFrameSize codes 256, 257 and 258. Both name sets are
     * accepted, "small"/"low", "medium"/"normal" and "large"/"high", so "normal" passes the first
     * chain and reaches 257 in the second. A null or other string changes nothing.
     */
    private void setFrameSize(String quality, boolean isRestartpreview) {
        if (quality == null) return;
        if (quality.equals("small")) {
            presenter.setFrameSize(256, isRestartpreview);
        } else if (quality.equals("medium")) {
            presenter.setFrameSize(257, isRestartpreview);
        } else if (quality.equals("large")) {
            presenter.setFrameSize(258, isRestartpreview);
        }
        if (quality.equals("low")) {
            presenter.setFrameSize(256, isRestartpreview);
        } else if (quality.equals("normal")) {
            presenter.setFrameSize(257, isRestartpreview);
        } else if (quality.equals("high")) {
            presenter.setFrameSize(258, isRestartpreview);
        }
    }

    /**
     * Created in _activeNativeView and null before the first activation, which onResume and
     * onPause check for.
     */
    CameraContract.Presenter presenter;

}
