/*
 * Turns runtime permission requests into per-feature yes/no callbacks. Each req method stores its
 * listener in the field for that feature. If YTWPermissions.hasPermissions reports the permissions
 * as held, it answers true at once; otherwise it asks YTWPermissions to request them under a
 * feature-specific request code. The answer later arrives in onPermissionsGranted or
 * onPermissionsDenied, which switch on that code, give true or false to the stored listener and
 * then clear the field. On denial, permissions reported as permanently denied also bring up a
 * notice telling the user to enable them in system settings.
 */
package com.ralviro.sdk.core.permission.biz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.permission.AppSettingsDialog;
import com.ralviro.sdk.core.permission.YTWPermissions;
import com.ralviro.sdk.core.permission.biz.interf.IPermissionBiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * There is one field per feature for the pending listener. A second request for the same feature
 * made before the first answer arrives overwrites the earlier listener, and that earlier listener
 * never receives a result.
 */
public abstract class PermissionBiz implements YTWPermissions.PermissionCallbacks, IPermissionBiz {

    /**
     * The request code goes out with each YTWPermissions.requestPermissions call and comes back in
     * the callbacks. The nine codes are consecutive and distinct, so each switch case matches
     * exactly one feature.
     */
    private final int CAMERA = 1044482;
    private final int WRITE_EXTERNAL_STORAGE = 1044483;
    private final int RECORD_AUDIO = 1044484;
    private final int RTC = 1044485;
    private final int CAMERA_AUDIO = 1044486;
    private final int LOCATION = 1044487;
    /**
     * X5_PERMISSION is static, unlike the six codes above, because the static requestX5Permission
     * uses it without an instance. The two static codes below are read only from instance methods
     * in this class.
     */
    private final static int X5_PERMISSION = 1044488;//X5权限
    private final static int GET_TASK_PERMISSION = 1044489;//获取手机的任务栈权限
    private final static int CHOOSE_IMAGE = 1044490;//相机相册的权限

    /**
     * Holds the pending listener for each feature. The matching req method sets it, and the
     * callback that delivers the answer sets it back to null.
     */
    private RTCListener rtcListener;
    private LocationListener locationListener;
    private X5PermissionListener x5PermissionListener;
    private GetTaskPermissionListener getTaskPermissionListener;
    private CameraListener cameraListener;
    private AudioListener audioListener;
    private CameraAndAudioListener cameraAndAudioListener;
    private ChooseImageListener chooseImageListener;

    /**
     * Each of the eight listener interfaces has one boolean method: true when the permissions are
     * already held or granted, false when the denial callback runs for that feature's code.
     */
    public interface RTCListener {
        void result(boolean b);
    }

    public interface LocationListener {
        void result(boolean b);
    }

    public interface X5PermissionListener {
        void result(boolean b);
    }

    public interface GetTaskPermissionListener {
        void result(boolean b);
    }

    public interface CameraListener {
        void result(boolean b);
    }

    public interface AudioListener {
        void result(boolean b);
    }

    public interface CameraAndAudioListener {
        void result(boolean b);
    }

    public interface ChooseImageListener {
        void result(boolean b);
    }

    /**
     * Supplied by the subclass. It is used for every hasPermissions check except the static X5
     * one, and for the camera-denial toast.
     */
    protected abstract Context getContext();

    /**
     * Supplied by the subclass. It is the Activity that permission requests, permanent-denial
     * checks and AppSettingsDialog instances are built on.
     */
    protected abstract Activity getActivity();


    /**
     * Returns true when both storage permissions are held. It also returns true when they are
     * missing but none is reported as permanently denied. It returns false only in the permanent
     * case, after showing the settings dialog. Example: read held, write permanently denied leads
     * to the dialog and false.
     */
    public boolean x5PermissionDenied() {
        if (!YTWPermissions.hasPermissions(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // somePermissionPermanentlyDenied takes a List, so the two storage permissions are
            // wrapped here even though hasPermissions above took them as varargs.
            List<String> permList = new ArrayList<>();
            permList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), permList)) {
                // The %s in the rationale is filled with a fixed phrase about reading and writing
                // phone storage. The title asks for authorization, and the two buttons read cancel
                // and settings.
                new AppSettingsDialog.Builder(getActivity())
                        .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", "获取手机的读写权限"))
                        .setTitle("应用需要授权")
                        .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                        .setNegativeButton("取消")
                        .setPositiveButton("设置")
                        .build()
                        .show();

                return false;
            }
            // Missing but not permanently denied still gives true; only the permanently denied
            // branch returns false.
            return true;
        }
        return true;

    }

    //同意回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The perms list is ignored here, and only the request code chooses the listener. Every
        // case null-checks its listener, so a grant that arrives with no stored listener, such as
        // one from the static requestX5Permission, is only logged.
        switch (requestCode) {
            case CAMERA:
                LogWriter.D("onPermissionsGranted CAMERA");
                if (null != cameraListener) {
                    cameraListener.result(true);
                    // The listener is cleared after delivery so that a later callback with the
                    // same code cannot call it a second time.
                    cameraListener = null;
                }
                break;
            // reqWrite stores no listener, so a storage grant is only logged.
            case WRITE_EXTERNAL_STORAGE:
                LogWriter.D("onPermissionsGranted RP_CAMERA");
                break;
            case RECORD_AUDIO:
                LogWriter.D("onPermissionsGranted RECORD_AUDIO");
                if (null != audioListener) {
                    audioListener.result(true);
                    audioListener = null;
                }
                break;
            case RTC:
                LogWriter.D("onPermissionsGranted RTC");
                if (null != rtcListener) {
                    rtcListener.result(true);
                    rtcListener = null;
                }
                break;
            case CAMERA_AUDIO:
                LogWriter.D("onPermissionsGranted CAMERA_AUDIO");
                if (null != cameraAndAudioListener) {
                    cameraAndAudioListener.result(true);
                    cameraAndAudioListener = null;
                }
                break;
            case LOCATION:
                LogWriter.D("onPermissionsGranted LOCATION");
                if (null != locationListener) {
                    locationListener.result(true);
                    locationListener = null;
                }
                break;
            case X5_PERMISSION:
                LogWriter.D("onPermissionsGranted X5_PERMISSION");
                if (null != x5PermissionListener) {
                    x5PermissionListener.result(true);
                    x5PermissionListener = null;
                }
                break;
            case GET_TASK_PERMISSION:
                LogWriter.D("onPermissionsGranted GET_TASK_PERMISSION");
                if (null != getTaskPermissionListener) {
                    getTaskPermissionListener.result(true);
                    getTaskPermissionListener = null;
                }
                break;
            case CHOOSE_IMAGE:
                LogWriter.D("onPermissionsGranted CHOOSE_IMAGE");
                if (null != chooseImageListener) {
                    chooseImageListener.result(true);
                    chooseImageListener = null;
                }
                break;
        }
    }

    //拒绝回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every case that has a listener follows the same order: check the denied perms for
        // permanent denial, show a notice if any are found, then report false and clear the
        // listener. The listener gets false whether the denial was permanent or not.
        switch (requestCode) {
            case CAMERA:
                LogWriter.D("onPermissionsDenied RP_CAMERA");
                //拒绝权限

                String camera_str = "";
                // camera_str collects a comma-terminated phrase for each permanently denied
                // permission, and camera_has records whether any was found.
                boolean camera_has = false;
                // Only CAMERA entries in perms are looked at. Any other permission in the list
                // falls through the inner switch and adds nothing.
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.CAMERA:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), list)) {
                                camera_str += "拍摄照片和录制视频,";
                                camera_has = true;
                            }
                            break;
                    }
                }
                if (camera_has) {
                    // Camera denial uses a long toast rather than the settings dialog. Example: a
                    // permanently denied camera puts "拍摄照片和录制视频," (take photos and record video)
                    // into the %s of the rationale.
                    Toast.makeText(getContext(), String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", camera_str), Toast.LENGTH_LONG).show();
                }

                // Called whether or not the notice was shown, so a plain one-time denial also
                // reports false.
                cameraListener.result(false);
                cameraListener = null;
                break;
            case WRITE_EXTERNAL_STORAGE:
                LogWriter.D("onPermissionsDenied RP_CAMERA");
                // reqWrite keeps no listener, so a storage denial is only logged.
                break;
            case RECORD_AUDIO:
                LogWriter.D("onPermissionsDenied RECORD_AUDIO");
                LogWriter.D("onPermissionsDenied RTC");

                // The audio case mirrors the camera case, but its notice is an AppSettingsDialog
                // instead of a toast.
                String record_audio_str = "";
                boolean record_audio_has = false;
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.RECORD_AUDIO:
                            // Each permission is checked alone, wrapped by Arrays.asList, so only
                            // RECORD_AUDIO itself decides whether its phrase is added.
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                record_audio_str += "录音功能,";
                                record_audio_has = true;
                            }
                            break;
                    }
                }
                if (record_audio_has) {
                    // The dialog appears only if RECORD_AUDIO was reported as permanently denied.
                    // In that case the %s holds "录音功能," (recording).
                    new AppSettingsDialog.Builder(getActivity())
                            .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", record_audio_str))
                            .setTitle("应用需要授权")
                            .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                            .setNegativeButton("取消")
                            .setPositiveButton("设置")
                            .build()
                            .show();

                }
                // The audio listener gets false after any denial for this code, whether or not the
                // dialog was shown.
                audioListener.result(false);
                audioListener = null;
                break;
            case RTC:
                LogWriter.D("onPermissionsDenied RTC");
                // The RTC case covers all three permissions that reqRTC requests. Each one that is
                // permanently denied adds its own phrase.
                String rtc_str = "";
                boolean rtc_has = false;
                // Phrases are added in the order of the perms list. Example: [CAMERA,
                // RECORD_AUDIO], both permanently denied, gives "拍摄照片和录制视频,录音功能,". If both are
                // denied only this time, nothing is added and no dialog appears.
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.CAMERA:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                rtc_str += "拍摄照片和录制视频,";
                                rtc_has = true;
                            }
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                rtc_str += "录音功能,";
                                rtc_has = true;
                            }
                            break;
                        // Storage write adds a phrase about photos, media and files on the device.
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                rtc_str += "访问您设备上的照片、媒体内容和文件,";
                                rtc_has = true;
                            }
                            break;
                    }
                }
                if (rtc_has) {
                    new AppSettingsDialog.Builder(getActivity())
                            .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", rtc_str))
                            .setTitle("应用需要授权")
                            .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                            .setNegativeButton("取消")
                            .setPositiveButton("设置")
                            .build()
                            .show();

                }
                // The RTC listener gets false here whether or not the dialog appeared.
                rtcListener.result(false);
                rtcListener = null;
                break;
            case CAMERA_AUDIO:
                LogWriter.D("onPermissionsDenied CAMERA_AUDIO");
                // The CAMERA_AUDIO case matches the RTC case without the storage branch, because
                // reqCameraAndAudio asks only for camera and audio.
                String camera_audio_str = "";
                boolean camera_audio_has = false;
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.CAMERA:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                camera_audio_str += "拍摄照片和录制视频,";
                                camera_audio_has = true;
                            }
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                camera_audio_str += "录音功能,";
                                camera_audio_has = true;
                            }
                            break;
                    }
                }
                if (camera_audio_has) {
                    new AppSettingsDialog.Builder(getActivity())
                            .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", camera_audio_str))
                            .setTitle("应用需要授权")
                            .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                            .setNegativeButton("取消")
                            .setPositiveButton("设置")
                            .build()
                            .show();

                }
                // The combined camera-and-audio listener gets false after any denial for this
                // code.
                cameraAndAudioListener.result(false);
                cameraAndAudioListener = null;
                break;
            case LOCATION:
                LogWriter.D("onPermissionsDenied RTC");
                // For location only a flag is kept. The dialog text is fixed, so it does not say
                // which permission was permanently denied.
                boolean location_has = false;
                // Either ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION being permanently denied
                // is enough to show the dialog.
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                location_has = true;
                            }
                            break;
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                location_has = true;
                            }
                            break;
                    }
                }
                if (location_has) {
                    new AppSettingsDialog.Builder(getActivity())
                            .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", "获取经纬度信息"))
                            .setTitle("应用需要授权")
                            .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                            .setNegativeButton("取消")
                            .setPositiveButton("设置")
                            .build()
                            .show();

                }
                // The location listener gets false after any denial for this code.
                locationListener.result(false);
                locationListener = null;
                break;
            case X5_PERMISSION:
                // The return value of x5PermissionDenied is ignored; it is called only for its
                // dialog. Its own hasPermissions and permanent-denial checks decide whether the
                // dialog shows, and the listener gets false either way.
                x5PermissionDenied();
                x5PermissionListener.result(false);
                x5PermissionListener = null;
                break;
            case GET_TASK_PERMISSION:
                LogWriter.D("onPermissionsDenied GET_TASK_PERMISSION");
                // Only GET_TASKS is checked. The dialog text is a fixed phrase about reading the
                // phone's task list.
                boolean task_has = false;
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.GET_TASKS:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                task_has = true;
                            }
                            break;

                    }
                }
                if (task_has) {
                    new AppSettingsDialog.Builder(getActivity())
                            .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", "读取手机TASK的权限"))
                            .setTitle("应用需要授权")
                            .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                            .setNegativeButton("取消")
                            .setPositiveButton("设置")
                            .build()
                            .show();

                }
                // The task listener gets false after any denial for this code.
                getTaskPermissionListener.result(false);
                getTaskPermissionListener = null;
                break;
            case CHOOSE_IMAGE:
                LogWriter.D("onPermissionsDenied CHOOSE_IMAGE");
                // A permanent denial of any one of camera, storage write or storage read shows a
                // single dialog with fixed text naming the camera and phone read/write access.
                boolean image_has = false;
                for (String str : perms) {
                    List<String> list = new ArrayList<>();
                    list.add(str);
                    switch (str) {
                        case Manifest.permission.CAMERA:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                image_has = true;
                            }
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                image_has = true;
                            }
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            if (YTWPermissions.somePermissionPermanentlyDenied(getActivity(), Arrays.asList(str))) {
                                image_has = true;
                            }
                            break;

                    }
                }
                if (image_has) {
                    new AppSettingsDialog.Builder(getActivity())
                            .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", "摄像头，读写手机权限"))
                            .setTitle("应用需要授权")
                            .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                            .setNegativeButton("取消")
                            .setPositiveButton("设置")
                            .build()
                            .show();

                }
                // The choose-image listener gets false after any denial for this code.
                chooseImageListener.result(false);
                chooseImageListener = null;
                break;
        }
    }


    @Override
    public void reqRTC(Context context, RTCListener rtcListener) {
        // The listener is stored before the check so that the callback for the RTC code can find
        // it. The context parameter is not read; the check and the request use getContext() and
        // getActivity().
        this.rtcListener = rtcListener;
        LogWriter.D("lsy", Build.BRAND);
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            LogWriter.D("android.Manifest.permission.CAMERA android.Manifest.permission.WRITE_EXTERNAL_STORAGE android.Manifest.permission.RECORD_AUDIO has");
            // When hasPermissions reports camera, storage write and audio as held, the listener
            // gets true synchronously inside this call. The field is not cleared on this path.
            rtcListener.result(true);

        } else {
            // All three permissions are requested together under the RTC code, with a rationale
            // that mentions only the camera.
            YTWPermissions.requestPermissions(getActivity(), "请求相机权限", RTC, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            LogWriter.D("android.Manifest.permission.CAMERA android.Manifest.permission.WRITE_EXTERNAL_STORAGE android.Manifest.permission.RECORD_AUDIO no has");
        }
    }

    @Override
    public void reqLocation(LocationListener locationListener) {
        // Stored first so that the callback for the LOCATION code can reach it. Both the fine and
        // coarse permissions must be reported as held for the immediate true.
        this.locationListener = locationListener;
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationListener.result(true);
        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求获取位置权限", LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void getTaskPermission(GetTaskPermissionListener getTaskPermissionListener) {
        // Stored first so that the callback for GET_TASK_PERMISSION can reach it. Only GET_TASKS
        // is checked and requested.
        this.getTaskPermissionListener = getTaskPermissionListener;
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.GET_TASKS)) {
            getTaskPermissionListener.result(true);
        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求获取androidTask的权限", GET_TASK_PERMISSION, Manifest.permission.GET_TASKS);
        }
    }

    /**
     * Static storage read/write check used by reqX5Permission. It runs against the caller's
     * context, not getContext().
     */
    public static boolean hasX5Permission(Context context) {
        return YTWPermissions.hasPermissions(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Static, so it sends the request without storing a listener. A result that comes back under
     * X5_PERMISSION is delivered only to a listener an instance has already stored.
     */
    public static void requestX5Permission(Activity activity) {
        YTWPermissions.requestPermissions(activity, "请求获取手机读写权限", X5_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void reqX5Permission(Context context, X5PermissionListener x5PermissionListener) {
        // Stored first so that the X5_PERMISSION callbacks can reach it. The check uses the passed
        // context, while the request goes through getActivity().
        this.x5PermissionListener = x5PermissionListener;
        if (hasX5Permission(context)) {
            x5PermissionListener.result(true);
        } else {
            requestX5Permission(getActivity());
        }
    }

    @Override
    public void reqCameraAndAudio(CameraAndAudioListener cameraAndAudioListener) {
        // Camera and audio are checked together. If either is reported missing, both are requested
        // under CAMERA_AUDIO.
        this.cameraAndAudioListener = cameraAndAudioListener;
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            cameraAndAudioListener.result(true);
        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求相机录音权限", CAMERA_AUDIO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void reqCamera(CameraListener cameraListener) {
        // Stored first so that the CAMERA callbacks can reach it. On the immediate-true path the
        // field stays set.
        this.cameraListener = cameraListener;
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            LogWriter.D("android.Manifest.permission.CAMERA has");
            cameraListener.result(true);

        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求相机权限", CAMERA, Manifest.permission.CAMERA);
            LogWriter.D("android.Manifest.permission.CAMERA no has");
        }
    }

    @Override
    public void reqChooseImage(ChooseImageListener chooseImageListener) {
        // All three permissions are checked and requested as one set under CHOOSE_IMAGE. The
        // denial case shows one fixed dialog whichever of them was permanently denied.
        this.chooseImageListener = chooseImageListener;
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            LogWriter.D("Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA has");
            chooseImageListener.result(true);
        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求相册的读写权限", CHOOSE_IMAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            LogWriter.D("Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA no has");
        }
    }

    @Override
    public void reqWrite() {
        // No listener is kept, and both callbacks only log for WRITE_EXTERNAL_STORAGE, so this
        // class reports nothing back to the caller about the outcome.
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogWriter.D("android.Manifest.permission.WRITE_EXTERNAL_STORAGE has");
        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求存储权限", WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogWriter.D("android.Manifest.permission.WRITE_EXTERNAL_STORAGE no has");
        }
    }

    @Override
    public void reqAudio(AudioListener audioListener) {
        // Stored first so that the RECORD_AUDIO callbacks can reach it. A permanent denial later
        // shows the recording settings dialog.
        this.audioListener = audioListener;
        if (YTWPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            LogWriter.D("android.Manifest.permission.RECORD_AUDIO has");
            audioListener.result(true);
        } else {
            YTWPermissions.requestPermissions(getActivity(), "请求录音权限", RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
            LogWriter.D("android.Manifest.permission.RECORD_AUDIO no has");
        }
    }

}
