/*
 * Maps calls arriving over the JavaScript bridge onto the components that the IBoxCore exposes,
 * such as UI widgets, file system, storage, images, native views, camera, audio, network, sockets
 * and system services. Each handler gets the parsed request (GlobalMethodReq) and the
 * prompt-result handle (IYTWJsPromptResult) that identify the pending JavaScript call. Most
 * handlers pass both arguments straight to a component, which is then responsible for replying.
 * Toast and loading handlers act on the UI and reply at once through the inherited callback. Modal
 * and action-sheet handlers reply later, from dialog listeners, and the file-system handlers turn
 * thrown exceptions into error replies. onActivityResult routes activity results for request codes
 * 100 and 101 back to the image component so that pending choose-image and choose-video calls can
 * complete.
 */
package com.ralviro.sdk.core.jsbriage;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.dialog.ActionSheetBottomDialog;
import com.ralviro.sdk.core.dialog.ShowModalDialog;
import com.ralviro.sdk.core.entity.ShowModalReq;
import com.ralviro.sdk.core.entity.ShowToastReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.camera.ScanQrCodeReq;
import com.ralviro.sdk.core.entity.setting.OpenSettingResp;
import com.ralviro.sdk.core.entity.weiget.ActionSheetCancelResp;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetResp;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.entity.weiget.ShowModalResp;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

/**
 * js 异步调用核心2，具体接口实现
 */
@SuppressLint("MissingPermission")
public abstract class JSBridgeMethodInvoker extends JSBridgeDispath {

    /**
     * The core is handed to JSBridgeDispath, and the box field used by every handler here is not
     * declared in this class, so it comes from that superclass. The class-level MissingPermission
     * suppression covers lint warnings for permission-gated calls reached from these handlers.
     */
    public JSBridgeMethodInvoker(IBoxCore core) {
        super(core);
    }

    @Override
    public void getSystemInfo(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The system manager receives the jsPrompt handle and is therefore responsible for sending
        // the reply; this method adds no callback of its own.
        box.getSystemManager().getSystemInfo(methodObj, jsPrompt);
    }

    @Override
    public void showToast(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // getParams is called on a fresh ShowToastReq to parse the raw params, and its result is
        // cast back to ShowToastReq. The cast throws ClassCastException if getParams returns
        // another type.
        ShowToastReq toastReq = (ShowToastReq) new ShowToastReq().getParams(methodObj.getParams());
        //提示消息窗
        box.getBoxUIWeiget().showToast(toastReq);
        // The reply is sent right after the toast is requested, so the JavaScript side resolves
        // without waiting for the toast to close.
        callback(methodObj, jsPrompt);
    }

    @Override
    public void hideToast(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Hiding needs no parameters, so the request body is ignored apart from being echoed into
        // the reply.
        box.getBoxUIWeiget().hideToast();
        callback(methodObj, jsPrompt);
    }

    @Override
    public void showModal(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        // Unlike toast, no reply is sent here. The pending JavaScript call stays open until the
        // user acts, and one of the two listener methods below answers it.
        ShowModalReq modalReq = (ShowModalReq) new ShowModalReq().getParams(req.getParams());
        box.getBoxUIWeiget().showModal(modalReq, new ShowModalDialog.ShowModalDialogListener() {
            @Override
            public void onConfirm() {
                // Confirm and cancel are set as opposites, so the script can test either flag. For
                // example, a tap on confirm yields confirm=true and cancel=false.
                ShowModalResp resp = new ShowModalResp();
                resp.setConfirm(true);
                resp.setCancel(false);
                // req and jsPrompt are captured by the anonymous listener, so the reply reaches
                // the same JavaScript call even though it is sent long after showModal has
                // returned.
                box.getJSBridgeCallBack().callback(req, resp, jsPrompt);
            }

            @Override
            public void onCancel() {
                ShowModalResp resp = new ShowModalResp();
                resp.setConfirm(false);
                resp.setCancel(true);
                box.getJSBridgeCallBack().callback(req, resp, jsPrompt);
            }
        });
    }

    @Override
    public void showLoading(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The parsed loading options go to the widget, and the reply follows at once, as with
        // showToast.
        ShowLoadingReq loading = (ShowLoadingReq) new ShowLoadingReq().getParams(methodObj.getParams());
        box.getBoxUIWeiget().showLoading(loading);
        callback(methodObj, jsPrompt);
    }

    @Override
    public void hideLoading(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // hideLoading replies right after hiding, so a script that awaits it can safely show the
        // next indicator.
        box.getBoxUIWeiget().hideLoading();
        callback(methodObj, jsPrompt);
    }

    @Override
    public void showActionSheet(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        // As with showModal, the reply is deferred to the listener, and each dialog outcome
        // produces exactly one reply.
        ShowActionSheetReq sheetReq = (ShowActionSheetReq) new ShowActionSheetReq().getParams(req.getParams());
        box.getBoxUIWeiget().showActionSheet(sheetReq, new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int index) {
                ShowActionSheetResp resp = new ShowActionSheetResp();
                // index is the position the dialog reports for the tapped item; it is passed
                // through unchanged as tapIndex. For example, tapping the first entry would give
                // tapIndex 0 if the dialog counts from zero.
                resp.setTapIndex(index);
                // This branch uses the inherited callback, while the cancel branch and showModal
                // go through box.getJSBridgeCallBack(); both take the same request, body and
                // prompt.
                callback(req, resp, jsPrompt);
            }

            @Override
            public void onCancel() {
                ActionSheetCancelResp cancelResp = new ActionSheetCancelResp();
                // Cancelling replies through the bridge callback with a cancel response body.
                box.getJSBridgeCallBack().callback(req, cancelResp, jsPrompt);
            }
        });
    }

    @Override
    public void FileSystemManager_access(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // Any exception thrown by the file-system component is caught and passed to callback
            // with the exception, so the script gets an error reply instead of the exception
            // reaching the bridge dispatcher. Every FileSystemManager_* handler below follows this
            // pattern.
            box.getFileSystemManager().access(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_appendFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // Same catch-and-report wrapping as access; a failing append becomes an error reply
            // for this call.
            box.getFileSystemManager().appendFile(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_copyFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // The copy's success reply is left to the component; only thrown failures are answered
            // here.
            box.getFileSystemManager().copyFile(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_getFileInfo(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            box.getFileSystemManager().getFileInfo(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_getSavedFileList(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // An exception while listing saved files becomes an error reply instead of
            // propagating.
            box.getFileSystemManager().getSavedFileList(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_mkdir(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            box.getFileSystemManager().mkdir(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_readdir(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // readdir failures are reported with the exception as the reply body.
            box.getFileSystemManager().readdir(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_readFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // If readFile throws before replying, the catch ensures the JavaScript call still
            // receives an answer.
            box.getFileSystemManager().readFile(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_removeSavedFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            box.getFileSystemManager().removeSavedFile(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_rename(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // Rename errors are turned into a failure reply for this request.
            box.getFileSystemManager().rename(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_rmdir(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            box.getFileSystemManager().rmdir(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_saveFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // saveFile failures are reported through callback like the other file operations.
            box.getFileSystemManager().saveFile(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_stat(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            box.getFileSystemManager().stat(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_unlink(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            box.getFileSystemManager().unlink(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_unzip(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // Unzip exceptions are converted into an error reply; a success reply comes from the
            // component.
            box.getFileSystemManager().unzip(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void FileSystemManager_writeFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        try {
            // The write is delegated, and thrown errors are reported with this request's id and
            // prompt.
            box.getFileSystemManager().writeFile(methodObj, jsPrompt);
        } catch (Exception e) {
            callback(methodObj, e, jsPrompt);
        }
    }

    @Override
    public void setStorage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Storage handlers have no try/catch, unlike the file-system group, so any exception from
        // the storage component propagates to whoever dispatched the call.
        box.getDBStorage().setStorage(methodObj, jsPrompt);
    }

    @Override
    public void removeStorage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getDBStorage().removeStorage(methodObj, jsPrompt);
    }

    @Override
    public void getStorage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getDBStorage().getStorage(methodObj, jsPrompt);
    }

    @Override
    public void getStorageInfo(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // getStorageInfo, like the other storage calls, leaves both the result and its reply to
        // the storage component.
        box.getDBStorage().getStorageInfo(methodObj, jsPrompt);
    }

    @Override
    public void clearStorage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getDBStorage().clearStorage(methodObj, jsPrompt);
    }

    @Override
    public void showPicker(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) throws Exception {
        // This is the one handler here that declares throws Exception, so failures inside the
        // picker reach the dispatcher unchanged.
        box.getBoxUIWeiget().showPicker(methodObj, jsPrompt);
    }

    @Override
    public void saveImageToPhotosAlbum(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Image and video handlers all forward to the image component, which owns the reply.
        box.getImage().saveImageToPhotosAlbum(methodObj, jsPrompt);
    }

    @Override
    public void saveVideoToPhotosAlbum(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getImage().saveVideoToPhotosAlbum(methodObj, jsPrompt);
    }

    @Override
    public void previewImage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getImage().previewImage(methodObj, jsPrompt);
    }

    @Override
    public void getImageInfo(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getImage().getImageInfo(methodObj, jsPrompt);
    }

    @Override
    public void compressImage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getImage().compressImage(methodObj, jsPrompt);
    }

    @Override
    public void chooseImage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // chooseImage is completed later, in onActivityResult, when the result for request code
        // 100 arrives and is handed back to the image component.
        box.getImage().chooseImage(methodObj, jsPrompt);
    }

    @Override
    public void chooseVideo(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getImage().chooseVideo(methodObj, jsPrompt);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes 100 and 101 are handled. For example, a result for request code 100 calls
        // chooseImageCallback with 100 as both the expected code and the actual code and returns
        // true, while code 102 falls through and returns false so another handler can take it.
        switch (requestCode) {
            case 100:
                box.getImage().chooseImageCallback(100, requestCode, resultCode, data);
                return true;
            case 101:
                box.getImage().chooseVideoCallback(101, requestCode, resultCode, data);
                return true;

        }
        return false;
    }

    @Override
    public void canvasToTempFilePath(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Canvas export is delegated, and the canvas component replies.
        box.getCanvas().canvasToTempFilePath(methodObj, jsPrompt);
    }

    @Override
    public void scanQrCode(final GlobalMethodReq methodObj, final IYTWJsPromptResult jsPrompt) {
        // The request is parsed into a ScanQrCodeReq and its base64 image is logged in full. The
        // reply is an error built from an exception with message "nocode".
        ScanQrCodeReq req = (ScanQrCodeReq) new ScanQrCodeReq().getParams(methodObj.getParams());
        String photo = req.getBase64Image();
        LogWriter.D(photo);
        if (photo.length() < 1024) {
            box.getJSBridge().callback(methodObj, new Exception("nocode"), jsPrompt);
        } else {
            box.getJSBridge().callback(methodObj, new Exception("nocode"), jsPrompt);
        }
    }

    @Override
    public void createNativeView(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Native view lifecycle calls (create, report area, options, activate, inactivate,
        // destroy) all go to the hybrid view component.
        box.getHybirdView().createNativeView(methodObj, jsPrompt);
    }

    @Override
    public void reportClientArea(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getHybirdView().reportClientArea(methodObj, jsPrompt);
    }

    @Override
    public void destroyNativeView(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getHybirdView().destroyNativeView(methodObj, jsPrompt);
    }

    @Override
    public void takePhoto(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Camera capture and recording calls go to the hybrid camera view, which replies when the
        // capture or recording step finishes.
        box.getHybirdCameraView().takePhoto(methodObj, jsPrompt);
    }

    @Override
    public void startRecord(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getHybirdCameraView().startRecord(methodObj, jsPrompt);
    }

    @Override
    public void stopRecord(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getHybirdCameraView().stopRecord(methodObj, jsPrompt);
    }

    @Override
    public void setNativeViewOptions(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getHybirdView().setNativeViewOptions(methodObj, jsPrompt);
    }

    @Override
    public void inactiveNativeView(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The bridge name inactiveNativeView maps to the component method spelled
        // inActiveNativeView.
        box.getHybirdView().inActiveNativeView(methodObj, jsPrompt);
    }

    @Override
    public void activeNativeView(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getHybirdView().activeNativeView(methodObj, jsPrompt);
    }

    @Override
    public void closeApp(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Application and navigation calls such as closeApp and canBack are answered by the system
        // manager.
        box.getSystemManager().closeApp(methodObj, jsPrompt);
    }

    @Override
    public void canBack(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().canBack(methodObj, jsPrompt);
    }

    @Override
    public void setClipboardData(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Clipboard reads and writes are handled by the system manager, which replies with the
        // data or the status.
        box.getSystemManager().setClipboardData(methodObj, jsPrompt);
    }

    @Override
    public void getClipboardData(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getClipboardData(methodObj, jsPrompt);
    }

    @Override
    public void getLocation(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Single location fixes and internal location updates share the location component.
        box.getLocationEvent().getLocation(methodObj, jsPrompt);
    }

    @Override
    public void getUserPackages(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getUserPackages(methodObj, jsPrompt);
    }

    @Override
    public void inputFocus(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().inputFocus(methodObj, jsPrompt);
    }

    @Override
    public void inputBlur(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().inputBlur(methodObj, jsPrompt);
    }

    @Override
    public boolean invokeUserMethod(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The boolean from the system manager is returned unchanged, so the caller can see whether
        // the user method was handled.
        return box.getSystemManager().invokeUserMethod(methodObj, jsPrompt);
    }

    @Override
    public void transWxUrlToLocalUrl(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().transWxUrlToLocalUrl(methodObj, jsPrompt);
    }

    @Override
    public void RecorderManager_start(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Recorder and audio recording calls are all forwarded to the audio record component under
        // their bridge names.
        box.getAudioRecord().RecorderManager_start(methodObj, jsPrompt);
    }

    @Override
    public void Audio_startRecord(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getAudioRecord().Audio_startRecord(methodObj, jsPrompt);
    }

    @Override
    public void RecorderManager_pause(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getAudioRecord().RecorderManager_pause(methodObj, jsPrompt);
    }

    @Override
    public void RecorderManager_resume(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getAudioRecord().RecorderManager_resume(methodObj, jsPrompt);
    }

    @Override
    public void RecorderManager_stop(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getAudioRecord().RecorderManager_stop(methodObj, jsPrompt);
    }

    @Override
    public void Audio_stopRecord(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getAudioRecord().Audio_stopRecord(methodObj, jsPrompt);
    }

    @Override
    public void getAvailableAudioSources(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Listing audio sources is also a query to the audio record component.
        box.getAudioRecord().getAvailableAudioSources(methodObj, jsPrompt);
    }

    @Override
    public void setRequestedOrientation(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The orientation setter and getter both go through the system manager.
        box.getSystemManager().setRequestedOrientation(methodObj, jsPrompt);
    }

    @Override
    public void getRequestedOrientation(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getRequestedOrientation(methodObj, jsPrompt);
    }

    @Override
    public void downloadFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Downloads and their abort requests share the download component, which can match an
        // abort to its task.
        box.getDownloadEvent().downloadFile(methodObj, jsPrompt);
    }

    @Override
    public void DownloadTask_abort(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getDownloadEvent().DownloadTask_abort(methodObj, jsPrompt);
    }

    @Override
    public void uploadFile(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Uploads and their abort requests share the upload component.
        box.getUploadEvent().uploadFile(methodObj, jsPrompt);
    }

    @Override
    public void UploadTask_abort(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getUploadEvent().UploadTask_abort(methodObj, jsPrompt);
    }

    @Override
    public void reportMonitor(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Monitoring, analytics and page-change reports all go to the report component.
        box.getReportEvent().reportMonitor(methodObj, jsPrompt);
    }

    @Override
    public void reportAnalytics(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getReportEvent().reportAnalytics(methodObj, jsPrompt);
    }

    @Override
    public void pageChanged(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getReportEvent().pageChanged(methodObj, jsPrompt);
    }

    @Override
    public void startInternalLocationUpdate(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The bridge name startInternalLocationUpdate maps to startInnerLocationUpdate on the
        // location component, and the stop call maps the same way.
        box.getLocationEvent().startInnerLocationUpdate(methodObj, jsPrompt);
    }

    @Override
    public void stopInternalLocationUpdate(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getLocationEvent().stopInnerLocationUpdate(methodObj, jsPrompt);
    }

    @Override
    public void setStatusBarStyle(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Status bar styling and app info are both served by the system manager.
        box.getSystemManager().setStatusBarStyle(methodObj, jsPrompt);
    }

    @Override
    public void getAppInfo(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getAppInfo(methodObj, jsPrompt);
    }

    @Override
    public void openSetting(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // The reply is a freshly constructed OpenSettingResp sent straight through the bridge; no
        // other component is consulted.
        OpenSettingResp resp = new OpenSettingResp();
        box.getJSBridge().callback(methodObj, resp, jsPrompt);
    }

    //域名是否在白名单以内
    @Override
    public void isInWhiteList(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getDomainManager().isInWhiteList(methodObj, jsPrompt);
    }

    @Override
    public void request(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // HTTP requests go to the network manager. RequestTask_abort maps to its abort method, so
        // an abort goes to the same component that holds the request.
        box.getNetWorkManager().request(methodObj, jsPrompt);
    }

    @Override
    public void RequestTask_abort(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getNetWorkManager().abort(methodObj, jsPrompt);
    }

    @Override
    public void connectSocket(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Socket connect, send and close all use the one web socket manager.
        box.getWebSocketManager().connectSocket(methodObj, jsPrompt);
    }

    @Override
    public void sendSocketMessage(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getWebSocketManager().sendSocketMessage(methodObj, jsPrompt);
    }

    @Override
    public void closeSocket(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getWebSocketManager().closeSocket(methodObj, jsPrompt);
    }

    @Override
    public void navigateToMiniProgram(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Mini-program navigation and account and user queries are answered by the system manager.
        box.getSystemManager().navigateToMiniProgram(methodObj, jsPrompt);
    }

    @Override
    public void navigateBackMiniProgram(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().navigateBackMiniProgram(methodObj, jsPrompt);
    }

    @Override
    public void getAccountInfoSync(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getAccountInfoSync(methodObj, jsPrompt);
    }

    @Override
    public void getCurrentUser(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getCurrentUser(methodObj, jsPrompt);
    }

    @Override
    public void getNetworkType(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // Network type and region queries are delegated, and the system manager sends the values
        // back.
        box.getSystemManager().getNetworkType(methodObj, jsPrompt);
    }

    @Override
    public void getRegion(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().getRegion(methodObj, jsPrompt);
    }

    @Override
    public void iframeCanBack(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        // iframe back queries and back navigation are passed to the system manager with the same
        // request and prompt.
        box.getSystemManager().iframeCanBack(methodObj, jsPrompt);
    }

    @Override
    public void iframeGoBack(GlobalMethodReq methodObj, IYTWJsPromptResult jsPrompt) {
        box.getSystemManager().iframeGoBack(methodObj, jsPrompt);
    }

}
