/*
 * Declares the native side of the bridge: one method per callable name, each taking the parsed
 * GlobalMethodReq and the IYTWJsPromptResult tied to that call. These methods return void, so a
 * result cannot come back as a return value. Methods carrying @JsBridgeMethodInvoker may set
 * isDeprecated or list extra names in otherNames, and those extra names match several
 * JSBridgeMethodName constants. Two methods lack the annotation and return boolean:
 * onActivityResult, with Android's activity result signature, and invokeUserMethod.
 */
package com.ralviro.sdk.core.jsbriage.interf;

import android.content.Intent;

import com.ralviro.sdk.annotation.JsBridgeMethodInvoker;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IJSBridgeMethodInvoker {

    @JsBridgeMethodInvoker
    void request(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void uploadFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Four UI methods, showActionSheet, showLoading, showModal and showToast, are marked
     * isDeprecated = true, while hideToast and hideLoading further down are not. The attribute is
     * set per method, so check it when adding a UI call.
     */
    @JsBridgeMethodInvoker(isDeprecated = true)
    void showActionSheet(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker(isDeprecated = true)
    void showLoading(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker(isDeprecated = true)
    void showModal(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker(isDeprecated = true)
    void showToast(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void reportAnalytics(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void reportMonitor(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void pageChanged(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getAppInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getNetworkType(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void setStatusBarStyle(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * These image methods correspond to constants such as GETIMAGE_INFO, CHOOSE_IMAGE and
     * TAKE_PHOTO, whose values equal these method names.
     */
    @JsBridgeMethodInvoker
    void getImageInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void chooseImage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void takePhoto(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void chooseVideo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void scanQrCode(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);


    @JsBridgeMethodInvoker
    void previewImage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void saveImageToPhotosAlbum(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getAvailableAudioSources(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Recording is declared three ways: startRecord and stopRecord, Audio_startRecord and
     * Audio_stopRecord, and the RecorderManager_ methods further down. Each is a separate method
     * name, and only the first pair has constants in JSBridgeMethodName.
     */
    @JsBridgeMethodInvoker
    void startRecord(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void stopRecord(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void Audio_startRecord(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void Audio_stopRecord(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void compressImage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void setStorage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getStorage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void removeStorage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void clearStorage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getStorageInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void setClipboardData(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getClipboardData(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getLocation(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Unlike getLocation, which has GET_LOCATION, the start and stop pair for internal location
     * updates has no constant in JSBridgeMethodName.
     */
    @JsBridgeMethodInvoker
    void startInternalLocationUpdate(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void stopInternalLocationUpdate(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void iframeCanBack(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void iframeGoBack(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void canvasToTempFilePath(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * otherNames adds getSavedFileList, the value of GET_SAVED_FILE_LIST, next to the method's own
     * name, which equals FILE_SYSTEM_MANAGER_GET_SAVES_FILE_LIST, so both constants name this one
     * method.
     */
    @JsBridgeMethodInvoker(otherNames = "getSavedFileList")
    void FileSystemManager_getSavedFileList(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getSystemInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void openSetting(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * saveFile, the value of SAVE_FILE, is listed as an extra name, while
     * FILE_SYSTEM_MANAGER_SAVE_FILE holds the method's own name.
     */
    @JsBridgeMethodInvoker(otherNames = "saveFile")
    void FileSystemManager_saveFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Lists two extra names, taken from GET_SAVED_FILE_INFO and GET_FILE_INFO, so three strings
     * name this method in all.
     */
    @JsBridgeMethodInvoker(otherNames = {"getSavedFileInfo", "getFileInfo"})
    void FileSystemManager_getFileInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void closeApp(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getRequestedOrientation(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void setRequestedOrientation(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * otherNames repeats the method's own name, getRegion, and adds getRegionSync.
     */
    @JsBridgeMethodInvoker(otherNames = {"getRegion", "getRegionSync"})
    void getRegion(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * The only method here that declares throws Exception, so callers going through this interface
     * must catch or propagate a checked exception.
     */
    @JsBridgeMethodInvoker
    void showPicker(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) throws Exception;

    @JsBridgeMethodInvoker
    void getCurrentUser(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void getAccountInfoSync(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * The native view methods carry the values of CREATE_NATIVE_VIEW, SET_OPTIONS,
     * DESTORY_NATIVE_VIEW, ACTIVE_NATIVE_VIEW, IN_ACTIVE_NATIVE_VIEW and REPORT_CLIENT_AREA, so
     * renaming either side breaks the match.
     */
    @JsBridgeMethodInvoker
    void createNativeView(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void setNativeViewOptions(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void destroyNativeView(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void activeNativeView(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void inactiveNativeView(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void reportClientArea(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void navigateToMiniProgram(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void navigateBackMiniProgram(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void hideToast(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void hideLoading(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * canBack equals the value of CAN_BACK; iframeCanBack above is a separate name with no
     * constant.
     */
    @JsBridgeMethodInvoker
    void canBack(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);


    /**
     * These FileSystemManager_ methods have no otherNames, and each name equals the value of one
     * FILE_SYSTEM_MANAGER_ constant. FILE_SYSTEM_MANAGER_UNZIP matches FileSystemManager_unzip,
     * which is declared further down.
     */
    @JsBridgeMethodInvoker
    void FileSystemManager_writeFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_access(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_appendFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_copyFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_mkdir(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_readdir(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_readFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_removeSavedFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_rename(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_rmdir(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_stat(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_unlink(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * sendSocketMessage and closeSocket also list SocketTask_send and SocketTask_close in
     * otherNames, and none of these socket names has a constant.
     */
    @JsBridgeMethodInvoker
    void connectSocket(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker(otherNames = "SocketTask_send")
    void sendSocketMessage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker(otherNames = "SocketTask_close")
    void closeSocket(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Each *_abort method is separate from the call it is named after (downloadFile, uploadFile or
     * request) and takes the same two parameters.
     */
    @JsBridgeMethodInvoker
    void downloadFile(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void DownloadTask_abort(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void UploadTask_abort(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void RequestTask_abort(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void RecorderManager_start(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void RecorderManager_stop(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void RecorderManager_pause(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void RecorderManager_resume(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void saveVideoToPhotosAlbum(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void FileSystemManager_unzip(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * getUserPackages is the value of GET_USER_PACKAGE, even though that constant's name is
     * singular.
     */
    @JsBridgeMethodInvoker
    void getUserPackages(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void inputBlur(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void inputFocus(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Not annotated: takes Android's request code, result code and Intent, and the meaning of its
     * boolean return is left to each implementation.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    @JsBridgeMethodInvoker
    void isInWhiteList(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    @JsBridgeMethodInvoker
    void transWxUrlToLocalUrl(GlobalMethodReq req, IYTWJsPromptResult jsPrompt);

    /**
     * Also unannotated; takes the same two parameters as the bridge methods but returns a boolean
     * that callers can test, and what true means is set by the implementation.
     */
    boolean invokeUserMethod(GlobalMethodReq req, IYTWJsPromptResult jspromptResult);

}
