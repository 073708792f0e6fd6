/*
 * Routes a bridge request to the native handler named by its method string. The one static method
 * compares req.getMethod() against a fixed list of names, top to bottom. On the first exact,
 * case-sensitive match it calls the matching invoker method with the request and prompt result,
 * then returns true. A name found nowhere returns false, leaving JSBridgeDispath to try its own
 * switch and then user methods. Exceptions thrown by a handler are not caught here and reach the
 * caller's catch.
 */
package com.ralviro.sdk.core.jsbriage;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.jsbriage.interf.IJSBridgeMethodInvoker;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public class AutoDispath {

    /**
     * Several entries are aliases: different wire names route to one invoker method, so renaming
     * an invoker method means updating every branch that calls it. Because each check calls equals
     * on the result of getMethod(), a request whose method is null throws NullPointerException.
     * JSBridgeDispath's catch turns that into an error reply when isExpend() is false. Example: a
     * request named "saveFile" fails every earlier test, reaches the saveFile branch, calls
     * FileSystemManager_saveFile and returns true, while "event__onAppLaunched" matches nothing
     * here and returns false.
     */
    public static boolean invoke(GlobalMethodReq req,IYTWJsPromptResult jsPromptResult, IJSBridgeMethodInvoker invoker) throws Exception {

        // Every branch calls getMethod() again and compares, so a name near the end of the list
        // passes through all earlier checks before it is dispatched.
        if (req.getMethod().equals("getSystemInfo")) {
            invoker.getSystemInfo(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("hideToast")) {
            invoker.hideToast(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("hideLoading")) {
            invoker.hideLoading(req, jsPromptResult);return true;

        }
        // Names carrying the FileSystemManager_ prefix call the invoker method spelled the same
        // way; the unprefixed aliases further down reuse some of these handlers.
        if (req.getMethod().equals("FileSystemManager_access")) {
            invoker.FileSystemManager_access(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_appendFile")) {
            invoker.FileSystemManager_appendFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_copyFile")) {
            invoker.FileSystemManager_copyFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_getFileInfo")) {
            invoker.FileSystemManager_getFileInfo(req, jsPromptResult);return true;

        }
        // Alias: getSavedFileInfo has no handler of its own and is served by
        // FileSystemManager_getFileInfo.
        if (req.getMethod().equals("getSavedFileInfo")) {
            invoker.FileSystemManager_getFileInfo(req, jsPromptResult);return true;

        }
        // Second alias for the same handler, so a change to FileSystemManager_getFileInfo affects
        // all three names.
        if (req.getMethod().equals("getFileInfo")) {
            invoker.FileSystemManager_getFileInfo(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_getSavedFileList")) {
            invoker.FileSystemManager_getSavedFileList(req, jsPromptResult);return true;

        }
        // Alias: getSavedFileList shares FileSystemManager_getSavedFileList with the prefixed
        // name.
        if (req.getMethod().equals("getSavedFileList")) {
            invoker.FileSystemManager_getSavedFileList(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_mkdir")) {
            invoker.FileSystemManager_mkdir(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_readdir")) {
            invoker.FileSystemManager_readdir(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_readFile")) {
            invoker.FileSystemManager_readFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_removeSavedFile")) {
            invoker.FileSystemManager_removeSavedFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_saveFile")) {
            invoker.FileSystemManager_saveFile(req, jsPromptResult);return true;

        }
        // Alias: the plain saveFile name is handled by FileSystemManager_saveFile, the same as the
        // prefixed form.
        if (req.getMethod().equals("saveFile")) {
            invoker.FileSystemManager_saveFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_rename")) {
            invoker.FileSystemManager_rename(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_rmdir")) {
            invoker.FileSystemManager_rmdir(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_stat")) {
            invoker.FileSystemManager_stat(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_unlink")) {
            invoker.FileSystemManager_unlink(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_unzip")) {
            invoker.FileSystemManager_unzip(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("FileSystemManager_writeFile")) {
            invoker.FileSystemManager_writeFile(req, jsPromptResult);return true;

        }
        // Storage names map one-to-one onto invoker methods of the same name, with no aliases.
        if (req.getMethod().equals("setStorage")) {
            invoker.setStorage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("removeStorage")) {
            invoker.removeStorage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getStorage")) {
            invoker.getStorage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getStorageInfo")) {
            invoker.getStorageInfo(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("clearStorage")) {
            invoker.clearStorage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("showPicker")) {
            invoker.showPicker(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("saveImageToPhotosAlbum")) {
            invoker.saveImageToPhotosAlbum(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("saveVideoToPhotosAlbum")) {
            invoker.saveVideoToPhotosAlbum(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("previewImage")) {
            invoker.previewImage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getImageInfo")) {
            invoker.getImageInfo(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("compressImage")) {
            invoker.compressImage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("chooseImage")) {
            invoker.chooseImage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("chooseVideo")) {
            invoker.chooseVideo(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("canvasToTempFilePath")) {
            invoker.canvasToTempFilePath(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("scanQrCode")) {
            invoker.scanQrCode(req, jsPromptResult);return true;

        }
        // Matching is exact, so the JS side must send these strings verbatim; a misspelled or
        // differently cased name falls through to the false return and then to user methods.
        if (req.getMethod().equals("createNativeView")) {
            invoker.createNativeView(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("reportClientArea")) {
            invoker.reportClientArea(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("destroyNativeView")) {
            invoker.destroyNativeView(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("takePhoto")) {
            invoker.takePhoto(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("startRecord")) {
            invoker.startRecord(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("stopRecord")) {
            invoker.stopRecord(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("setNativeViewOptions")) {
            invoker.setNativeViewOptions(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("inactiveNativeView")) {
            invoker.inactiveNativeView(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("activeNativeView")) {
            invoker.activeNativeView(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("closeApp")) {
            invoker.closeApp(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("canBack")) {
            invoker.canBack(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getClipboardData")) {
            invoker.getClipboardData(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("setClipboardData")) {
            invoker.setClipboardData(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getLocation")) {
            invoker.getLocation(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getUserPackages")) {
            invoker.getUserPackages(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("inputFocus")) {
            invoker.inputFocus(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("inputBlur")) {
            invoker.inputBlur(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("transWxUrlToLocalUrl")) {
            invoker.transWxUrlToLocalUrl(req, jsPromptResult);return true;

        }
        // RecorderManager_start and Audio_startRecord stay separate: each calls its own invoker
        // method, unlike the file and socket aliases.
        if (req.getMethod().equals("RecorderManager_start")) {
            invoker.RecorderManager_start(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("Audio_startRecord")) {
            invoker.Audio_startRecord(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("RecorderManager_pause")) {
            invoker.RecorderManager_pause(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("RecorderManager_resume")) {
            invoker.RecorderManager_resume(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("RecorderManager_stop")) {
            invoker.RecorderManager_stop(req, jsPromptResult);return true;

        }
        // Audio_stopRecord likewise has its own method rather than sharing RecorderManager_stop.
        if (req.getMethod().equals("Audio_stopRecord")) {
            invoker.Audio_stopRecord(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getAvailableAudioSources")) {
            invoker.getAvailableAudioSources(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("setRequestedOrientation")) {
            invoker.setRequestedOrientation(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getRequestedOrientation")) {
            invoker.getRequestedOrientation(req, jsPromptResult);return true;

        }
        // downloadFile and uploadFile each pair with a *_abort name that goes to a distinct
        // invoker method.
        if (req.getMethod().equals("downloadFile")) {
            invoker.downloadFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("DownloadTask_abort")) {
            invoker.DownloadTask_abort(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("uploadFile")) {
            invoker.uploadFile(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("UploadTask_abort")) {
            invoker.UploadTask_abort(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("reportMonitor")) {
            invoker.reportMonitor(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("reportAnalytics")) {
            invoker.reportAnalytics(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("startInternalLocationUpdate")) {
            invoker.startInternalLocationUpdate(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("stopInternalLocationUpdate")) {
            invoker.stopInternalLocationUpdate(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("setStatusBarStyle")) {
            invoker.setStatusBarStyle(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getAppInfo")) {
            invoker.getAppInfo(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("openSetting")) {
            invoker.openSetting(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("isInWhiteList")) {
            invoker.isInWhiteList(req, jsPromptResult);return true;

        }
        // request and RequestTask_abort follow the same pairing as the download and upload tasks.
        if (req.getMethod().equals("request")) {
            invoker.request(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("RequestTask_abort")) {
            invoker.RequestTask_abort(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("connectSocket")) {
            invoker.connectSocket(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("sendSocketMessage")) {
            invoker.sendSocketMessage(req, jsPromptResult);return true;

        }
        // Alias: SocketTask_send is routed to sendSocketMessage, so the task-style name and the
        // global name share one handler.
        if (req.getMethod().equals("SocketTask_send")) {
            invoker.sendSocketMessage(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("closeSocket")) {
            invoker.closeSocket(req, jsPromptResult);return true;

        }
        // Alias: SocketTask_close is handled by closeSocket, the same as the global name.
        if (req.getMethod().equals("SocketTask_close")) {
            invoker.closeSocket(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("navigateToMiniProgram")) {
            invoker.navigateToMiniProgram(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("navigateBackMiniProgram")) {
            invoker.navigateBackMiniProgram(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("pageChanged")) {
            invoker.pageChanged(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getAccountInfoSync")) {
            invoker.getAccountInfoSync(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getCurrentUser")) {
            invoker.getCurrentUser(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getNetworkType")) {
            invoker.getNetworkType(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getRegion")) {
            invoker.getRegion(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("getRegion")) {
            invoker.getRegion(req, jsPromptResult);return true;

        }
        // getRegionSync gets no separate method here and is handled by getRegion, the same as
        // getRegion itself.
        if (req.getMethod().equals("getRegionSync")) {
            invoker.getRegion(req, jsPromptResult);return true;

        }
        if (req.getMethod().equals("iframeCanBack")) {
            invoker.iframeCanBack(req, jsPromptResult);return true;

        }
        // Last entry; a name that gets past this check matches nothing, and the method returns
        // false without touching the invoker.
        if (req.getMethod().equals("iframeGoBack")) {
            invoker.iframeGoBack(req, jsPromptResult);return true;

        }        return false;
    }
}
