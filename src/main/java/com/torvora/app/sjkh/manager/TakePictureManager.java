/*
 * Drives a face-verification flow from a WebView page. A JSON config from JavaScript chooses
 * either direct video recording or a selfie capture in FaceCameraActivity. The selfie returned
 * through result() is uploaded, then compared with a reference image by a face-compare service,
 * and a score at or above the threshold starts video recording and upload. Progress and outcomes
 * go back to the page through JSUtil JavaScript calls, with comparison failures reported as code
 * "3". The singleton keeps the parsed config and loading dialog between calls, so
 * startTakeCFPicture must run before result().
 */
package com.torvora.app.sjkh.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import com.torvora.app.sjkh.common.FaceDetectBean;
import com.torvora.app.sjkh.request.Api;
import com.torvora.app.sjkh.request.model.ReFaceVerify;
import com.torvora.app.sjkh.request.model.ReUploadPic;
import com.torvora.app.sjkh.ui.FaceCameraActivity;
import com.torvora.app.sjkh.util.WeiboDialogUtils;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.module.video.SingleVideoLauncher;
import com.obrito.module.video.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TakePictureManager {

    /**
     * Eagerly created single instance whose fields carry state across steps, so a second flow
     * started before the first ends replaces the config the first still reads.
     */
    private static TakePictureManager instance = new TakePictureManager();

    private TakePictureManager() {
    }

    public static TakePictureManager getInstance() {
        return instance;
    }

    /**
     * Request code passed to startActivityForResult for the face camera, so the hosting Activity
     * can tell this result apart.
     */
    public static final int REQUEST_CODE_CF_CAMERA = 0xd;

    /**
     * Loading dialog opened in result() and closed by the upload failure callback or either
     * comparison callback.
     */
    private Dialog mProgressDialog;
    /**
     * Config parsed from the page's JSON in startTakeCFPicture and read by every later step; null
     * until then.
     */
    private FaceDetectBean mFaceDetectBean;
    //自拍头像文件
    public static final String BEAST_FACE_IMG = "BEAST_FACE_IMG";

    /**
     * 比较不通过
     */
    public static final String FACE_UN_NO_PASS = "3";

    /**
     * 开启面签拍照
     *
     * @param fullName              图片存储目录
     * @param faceDetectBeansString js传的json值
     */
    public void startTakeCFPicture(Activity activity, final WebView webview, String fullName, String faceDetectBeansString) {
        mFaceDetectBean = JsonUtil.jsonToObject(faceDetectBeansString, FaceDetectBean.class);
        // With detection skipped, no photo is taken and recording starts at once, so result() is
        // not needed for this flow.
        if (mFaceDetectBean.isSkipDetect()) {
            startSVideo(webview);
        } else {
            Intent intent = new Intent(activity, FaceCameraActivity.class);
            intent.putExtra("IS_CAIFU", true);
            // A name of the form bestFaceImage<millis>.jpg under fullName gives each capture its
            // own file.
            String src = new File(fullName, "bestFaceImage" + System.currentTimeMillis() + ".jpg").getPath();
            intent.putExtra("fileFullName", src);
            activity.startActivityForResult(intent, REQUEST_CODE_CF_CAMERA);
        }
    }

    /**
     * @param data      getIntent().getStringExtra(BEAST_FACE_IMG);
     * @param url       上传图片的服务器地址
     */
    public void result(Intent data, WebView webview, String url) {
        File photoSrc = null;
        // The camera screen reports the saved file path under BEAST_FACE_IMG; if that file does
        // not exist, nothing happens and no callback reaches the page.
        String src = data.getStringExtra(BEAST_FACE_IMG);
        photoSrc = new File(src);
        if (photoSrc != null && photoSrc.exists()) {
            mProgressDialog = WeiboDialogUtils.createLoadingDialog(webview.getContext(), "人脸识别中...");
            // Cookies from the config are set on the shared HTTP client before the upload, so the
            // upload request can carry them.
            ApiManager.ready().putCookies(mFaceDetectBean.getCookieDomain(), mFaceDetectBean.getCookiestr());
            uploadPic(webview, photoSrc, url);
        }
    }

    /**
     * 上传照片
     */
    private void uploadPic(final WebView webview, final File photoSrc, String url) {
        // Tells the page that detection has begun, before any network work starts.
        JSUtil.callJSFunc(webview, mFaceDetectBean.getFaceDetectCallback());
        // Multipart upload with picType "face"; a null bizStr is sent as an empty string.
        Api.api.uploadPic(url,
                "face",
                mFaceDetectBean.getBizStr() == null ? "" : mFaceDetectBean.getBizStr(),
                photoSrc)
                .request(new ReqResponseCallBack<ReUploadPic>() {
                    @Override
                    public void onReqSuccess(HttpResponse<ReUploadPic> result) {
                        // Only errorNo 0 counts as success; the raw response text goes to the
                        // page's parsePicUrl before the comparison starts.
                        if (result.body().getErrorNo() == 0) {
                            JSUtil.callJSFunc(webview, "parsePicUrl", result.string());
                            startFaceDetect(webview, photoSrc);
                        } else {
                            // Routing through onReqFailed gives a rejected upload the same dialog
                            // close and status callback as a network failure.
                            this.onReqFailed("上传大头照失败。");
                        }
                    }

                    @Override
                    public void onReqFailed(String message) {
                        WeiboDialogUtils.closeDialog(mProgressDialog);
                        // Failure status is serialized from SvideoCallBackModel and sent to the
                        // callback name the page supplied.
                        JSUtil.callJSFunc(webview, mFaceDetectBean.getSvideoCallBackStatus(), JsonUtil.objectToJson(new SvideoCallBackModel(FACE_UN_NO_PASS, "人脸认证失败")));
                    }
                });
    }

    /**
     * 人脸识别
     */
    private void startFaceDetect(final WebView webview, File photoSrc) {
        // The compare path is appended only when missing, so an address "x" becomes
        // "x/face/tool/compare" while one already containing it is used unchanged. imgA is the
        // selfie loaded with 1280 by 1280 bounds, compressed to PNG and Base64-encoded; imgB is
        // the URL-decoded reference image from the config.
        Api.api.faceVerify(
                !mFaceDetectBean.getIpAddress().contains("/face/tool/compare") ? mFaceDetectBean.getIpAddress() + "/face/tool/compare" : mFaceDetectBean.getIpAddress(),
                mFaceDetectBean.getAppid(),
                mFaceDetectBean.getAppSecret(),
                Base64.encodeToString(bitmapToByte(BitmapUtil.getBitmapFromFile(photoSrc,
                        1280, 1280),
                        Bitmap.CompressFormat.PNG), Base64.DEFAULT),
                imageBase64(mFaceDetectBean.getImageBase()))
                .request(new ReqCallBack<ReFaceVerify>() {
                    @Override
                    public void onReqSuccess(ReFaceVerify result) {
                        WeiboDialogUtils.closeDialog(mProgressDialog);
                        float thresholdValue;//判定门限值
                        // A missing or zero threshold falls back to 0.75, so a configured 0.8
                        // rejects a score of 0.78 that the default would pass.
                        if (mFaceDetectBean.getThresholdValue() == null || mFaceDetectBean.getThresholdValue().floatValue() == 0) {
                            thresholdValue = 0.75f;
                        } else {
                            thresholdValue = mFaceDetectBean.getThresholdValue().floatValue();
                        }
                        // A nonzero result code and a low score both fail; calling onReqFailed
                        // reuses the same failure report to the page.
                        if (result.getResult() != 0 || result.getScore() < thresholdValue) {
                            onReqFailed("人脸比对不通过");
                        } else {
                            startSVideo(webview);
                        }
                    }

                    @Override
                    public void onReqFailed(String message) {
                        WeiboDialogUtils.closeDialog(mProgressDialog);
                        if (TextUtils.isEmpty(message)) {

                        }
                        JSUtil.callJSFunc(webview,
                                mFaceDetectBean.getSvideoCallBackStatus(),
                                JsonUtil.objectToJson(new SvideoCallBackModel(FACE_UN_NO_PASS, "人脸认证失败")));
                    }
                });
    }

    /**
     * 录制视频
     */
    private void startSVideo(final WebView webview) {
        // SingleVideoLauncher records and uploads using the config's cookies, message, record time
        // and upload URL, and reports back through the callbacks below.
        SingleVideoLauncher.start(webview.getContext())
                .setCookieDomain(mFaceDetectBean.getCookieDomain())
                .setCookieStr(mFaceDetectBean.getCookiestr())
                .setRecord(mFaceDetectBean.getVideoMsg())
                .setRecordTime(mFaceDetectBean.getRecordtime())
                .setVideoUploadUrl(mFaceDetectBean.getUploadVideoUrl())
                .setUploadCallback(new UploadCallback() {
                    @Override
                    public void onUploadSuccess(String json) {
                        onResult(webview, json);
                    }

                    @Override
                    public void onUploadFail(int i, String s) {
                        // Upload failures only show a toast; the page gets no callback.
                        failed(webview.getContext(), s);
                    }
                })
                .launcher();
    }

    private void onResult(WebView webview, String json) {
        // A response that JsonUtil cannot map to Result is shown as a toast instead of reaching
        // the page.
        Result result = JsonUtil.jsonToObject(json, Result.class);
        if (result != null) {
            // finishSVideo receives the error number, info and video path as separate arguments,
            // plus the whole JSON.
            JSUtil.callJSFunc(webview, "finishSVideo", result.errorNo, result.errorInfo, result.videoFilePath, json);
        } else {
            failed(webview.getContext(), "上传服务器发生错误");
        }
    }

    private void failed(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when the bitmap is null; otherwise returns the compressed bytes.
     */
    private static byte[] bitmapToByte(Bitmap b, Bitmap.CompressFormat format) {
        if (b == null) {
            return null;
        }
        // PNG is lossless, so Bitmap.compress ignores this quality for the PNG format used here.
        int quality = 80;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        b.compress(format, quality, bos);
        return bos.toByteArray();
    }

    /**
     * Reverses URL encoding of the reference image, e.g. %2B back to + and %3D back to =; an
     * unsupported charset yields an empty string.
     */
    public String imageBase64(String imageBase) {
        try {
            return URLDecoder.decode(imageBase, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Target for the video upload response JSON; onResult reads the fields directly.
     */
    public class Result {
        public String errorNo;
        public String errorInfo;
        public String videoFilePath;
    }

    /**
     * Two-field status model serialized to JSON for the page's status callback; errorNo carries
     * FACE_UN_NO_PASS on failure.
     */
    public class SvideoCallBackModel {
        private String errorNo;
        private String errorInfo;

        public SvideoCallBackModel(String errorNo, String errorInfo) {
            this.errorNo = errorNo;
            this.errorInfo = errorInfo;
        }

        public String getErrorNo() {
            return errorNo;
        }

        public void setErrorNo(String errorNo) {
            this.errorNo = errorNo;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }
    }


}
