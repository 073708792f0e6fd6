/*
 * Groups permission requests by feature: RTC, location, task, X5, camera with audio, camera, image
 * choosing, writing and audio. Each takes a listener type nested in PermissionBiz, except
 * reqWrite, which takes none. reqRTC and reqX5Permission also take a Context.
 */
package com.ralviro.sdk.core.permission.biz.interf;

import android.content.Context;

import com.ralviro.sdk.core.permission.biz.PermissionBiz;

public interface IPermissionBiz {

    void reqRTC(Context context, PermissionBiz.RTCListener rtcListener);

    void reqLocation(PermissionBiz.LocationListener locationListener);

    void getTaskPermission(PermissionBiz.GetTaskPermissionListener getTaskPermissionListener);

    void reqX5Permission(Context context, PermissionBiz.X5PermissionListener x5PermissionListener);

    void reqCameraAndAudio(PermissionBiz.CameraAndAudioListener cameraAndAudioListener);

    void reqCamera(PermissionBiz.CameraListener cameraListener);

    void reqChooseImage(PermissionBiz.ChooseImageListener chooseImageListener);

    void reqWrite();

    void reqAudio(PermissionBiz.AudioListener audioListener);

    /**
     * Hands the system's answer to a permission request on to the waiting listener.
     */
    void transPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
