/*
 * Defines the contract between a camera screen and the object that drives it: the view supplies
 * the TextureView to render into and shows timing text, while the presenter handles lifecycle,
 * preview, capture, recording, flash, camera switching and QR scanning. Every presenter method
 * returns void, so results come back through the callback interfaces.
 */
package com.ralviro.sdk.core.camera2.contract;

import android.view.TextureView;

import com.ralviro.sdk.core.camera2.camera2.BaseCamera2Operator;
import com.ralviro.sdk.core.camera2.camera2.operate.QrOperater;
import com.ralviro.sdk.core.camera2.camera2.operate.VideoRecordOperator;
import com.ralviro.sdk.core.camera2.utils.rxjava.ObservableBuilder;

public interface CameraContract {
    interface View{
        TextureView getCameraView();

        void setTimingShow(String time);
    }


    interface Presenter{
        void onResume();
        void startPreview(BaseCamera2Operator.CameraStateCallback callback);
        void onPause();
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
        void takePicture(TakePictureCallBack callBack);
        void startRecordVideo(VideoRecordOperator.StartRecordCallBack callBack);
        void initRecord(TakePictureCallBack callBack);
        void startPreview();
        void stopPreview();
        void switchMode(int mode);
        void switchMode(int mode, BaseCamera2Operator.CameraStateCallback callback);
        void setMode(int mode);
        void setFlash(int type, boolean init, BaseCamera2Operator.CameraStateCallback cameraStateCallback);
        void closeFlash();
        void openFlash();
        void restart(BaseCamera2Operator.CameraStateCallback callback);
        void switchCamera(int cameraId,boolean startPreview);

        void stopRecordVideo(TakeVideoCallBack takeVideoCallBack);

        void setFrameSize(int mWidth, boolean init);

        void setQrListener(QrOperater.QRScan qrScan);
    }

    /**
     * Reports a photo capture as an exception or as a group of picture paths; initRecord also
     * takes this callback type.
     */
    interface TakePictureCallBack{
        void error(Exception e);
        void success(ObservableBuilder.PicPathGroup picPathGroup);
    }


    interface QrCodeCallBack{
        void success(ObservableBuilder.PicPathGroup picPathGroup);
    }

    /**
     * Has two success overloads, one with a single path string and one with a video path group, so
     * implementers must handle both.
     */
    interface TakeVideoCallBack{
        void error(Exception e);
        void success(String path);
        void success(VideoRecordOperator.PathGroup recorderPathGroup);
    }
}
