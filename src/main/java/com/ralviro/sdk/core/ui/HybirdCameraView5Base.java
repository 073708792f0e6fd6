/*
 * Holds the shared state of a hybrid camera view: whether the UI layer exists, whether the camera
 * is initialised and running, and whether recording has started or stopped, along with the box
 * core and a Handler for subclasses. Each setter stores its flag and then logs it to Logcat. The
 * log line includes the file, line, class and method found three frames up the stack, so each
 * state change can be traced to where it was made.
 */
package com.ralviro.sdk.core.ui;

import android.os.Handler;
import android.util.Log;

import com.ralviro.sdk.core.camera2.contract.CameraContract;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.ui.interf.IHybirdCameraView;

public abstract class HybirdCameraView5Base implements CameraContract.View,IHybirdCameraView{

    protected static final String TYPY_CAMERA = "camera";
    protected static final String TYPE_SCANCODE = "scanCode";
    protected static final String TYPE_NORMAL = "normal";
    /**
     * Bound to the Looper of the thread that constructs the view, so construction must happen on a
     * thread that has a Looper (normally the main thread), or the Handler constructor throws.
     */
    protected Handler handler=new Handler();
    private final String TAG = "CAMERA";
    /**
     * Equals 4096; it is public and per instance rather than static.
     */
    public final int CHILD_ID = 1 << 12;
    protected boolean isCameraRun = false;
    protected boolean isStartRecord = false;
    protected boolean isStopRecord = false;
    protected IBoxCore box;
    /**
     * ui层是否创建
     */
    protected boolean isCreateCameraView = false;

    /**
     * 相机是否初始化
     */
    protected boolean cameraInit = false;


    public HybirdCameraView5Base(IBoxCore box) {
        this.box = box;
    }


    protected void setIsCreateCameraView(boolean flag) {//ui层是否创建
        this.isCreateCameraView = flag;
        try {
            //获取调用方法
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            // Produces text such as "(CameraView.java:42)CameraView.open()", keeping only the last
            // dot-separated part of the class name; the flag name and value are then appended with
            // no separator, giving e.g. "...open()isCreateCameraViewtrue".
            String info = String.format("(%s:%d)%s.%s()", ste.getFileName(), ste.getLineNumber(),
                    ste.getClassName().split("\\.")[ste.getClassName().split("\\.").length - 1], ste.getMethodName());
            Log.d(TAG, info + "isCreateCameraView" + flag);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback log carries only the flag value, with no name or caller.
            Log.d(TAG, "" + flag);
        }
    }

    protected void setIsCameraInit(boolean flag) {
        this.cameraInit = flag;
        try {
            //获取调用方法
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String info = String.format("(%s:%d)%s.%s()", ste.getFileName(), ste.getLineNumber(),
                    ste.getClassName().split("\\.")[ste.getClassName().split("\\.").length - 1], ste.getMethodName());
            Log.d(TAG, info + "cameraInit" + flag);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + flag);
        }
    }


    /**
     * Public, unlike the other setters, so code outside subclasses can mark the camera as running;
     * it logs the same caller information.
     */
    public void setIsCameraRun(boolean flag) {
        this.isCameraRun = flag;
        try {
            //获取调用方法
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String info = String.format("(%s:%d)%s.%s()", ste.getFileName(), ste.getLineNumber(),
                    ste.getClassName().split("\\.")[ste.getClassName().split("\\.").length - 1], ste.getMethodName());
            Log.d(TAG, info + "isCameraRun" + flag);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + flag);
        }
    }


    protected void setIsStartRecord(boolean flag) {
        this.isStartRecord = flag;
        try {
            //获取调用方法
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String info = String.format("(%s:%d)%s.%s()", ste.getFileName(), ste.getLineNumber(),
                    ste.getClassName().split("\\.")[ste.getClassName().split("\\.").length - 1], ste.getMethodName());
            Log.d(TAG, info + "isStartRecord" + flag);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + flag);
        }
    }

    protected void setIsStopRecord(boolean flag) {
        this.isStopRecord = flag;
        try {
            //获取调用方法
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String info = String.format("(%s:%d)%s.%s()", ste.getFileName(), ste.getLineNumber(),
                    ste.getClassName().split("\\.")[ste.getClassName().split("\\.").length - 1], ste.getMethodName());
            Log.d(TAG, info + "isStopRecord" + flag);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + flag);
        }
    }
}
