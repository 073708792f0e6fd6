/*
 * Shows a preview of a photo taken by the camera plugin activity, uploads it on request and
 * reports the upload result to a web page by running the script imgState(type, result) in the
 * static mKhWebView. onCreate reads the intent extras and hands the photo path to
 * processCameraReturnedData, which decodes it on a worker thread and posts the layout build to
 * picStateHandler on the main thread. The upload button starts AdvancedUploadImage with the same
 * handler; message 3 carries the JSONObject result to dealUploadResut, and message 2 ends the
 * screen with a failure toast. The retake button relaunches CameraVirActivity with request code 1,
 * whose result goes through processCameraReturnedData again. Losing the network connection also
 * closes the screen.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvator.app.sdk.R;
import com.pingan.paphone.GlobalConstants;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.camera.CameraCommonUtil;
import com.jalvirex.mobile.account_pa.camera.CameraVirActivity;
import com.jalvirex.mobile.account_pa.tasks.AdvancedUploadImage;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.File;

import org.json.JSONObject;

public class AdvancedImageUploadCameraVirActivity extends DLBasePluginActivity implements View.OnClickListener {
    /**
     * Page that receives the imgState script; it must be set before an upload result arrives, and
     * dealUploadResut clears it after notifying the page.
     */
    public static BaseWebView mKhWebView;

    private static final String TAG = "ADUploadCameraVirActivity";

    private TextView tvbut_ok;

    private ImageView img_preview;

    private TextView tv_close;

    private String filename;

    /**
     * Written by the worker thread in processCameraReturnedData and read by onClick as the source
     * path for the upload.
     */
    private String imgOriginPath = "";

    /**
     * Decoded preview bitmap; it is recycled before a retake, before a new camera result is shown,
     * and in onDestroy.
     */
    private Bitmap optionBitmap;

    /**
     * doAction restarts the camera only when this equals 0x0080C000, which is also the default
     * when the CAMERA_TYPE extra is absent.
     */
    private int action;

    private String imgType;

    private String userId;

    private ProgressDialog progressDialog;

    private AlertDialog alertDialog;

    private String cookie = "";

    private String cameraUrl;

    /**
     * Same cache location that detletPicture removes, for example
     * <cacheDir>/<CameraCommonUtil.PATH>/u1_3.jpg for user "u1" and type "3".
     */
    public String getImageFileName() {
        return new File(getCacheDir(), CameraCommonUtil.PATH) + "/" + filename;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLogger.d(TAG, "action - onCreate");
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        action = this.getIntent().getIntExtra("CAMERA_TYPE", 0x0080C000);
        imgType = this.getIntent().getStringExtra("img_type");
        userId = this.getIntent().getStringExtra("user_id");
        cameraUrl = this.getIntent().getStringExtra("url");
        // Built from user_id and img_type, so userId "u1" and imgType "3" give "u1_3.jpg"; a
        // missing user_id gives the text "null" in the name, by Java string concatenation.
        filename = this.getFileName((userId + "_" + imgType));
        cookie = this.getIntent().getStringExtra("CK_Key");
        int lastOrientation = this.getIntent().getIntExtra("lastOrientation", 0);

        String filePath = this.getIntent().getStringExtra("filePath");
        // img_type must be a decimal integer string here, or parseInt throws NumberFormatException
        // before the receiver is registered.
        processCameraReturnedData(Integer.parseInt(imgType), lastOrientation, filePath);
        // Paired with unregisterReceiver in onDestroy.
        regNetStateReceiver();
    }

    /**
     * Runs on every connectivity change: it always dismisses a progress dialog, even an upload in
     * progress, but closes the screen only when no active network is connected.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeImageProcessDialog();
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();

            if (netinfo == null || !netinfo.isConnected()) {
                Toast.makeText(that, "网络已经断开", Toast.LENGTH_LONG).show();
                AdvancedImageUploadCameraVirActivity.this.finish();
            }
        }
    };

    protected void regNetStateReceiver() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        that.registerReceiver(myReceiver, itFilter);
    }

    /**
     * Clears and recycles the current preview first, so the bitmap is not in use when the camera
     * returns; request code 1 is the one onActivityResult handles.
     */
    protected void startCamra(String imageType) {
        if (img_preview != null) {
            img_preview.setImageBitmap(null);
        }
        if (optionBitmap != null && !optionBitmap.isRecycled()) {
            optionBitmap.recycle();
        }
        DLIntent intent = new DLIntent(GlobalConstants.pluginPackage,
                CameraVirActivity.class.getName());
        intent.putExtra("camerasensortype", 2);

        intent.putExtra("imageType", imageType);
        DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 1);
    }

    private void TDOnEvent(String str1, String str2) {
        CommonUtil.TDOnEvent(that, str1, str2);
    }

    /**
     * Codes -119, -1 and 5 show an alert and return, which keeps the screen and the local photo so
     * the user can retry. Every other code, including an empty one, notifies the page and
     * finishes.
     */
    private void dealUploadResut(JSONObject ruslt) {
        try {
            // optString returns an empty string, not null, when the key is missing, so the later
            // equals calls cannot throw on that account.
            String responseCode = ruslt.optString("responseCode");
            if (responseCode != null && "-119".equals(responseCode)) {
                showAlertDialog("网络异常，请检查网络连接");
                return;
            }

            if ("-1".equals(responseCode)) {
                showAlertDialog("身份证信息解析异常，需重新上传");
                return;
            }

            if ("5".equals(responseCode)) {
                showAlertDialog("身份证资料上传未成功，需重新上传");
                return;
            }

            // Codes 0 to 4 delete the local copy at getImageFileName() before the page is
            // notified.
            if (responseCode.equals("0")) {
                PLogger.d(TAG, "上传成功");
                detletPicture();
            } else if("1" .equals(responseCode) || "2" .equals(responseCode)
                    || "3" .equals(responseCode) || "4" .equals(responseCode)) {
                detletPicture();
            }
            String retStr = ruslt.toString();
            // JSONObject.quote escapes both values into JavaScript string literals, so imgType "3"
            // and result {"responseCode":"0"} give imgState("3","{\"responseCode\":\"0\"}").
            String script = "imgState(" + JSONObject.quote(this.imgType) + "," + JSONObject.quote(retStr) + ")";
            mKhWebView.callJSDirectly(script);
            PLogger.d(TAG, script);
            this.finish();
            // Dropping the static reference lets the page be released once this result has been
            // delivered.
            if(mKhWebView != null){
                mKhWebView = null;
            }
        } catch (Exception e) {
            // Any exception, including one from a null mKhWebView above, still tries to notify the
            // page when it is present and always closes the screen.
            PLogger.w(TAG, "unexpected for dealUploadResult", e);
            String retStr = ruslt.toString();
            if(!TextUtils.isEmpty(retStr)){
                if(mKhWebView != null){
                    mKhWebView.callJSDirectly("imgState(" + JSONObject.quote(this.imgType) + "," + JSONObject.quote(retStr) + ")");
                }
            }
            this.finish();
        } finally {
            // Runs on every path, including the early returns, so no upload progress dialog
            // outlives the result.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The progress dialog is dismissed first so the error is not hidden behind it; the OK button
     * dismisses the alert and nulls the field.
     */
    private void showAlertDialog(String errorMsg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        alertDialog = new AlertDialog.Builder(that).setCancelable(
                true).setTitle("错误").setMessage(errorMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        PLogger.d(TAG, "action - onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        PLogger.d(TAG, "action - onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLogger.d(TAG, "action - onDestroy");
        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        that.unregisterReceiver(myReceiver);
        if (optionBitmap != null && !optionBitmap.isRecycled()) {
            optionBitmap.recycle();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Inflates the portrait layout and wires the upload and retake buttons to onClick; a null
     * bitmap leaves the preview empty.
     */
    private void builderRootPanel(Bitmap toSaveBmp, int imageType, int lastOrientation) {
        final View root;

        LayoutInflater inflater = LayoutInflater.from(that);
        root = inflater.inflate(R.layout.uploadcard_port, null);

        setContentView(root);
        tvbut_ok = (TextView) root.findViewById(R.id.tv_upload);
        img_preview = (ImageView) root.findViewById(R.id.image_photo);
        tv_close = (TextView) root.findViewById(R.id.image_delete);

        if (toSaveBmp != null)
            img_preview.setImageBitmap(toSaveBmp);

        tvbut_ok.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (R.id.tv_upload == v.getId()) {
            // An existing dialog is reused, so repeated taps do not stack dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(that);
            }
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("请稍等...");
            progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
            progressDialog.show();
            // Picks the analytics label by type: "3" gives 0718, "4" gives 0708, and every other
            // type gives 0713.
            if (imgType.equals("3")) {
                TDOnEvent("07-上传影像页面", "0718-点击使用照片按钮");
            } else if(imgType.equals("4")) {
                TDOnEvent("07-上传影像页面", "0708-点击使用照片按钮");
            } else {
                TDOnEvent("07-上传影像页面", "0713-点击使用照片按钮");
            }
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            PLogger.i(TAG, "imgOriginPath:" + imgOriginPath
                    + ", imageFileName:" + getImageFileName());
            // Uploads from imgOriginPath, names the cache file getImageFileName, and reports back
            // through picStateHandler, where message 3 must carry the JSONObject result.
            new AdvancedUploadImage(that, cameraUrl, userId,
                    imgOriginPath, getImageFileName(),
                    512, 512,
                    imgType, picStateHandler, cookie).start();
        } else if(R.id.image_delete == v.getId()){
            doAction();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PLogger.i(TAG, "onActivityResult - url:" + cameraUrl);

        // The old preview is cleared and recycled before the new photo is decoded, so the view
        // never draws a recycled bitmap.
        if (resultCode == Activity.RESULT_OK) {// 返回结果有图片的话
            if (img_preview != null) {
                img_preview.setImageBitmap(null);
            }
            if (null != optionBitmap && !optionBitmap.isRecycled()) {
                optionBitmap.recycle();
            }
            if (requestCode == 1) {// 返回数据
                // Type defaults to 4 and orientation to 0 when the camera leaves those extras out.
                int imageType = data.getIntExtra("imageType", 4);
                int lastOrientation = data.getIntExtra("lastOrientation", 0);
                String originPath = data.getStringExtra("filePath");
                PLogger.d(TAG, "imageType:" + imageType + ", lastOrientation:" + lastOrientation + ", originPath:" + originPath);
                processCameraReturnedData(imageType, lastOrientation, originPath);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) { // 用户取消拍摄
            // Cancelling the camera or any result other than OK closes this screen, since there is
            // no photo to preview.
            this.finish();
        } else {
            this.finish();
        }
    }

    /**
     * Decoding runs off the main thread; every view change goes back through picStateHandler or
     * runOnUiThread.
     */
    protected void processCameraReturnedData(final int imageType, final int lastOrientation, final String originPath) {

        new Thread() {
            public void run() {
                try {
                    imgOriginPath = originPath;
                    optionBitmap = null;
                    // A missing file sends message 2, so the handler shows a toast and finishes;
                    // an exception while decoding takes the same path through the catch.
                    if (!new File(imgOriginPath).exists()) {
                        picStateHandler.sendEmptyMessage(2);
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The screen's pixel size is passed as the target size for the decoded
                    // preview.
                    optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, dm.widthPixels, dm.heightPixels, false);
                    // Posting is needed because this runs on the worker thread and views may only
                    // be touched on the main thread.
                    buildView(optionBitmap, imageType, lastOrientation);
                    closeImageProcessDialog();
                } catch (Exception e) {
                    PLogger.w(TAG, "unexpected for processCameraReturnedData", e);
                    picStateHandler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    // 在主线程中关闭进度框
    protected void closeImageProcessDialog() {
        // Called from the worker thread and the network receiver, so the dismissal is moved onto
        // the UI thread.
        that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

        });
    }

    /**
     * picStateHandler was created on the main thread with the default constructor, so the runnable
     * runs on that thread's looper.
     */
    protected void buildView(final Bitmap toSave, final int imageType, final int lastOrientation) {
        picStateHandler.post(new Runnable() {
            @Override
            public void run() {
                builderRootPanel(toSave, imageType, lastOrientation);
            }
        });
    }

    /**
     * Deletes only a regular file at the name built in onCreate; a missing file is left alone.
     */
    public void detletPicture() {
        File fileDir = new File(getCacheDir(), CameraCommonUtil.PATH);
        File file = new File(fileDir, filename);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    private String getFileName(String imageType) {
        return imageType + ".jpg";
    }

    /**
     * With any other action value the retake button does nothing.
     */
    private void doAction() {
        if (action == 0x0080C000) {
            startCamra(imgType);
        }
    }

    /**
     * Message 2 reports a failed image load and closes the screen; message 3 must carry a
     * JSONObject in obj, or the cast throws. Other message codes are ignored.
     */
    private Handler picStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 取图片失败
                    try {
                        Toast.makeText(that, "获取图片失败，请重新调用系统相机进行拍摄",
                                Toast.LENGTH_LONG).show();

                        AdvancedImageUploadCameraVirActivity.this.finish();
                    } catch (Exception e) {
                        PLogger.w(TAG, "unexpected for handler:"
                                + e.getMessage());
                    }
                    break;
                case 3:
                    JSONObject toSave = (JSONObject) msg.obj;
                    dealUploadResut(toSave);
                    break;
            }
        };
    };

    /**
     * Only logs the new orientation; the layout is not rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) { // 监听屏幕的变化
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) { // 竖屏
            PLogger.d(TAG, "竖屏");
        } else {
            PLogger.d(TAG, "横屏");
        }
    }
}
