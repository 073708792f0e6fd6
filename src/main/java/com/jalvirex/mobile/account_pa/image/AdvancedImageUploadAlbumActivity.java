/*
 * Lets the user pick one gallery image, previews it, uploads it and reports the server's answer to
 * a web page before closing. onCreate reads the intent extras, builds a cache file name and, only
 * when action is 8437761, opens the picker. onActivityResult hands the picked image to a worker
 * thread, which resolves its path, decodes a screen-sized bitmap and posts the preview layout back
 * to the main thread. The OK button starts AdvancedUploadImage, whose reply reaches
 * picStateHandler as message 3 and then dealUploadResut. Message 1 is the shared failure path, and
 * a lost network connection also closes the screen.
 */
package com.jalvirex.mobile.account_pa.image;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.activity.BaseActivitry;
import com.jalvirex.mobile.account_pa.tasks.AdvancedUploadImage;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.File;

import org.json.JSONObject;

/**
 * 选择相册图片提交界面
 */
public class AdvancedImageUploadAlbumActivity extends BaseActivitry implements View.OnClickListener {
    /**
     * 程序状态日志类型
     */
    private static final String TAG = "ADUploadAlbumActivity";
    /**
     * Local copies live in this folder of the app's cache directory; getImageFileName and
     * detletPicture both resolve against it.
     */
    private static final String PATH = "pingan";
    /**确定按钮id  */
    public static final int     OK_BUTTON_ID                    = 135004163;
    /**返回按钮id */
    public static final int     BACK_BUTTON_ID                  = 135004162;
    /**
     * Receives the imgState JavaScript call; being static it is shared by every instance of this
     * activity, and it is cleared after a successful report.
     */
    public static BaseWebView mKhWebView;
    /**
     * Created on the OK click and dismissed and nulled by dealUploadResut, showAlertDialog and
     * closeImageProcessDialog, so a null here means no upload dialog is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Comes from the "img_type" extra; it forms part of the cache file name, picks the analytics
     * label, goes to the upload task and is echoed back to the page.
     */
    String imgType;
    TextView            tv_close;
    /**确定  */
    TextView            tvbut_ok;
    /**
     * Comes from the "CK_Key" extra and is passed unchanged to the upload task.
     */
    private String         coockie               = "";
    /**覆盖窗  */
    public AlertDialog alertDialog;
    /**图片预览view  */
    ImageView img_preview;
    /**
     * Registered in onCreate and unregistered in onDestroy. Every connectivity broadcast dismisses
     * the upload dialog; the screen is closed only when there is no connected active network.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            closeImageProcessDialog();
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no default network exists, so both checks are
            // needed to treat that as disconnected.
            if (info == null || !info.isConnected())
            {
                Toast.makeText(that, "网络已经断开", Toast.LENGTH_LONG).show();
                AdvancedImageUploadAlbumActivity.this.finish();
            }
        }
    };
    /**
     * Decoded on the worker thread; it is recycled before a new pick, on a fresh result and in
     * onDestroy, and the preview is cleared first so the view never draws a recycled bitmap.
     */
    Bitmap optionBitmap;
    /**
     * Stays empty until a picked URI resolves to a file path, and it is the source the OK click
     * sends to the upload task.
     */
    String imgOriginPath = "";
    private String filename;                  //文件名字
    /**
     * Resolves inside the cache folder; for user_id "42" and img_type "3" it ends in "/42_3.jpg".
     */
    public String getImageFileName() {
        return new File(getCacheDir(), PATH) + "/" + filename;
    }
    /**
     * Read from "CAMERA_TYPE" with a default of 8437760; only 8437761 opens the picker and
     * relabels the close button.
     */
    int action;
    String userId;
    String url;

    /**
     * 图片交互状态的处理
     */
    private Handler picStateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Because the Handler is created while the activity is built, these cases run on the
            // main thread, so they may show toasts and call finish. Message 3 must carry a
            // JSONObject, and other what values are ignored.
            switch (message.what) {
                case 1:
                    try {
                        Toast.makeText(getApplicationContext(), "获取图片失败,请在设置或手机管家或安全中心中允许读写SD卡权限", Toast.LENGTH_LONG).show();
                        AdvancedImageUploadAlbumActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    dealUploadResut((JSONObject) message.obj);
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, and the layout is only set
        // later in builderRootPanel.
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        action = getIntent().getIntExtra("CAMERA_TYPE", 8437760);
        imgType = getIntent().getStringExtra("img_type");
        userId = getIntent().getStringExtra("user_id");
        url = getIntent().getStringExtra("url");
        coockie = getIntent().getStringExtra("CK_Key");
        // With a null extra, string concatenation yields names like "null_3.jpg" rather than
        // throwing.
        filename = getFileName(userId + "_" + imgType);
        doAction();
        regNetStateReceiver();
    }
    /**
     * 注册网络状态监听广播
     */
    protected void regNetStateReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myReceiver, intentFilter);
    }
    /**
     * The preview is cleared before recycling so the view never holds a recycled bitmap. Request
     * code 2 is routed by onActivityResult, and a failed launch ends in failure message 1.
     */
    protected void startAlbum() {
        if (img_preview != null)
            img_preview.setImageBitmap(null);
        if (optionBitmap != null && !optionBitmap.isRecycled())
            optionBitmap.recycle();
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            that.startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            picStateHandler.sendEmptyMessage(1);
        }
    }
    private void TDOnEvent(String eventId,String label){
        CommonUtil.TDOnEvent(that,eventId,label);
    }
    private String EVENT_ID07    =  "07-上传影像页面";
    private String LABEL_0708    =  "0708-点击使用照片按钮";
    private String LABEL_0713    =  "0713-点击使用照片按钮";
    private String LABEL_0718    =  "0718-点击使用照片按钮";
    /**
     * Codes -119, -1 and 5 show an error dialog and keep the screen open, so the user can upload
     * again. Code 0 and codes 1 to 4 delete the cached copy. Every other code, including an empty
     * one, is still reported to the page and the screen closes. The finally block dismisses the
     * upload dialog on all paths.
     */
    private void dealUploadResut(JSONObject tempData) {
        try {
            // optString returns "" for a missing key, which reaches the final branch, deletes
            // nothing and is still reported.
            String responseCode = tempData.optString("responseCode");
            if (responseCode != null && "-119".equals(responseCode)) {
                showAlertDialog("网络异常，请检查网络连接");
                return;
            } else if ("-1".equals(responseCode)) {
                showAlertDialog("身份证信息解析异常，需重新上传");
                return;
            } else if ("5".equals(responseCode)) {
                showAlertDialog("身份证资料上传未成功，需重新上传");
                return;
            } else {
                if (responseCode.equals("0")) {
                    PLogger.d(TAG, "上传成功");
                    detletPicture();
                } else if ("1".equals(responseCode) || "2".equals(responseCode)
                        ||"3".equals(responseCode)
                        || "4".equals(responseCode)) {
                    // Codes 1 to 4 delete the local copy too.
                    detletPicture();
                }
            }
            final String str = tempData.toString();
            if (mKhWebView != null) {
                // JSONObject.quote escapes and wraps each value; type 3 with {"responseCode":"0"}
                // becomes imgState("3","{\"responseCode\":\"0\"}").
                mKhWebView.callJSDirectly("imgState(" + JSONObject.quote(imgType) + "," + JSONObject.quote(str) + ")");
            }
            PLogger.d(TAG, "imgState('" + imgType + "','" + str + "')");
            finish();
            if (mKhWebView != null) {
                mKhWebView = null;
            }
        } catch (Exception e) {
            // If processing throws, the raw JSON is still forwarded, so the page always receives a
            // reply when a web view is set.
            final String str = tempData.toString();
            if (!TextUtils.isEmpty(str) && mKhWebView != null) {
                mKhWebView.callJSDirectly("imgState(" + JSONObject.quote(imgType) + "," + JSONObject.quote(str) + ")");
            }
            finish();
        } finally {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    /**
     * The upload dialog is dismissed first so the error is not hidden behind it, and the OK button
     * clears the field again.
     */
    private void showAlertDialog(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(that).setCancelable(true).setTitle("错误").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                alertDialog.dismiss();
                alertDialog = null;
            }
        }).create();
        alertDialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Pairs with regNetStateReceiver in onCreate.
        unregisterReceiver(myReceiver);
        if (optionBitmap != null && !optionBitmap.isRecycled())
            optionBitmap.recycle();
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Must run on the main thread, which buildView ensures by posting here. It replaces the whole
     * content view each time a new image is picked.
     */
    private void builderRootPanel(Bitmap bitmap, int getHeadOk, int saveHead) {
        View rootView = LayoutInflater.from(that).inflate(R.layout.uploadcard_port, null);
        setContentView(rootView);
        tvbut_ok = (TextView) rootView.findViewById(R.id.tv_upload);
        img_preview = (ImageView) rootView.findViewById(R.id.image_photo);
        tv_close = (TextView) rootView.findViewById(R.id.image_delete);
        // The layout ids are swapped for the class constants, which onClick needs as compile-time
        // case labels.
        tvbut_ok.setId(OK_BUTTON_ID);
        tv_close.setId(BACK_BUTTON_ID);
        // In picking mode the close button reopens the picker instead of only closing.
        if (action == 8437761) {
            tv_close.setText("重新选择");
        }
        if (bitmap != null) {
            img_preview.setImageBitmap(bitmap);
        }
        img_preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tvbut_ok.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case OK_BUTTON_ID:
                //开启http上传
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(that);
                }
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitle("请稍等...");
                progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
                progressDialog.show();
                // "3" logs label 0718, "4" logs 0708 and any other type logs 0713.
                if(imgType.equals("3")) {
                    TDOnEvent(EVENT_ID07,LABEL_0718);
                }else if(imgType.equals("4")){
                    TDOnEvent(EVENT_ID07,LABEL_0708);
                }else{
                    TDOnEvent(EVENT_ID07,LABEL_0713);
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                PLogger.d(TAG, "imgOriginPath:" + imgOriginPath + ", imageFileName:" + getImageFileName());
                // The task gets the original path and the cache file name, and it reports back
                // through picStateHandler, which expects message 3 carrying a JSONObject.
                new AdvancedUploadImage(that,url,userId,imgOriginPath,getImageFileName(),512,512,imgType,picStateHandler,coockie).start();
                break;
            case BACK_BUTTON_ID:
                // doAction reopens the picker only in picking mode; otherwise the click has no
                // effect.
                doAction();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        PLogger.d(TAG, "ImageUploadAlbumActivity onActivityResult");
        try {
            if (resultCode == RESULT_OK) {
                if (img_preview != null)
                    img_preview.setImageBitmap(null);
                if (optionBitmap != null && !optionBitmap.isRecycled())
                    optionBitmap.recycle();
                switch (requestCode) {
                    case 1:
                    case 2:
                        processAlbumReturnedData(resultData);
                        break;
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            PLogger.w(TAG, "unexpected for onActivityResult", e);
            picStateHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 处理带数据的相册结果
     */
    protected void processAlbumReturnedData(final Intent data) {
        // A missing result intent is treated as a failed read.
        if (data == null) {
            picStateHandler.sendEmptyMessage(1);
            return;
        }
        // Path resolution and decoding run off the main thread. The imgOriginPath and optionBitmap
        // they write are read later by the OK click.
        new Thread() {
            public void run() {
                try {
                    Uri selectedImage = data.getData();
                    imgOriginPath = "";
                    try {
                        imgOriginPath = ImageUtil.uri2FilePath(that, selectedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        picStateHandler.sendEmptyMessage(1);
                        return;
                    }
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Decoding is bounded by the screen size, and a null result means the file
                    // could not be read.
                    optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
                    if (optionBitmap == null) {
                        picStateHandler.sendEmptyMessage(1);
                        return;
                    }
                    buildView(optionBitmap,  4, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    picStateHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }
    /**
     * The dismissal is posted to the UI thread so this method can be called from any thread.
     */
    protected void closeImageProcessDialog() {
        that.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
    /**
     * Posting to picStateHandler moves view construction from the worker thread to the main
     * thread.
     */
    protected void buildView(final Bitmap toSave, final int saveHead, final int getHeadOk) {
        picStateHandler.post(new Runnable() {
            public void run() {
                builderRootPanel(toSave, saveHead, getHeadOk);
            }
        });
    }

    /**
     * 删除照片
     */
    public void detletPicture() {
        // Removes the same file getImageFileName points to, and nothing happens when that file
        // does not exist.
        String picName = filename;
        File file = new File(new File(getCacheDir(), PATH), picName);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }
    private String getFileName(String val) {
        return val + ".jpg";
    }
    /**
     * Any action value other than 8437761 does nothing, which leaves the screen without a layout.
     */
    private void doAction() {

        if (action == 8437761) {
            startAlbum();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
