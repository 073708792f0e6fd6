/*
 * Shows a photo taken by the custom camera, lets the user upload it or retake it, and reports a
 * successful upload to a web page through JavaScript. onCreate copies intent extras into params,
 * derives the cache file name, and decodes the photo on a worker thread; buildView then posts the
 * layout build to picStateHandler so it runs on the UI thread. The upload button shows a progress
 * dialog, picks a funcNo and starts UploadImage with picStateHandler; an MSG_IMG_UPLOAD_DONE
 * message is passed to dealUploadResut, which calls imgState on the static web view, deletes the
 * cached file and finishes. imgOriginPath, optionBitmap and progressDialog are shared between
 * worker threads, the handler and click callbacks, and the network receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvator.app.sdk.R;
import com.jalvirex.mobile.account_pa.activity.BaseActivitry;
import com.jalvirex.mobile.account_pa.camera.CameraActivity;
import com.jalvirex.mobile.account_pa.tasks.UploadImage;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.pingan.paphone.utils.Params;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * 照片上传页面
 */
public class ImageUploadCameraActivity extends BaseActivitry implements View.OnClickListener {
    /**
     * Static web view that receives the imgState call after a successful upload; nothing in this
     * class assigns it, so it must be set before a success result is handled.
     */
    public static BaseWebView mKhWebView;
    /**
     * picStateHandler expects msg.obj for this code to be a Bundle holding the "wrapped" JSON
     * reply and the "source" file name.
     */
    public static final int MSG_IMG_UPLOAD_DONE = 3;
    /**
     * Subdirectory of the app cache dir; getImageFileName and detletPicture both build their paths
     * from it, so they point at the same file.
     */
    private static final String PATH = "pingan";
    /**
     * Both failure codes make picStateHandler show a toast and close the page.
     */
    private static final int MSG_SELECT_FAILED = 1, MSG_TAKE_FAILED = 2;
    /**
     * Shared by the upload, image processing and network code; it is set to null after each
     * dismissal so the next use creates a fresh dialog.
     */
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;

    /**
     * Taken from the CAMERA_TYPE extra, defaulting to 8437760, the only value doAction acts on.
     */
    int action;
    String img_type;

    public static String base64Str = null;
    /**
     * 监听网络情况的广播(当网络断开时,关闭本页面)
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity change, so any progress dialog is dismissed even when the
            // network is still up.
            closeImageProcessDialog();
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network counts as disconnected, so the page also closes when no
            // network exists at all.
            if (info == null || !info.isConnected()) {
                // 网络断开时,执行...
                Toast.makeText(ImageUploadCameraActivity.this, "网络已经断开", Toast.LENGTH_LONG).show();
                ImageUploadCameraActivity.this.finish();
            }

        }
    };

    private FileBody fileBody = null;// Post方式,使用httpclient的http上传文件要用到的对象
    /**
     * Set once in onCreate from params, e.g. user_id "u1" and img_type "3" give "u1_3.jpg".
     */
    private String filename; // 保存的名称
    private String name;

    public FileBody getFileBody() {
        return fileBody;
    }

    /**
     * 获取本地图片物理路径
     */
    public String getImageFileName() {
        // For that example the path is <cacheDir>/pingan/u1_3.jpg, the target path handed to
        // UploadImage.
        return new File(getCacheDir(), PATH) + "/" + filename;
    }

    /**
     * UI显示
     */
    TextView tv_close;
    ImageView img_preview;
    TextView tvbut_ok;
    Bitmap optionBitmap;
    /**
     * Filled by createParam; onClick adds funcNo to the same object right before each upload.
     */
    private Params params = null;
    /**
     * Written on a worker thread in processCameraReturnedData and read on the UI thread when the
     * upload button is clicked.
     */
    String imgOriginPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, which here only
        // happens later in builderRootPanel.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题视图
        // 设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取相机方式类型
        action = getIntent().getIntExtra("CAMERA_TYPE", 8437760);
        name = getIntent().getStringExtra("PHOTO_TYPE");
        img_type = getIntent().getStringExtra("img_type");
        createParam(img_type);
        // createParam has to run first because the file name reads user_id and img_type back out
        // of params.
        filename = getFileName(params.getString("user_id") + "_" + params.getString("img_type"));  //  user_id_img_type.jpg
        // Style ids 4 and 5 (4 is also the default) always get the landscape layout; any other id
        // follows the last camera orientation.
        int identity_styleid = getIntent().getIntExtra("imageType", 4);
        int lastOrientaton = getIntent().getIntExtra("lastOrientation", 0);

        String filePath = getIntent().getStringExtra("filePath");

        // Only portrait is forced here; for other cases the orientation is left as is until a
        // later camera result sets it.
        if (identity_styleid != 4 && identity_styleid != 5) {
            if (lastOrientaton == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Decoding runs off the UI thread; the preview layout appears only once buildView's posted
        // task runs.
        processCameraReturnedData(identity_styleid, lastOrientaton,
                filePath);
        // Paired with unregisterReceiver in onDestroy; registering twice or skipping either side
        // would unbalance the pair.
        regNetStateReceiver();
    }

    protected void createParam(String img_type) {
        params = new Params();
        // Extra names and keys differ in places: "rodam" is stored as "r" and "md5" as "signMsg".
        params.put("uuid", getIntent().getStringExtra("uuid"));
        params.put("user_id", getIntent().getStringExtra("user_id"));
        params.put("r", getIntent().getStringExtra("rodam"));
        params.put("signMsg", getIntent().getStringExtra("md5"));
        params.put("img_type", img_type);
        params.put("url", getIntent().getStringExtra("url"));
        params.put("clientinfo", getIntent().getStringExtra("clientinfo"));
        params.put("jsessionid", getIntent().getStringExtra("jsessionid"));
    }

    /**
     * 进来先注册一个网络状态的广播
     */
    protected void regNetStateReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(myReceiver, intent);
    }

    /**
     * 从相册取照片
     */
    protected void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 keeps album results apart from camera results, which use 1.
        startActivityForResult(intent, 2);
    }

    /**
     * <pre>
     * 调用自定义相机拍照
     * </pre>
     *
     * @param type 影像类型, "3" 时设置相机传感器类型
     */
    protected void startCamra(String type) {
        // The preview is cleared before the bitmap is recycled so the ImageView never draws a
        // recycled bitmap.
        if (img_preview != null) {
            img_preview.setImageBitmap(null);
        }
        if (optionBitmap != null && !optionBitmap.isRecycled()) {
            optionBitmap.recycle();
        }
        Intent intent = new Intent(this, CameraActivity.class);
        // Type "3" additionally asks the camera for sensor type 2.
        if (type.equals("3")) {
            intent.putExtra("camerasensortype", 2);
        }
        intent.putExtra("imageType", type);
        // The result arrives in onActivityResult under case 1.
        startActivityForResult(intent, 1);
    }

    //记录开户详细流程
    private String EVENT_ID07 = "07-上传影像页面";
    /**
     * onClick logs 0718 for img_type "3", 0708 for "4", and 0713 for every other type.
     */
    private String LABEL_0708 = "0708-点击使用照片按钮";
    private String LABEL_0713 = "0713-点击使用照片按钮";
    private String LABEL_0718 = "0718-点击使用照片按钮";

    private void TDOnEvent(String eventID, String label) {
        CommonUtil.TDOnEvent(ImageUploadCameraActivity.this, eventID, label);
    }

    /**
     * Parses the "wrapped" reply as JSON and treats only errorNo "0" as success; any other value,
     * a missing key, or unparseable text shows the same timeout alert, and the finally block
     * dismisses the progress dialog in every case.
     */
    private void dealUploadResut(Bundle bundle) {

        String wrapped = bundle.getString("wrapped");  //取出上传任务返回的内容
        try {
            JSONObject info = new JSONObject(wrapped);
            String errerNo = info.optString("errorNo");
            // optString returns an empty string for a missing key, so an absent errorNo falls into
            // the failure branch.
            if (errerNo != null && (errerNo.equals("0"))) { //执行成功
                Log.e(TAG, "上传成功");
                String img_type = params.getString("img_type");
                String finalFileName = bundle.getString("source");

                // With img_type "3" and source "a.jpg" the page runs imgState("3","a.jpg").
                mKhWebView.callJSDirectly("imgState(" + jsString(img_type) + "," + jsString(finalFileName) + ")");
                // The cached picture is deleted before the page closes.
                detletPicture();
                finish();
            } else {
                showAlertDialog("网络连接超时，请检查网络连接");
            }
        } catch (Exception e) {
            showAlertDialog("网络连接超时，请检查网络连接");
        } finally {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * JSONObject.quote produces a double-quoted literal with quotes, backslashes and control
     * characters escaped; U+2028 and U+2029 are also escaped because JavaScript treats them as
     * line terminators; String.valueOf turns null into the text "null".
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Any progress dialog is dismissed first so the alert is not hidden behind it; a previous
     * alert reference is simply dropped, not dismissed.
     */
    private void showAlertDialog(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(ImageUploadCameraActivity.this)
                .setCancelable(true).setTitle("错误").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Clearing the field lets the next error build a new dialog.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(myReceiver);
        // Releases the decoded preview's pixel memory once the page is gone.
        if (optionBitmap != null && !optionBitmap.isRecycled()) {
            optionBitmap.recycle();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Inflates the portrait or landscape layout by the same style and orientation rule as onCreate
     * and wires both buttons to onClick; it touches views, so it only runs through buildView's
     * handler post.
     */
    private void builderRootPanel(Bitmap showfulScreen, int identity_styleid,
                                  int lastOrientaton) {
        View v1;
        if (identity_styleid != 4 && identity_styleid != 5) {
            if (lastOrientaton == Configuration.ORIENTATION_PORTRAIT) {
                v1 = LayoutInflater.from(this).inflate(R.layout.pakh_uploadcard_port, null);
                this.setContentView(v1);
            } else {
                v1 = LayoutInflater.from(this).inflate(R.layout.pakh_uploadcard_land, null);
                this.setContentView(v1);
            }
        } else {
            v1 = LayoutInflater.from(this).inflate(R.layout.pakh_uploadcard_land, null);
            this.setContentView(v1);
        }
        tvbut_ok = (TextView) v1.findViewById(R.id.pakh_tv_upload);
        img_preview = (ImageView) v1.findViewById(R.id.pakh_image_photo);
        tv_close = (TextView) v1.findViewById(R.id.pakh_image_delete);
        // A null bitmap leaves the preview empty, e.g. when decoding produced nothing.
        if (showfulScreen != null) {
            img_preview.setImageBitmap(showfulScreen);
        }
        // 上传照片
        tvbut_ok.setOnClickListener(this);
        // 重新打开相机，设置相关属性
        tv_close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pakh_tv_upload) {
            // The dialog is reused if still present, and its text is set each time because the
            // image processing dialog shares the field.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setTitle("请稍等...");
            this.progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
            this.progressDialog.show();
            String imgType = this.params.getString("img_type");
            if (imgType.equals("3")) {
                TDOnEvent(EVENT_ID07, LABEL_0718);//记录上传影像页面点击使用照片按钮事件
            } else if (imgType.equals("4")) {
                TDOnEvent(EVENT_ID07, LABEL_0708);//记录上传影像页面点击使用照片按钮事件
            } else {
                TDOnEvent(EVENT_ID07, LABEL_0713);//记录上传影像页面点击使用照片按钮事件
            }
            // Type "3" is sent with funcNo 501526; every other type with 501525.
            if (this.params.getString("img_type").equals("3")) {
                this.params.put("funcNo", "501526");
            } else {
                this.params.put("funcNo", "501525");
            }
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Log.e("shadowfaxghh", imgOriginPath);
            Log.e("shadowfaxghh", getImageFileName());
            // The instance is not kept; the reply comes back to picStateHandler as
            // MSG_IMG_UPLOAD_DONE and is handled by dealUploadResut.
            new UploadImage(imgOriginPath, getImageFileName(), 512, 512, params, picStateHandler);
        } else if (v.getId() == R.id.pakh_image_delete) {
            // The close button retakes the photo through doAction rather than closing the page.
            doAction();
        }
    }

    private static final String TAG = "shadowfaxghh";

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "ImageUploadAlbumActivity onActivityResult");
        // The old preview is cleared and its bitmap recycled before a new photo is loaded in its
        // place.
        if (resultCode == RESULT_OK) {
            if (img_preview != null) {
                img_preview.setImageBitmap(null);
            }
            if (optionBitmap != null && !optionBitmap.isRecycled()) {
                optionBitmap.recycle();
            }
            switch (requestCode) {
                case 1:// 拍照
                    // Same rule as onCreate, but here landscape is also forced explicitly, since
                    // the page may currently be in portrait.
                    int identity_styleid = data.getIntExtra("imageType", 4);
                    int lastOrientaton = data.getIntExtra("lastOrientation", 0);
                    String filePath = data.getStringExtra("filePath");
                    if (identity_styleid != 4 && identity_styleid != 5) {
                        if (lastOrientaton == Configuration.ORIENTATION_PORTRAIT) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    processCameraReturnedData(identity_styleid, lastOrientaton,
                            filePath);
                    break;
                default:
                    break;
            }
        } else {
            // 0 is RESULT_CANCELED, e.g. the back key in the camera; only then is the cached
            // picture deleted, and any other non-OK result just closes the page.
            if (resultCode == 0) {// 点击返回键删除掉拍照保存的图片
                detletPicture();
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * <pre>
     * 处理从相册获取的照片
     * </pre>
     *
     * @param data void
     */
    protected void processAlbumReturnedData(final Intent data) {
        // Resolves the picked Uri to a file path on a worker thread, decodes a screen-sized
        // bitmap, and builds the landscape layout; a failed lookup or decode sends
        // MSG_SELECT_FAILED.
        try {
            if (data == null) {
                picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);//非法的图片地址
            }
            new Thread() {
                @Override
                public void run() {
                    try {
                        Uri uri;
                        uri = data.getData();
                        imgOriginPath = "";
                        try {
                            imgOriginPath = ImageUtil.uri2FilePath(ImageUploadCameraActivity.this,
                                    uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            picStateHandler
                                    .sendEmptyMessage(MSG_SELECT_FAILED);
                            return;
                        }
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        optionBitmap = PictureUtils.getSmallBitmap(
                                imgOriginPath, dm.widthPixels, dm.heightPixels,
                                false);
                        // Style id 4 with orientation 0 selects the landscape layout.
                        buildView(optionBitmap, 4, 0);
                    } catch (Exception e) {
                        picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);//相册中获取的图片信息有误，很有可能地址非法
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
        }
    }

    /**
     * <pre>
     * 处理拍照的照片
     * </pre>
     *
     * @param filePath 照片路径
     */
    protected void processCameraReturnedData(int identity_styleid,
                                             int lastOrientaton, final String filePath) {
        // Runs off the UI thread, so the shared fields assigned below are later read from the UI
        // thread.
        new Thread() {
            public void run() {

                imgOriginPath = filePath;
                optionBitmap = null;
                try {
                    File fileSrc = new File(imgOriginPath);
                    if (!fileSrc.exists()) {
                        picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);//不合法
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Scales the photo to the screen size to keep the preview bitmap small.
                    optionBitmap = PictureUtils.getSmallBitmap(
                            imgOriginPath, dm.widthPixels, dm.heightPixels,
                            false);
                    buildView(optionBitmap, identity_styleid, lastOrientaton);
                    // closeImageProcessDialog hops to the UI thread itself, so it can be called
                    // from this worker thread.
                    closeImageProcessDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    picStateHandler
                            .sendEmptyMessage(MSG_TAKE_FAILED);
                }
            }
        }.start();
    }

    /**
     * Cancel behavior is set only when the dialog is created; the title and message are reset on
     * every call.
     */
    protected void showImageProcessDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.setTitle("请稍等...");
        this.progressDialog.setMessage("影像正在处理中");
        this.progressDialog.show();
    }

    protected void closeImageProcessDialog() {

        // Callers include worker threads and the broadcast receiver, so the dismissal is moved to
        // the UI thread.
        ImageUploadCameraActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    protected void buildView(final Bitmap toSave, final int identity_styleid,
                             final int lastOrientaton) {
        // The handler is created during activity construction on the main thread, so posting here
        // makes the layout build run on the UI thread.
        picStateHandler.post(new Runnable() {
            @Override
            public void run() {
                builderRootPanel(toSave, identity_styleid, lastOrientaton);
            }
        });

    }

    /**
     * Receives failure codes from the worker threads and upload replies, and turns each into UI
     * work on the main thread.
     */
    private Handler picStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SELECT_FAILED:
                    try {
                        Toast.makeText(ImageUploadCameraActivity.this, "获取图片失败,请重新从相册选择",
                                Toast.LENGTH_LONG).show();
                        // After a failed album pick the page closes, so the user starts over from
                        // the caller.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_TAKE_FAILED:
                    try {
                        Toast.makeText(ImageUploadCameraActivity.this,
                                "获取图片失败，请重新调用系统相机进行拍摄",
                                Toast.LENGTH_LONG).show();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_IMG_UPLOAD_DONE:
                    // The cast requires senders of this code to put a Bundle in obj.
                    Bundle bundle = (Bundle) msg.obj;
                    dealUploadResut(bundle);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 删除保存的图片
     */
    public void detletPicture() {
        String picName = filename;
        // Same location as getImageFileName, so the file being uploaded is the one deleted.
        File file = new File(new File(getCacheDir(), PATH), picName);
        if (file.isFile()) {
            if (file.exists()) {
                file.delete();
            }
        }
    }


    /**
     * 图片Name
     */
    private String getFileName(String params) {
        StringBuffer returnFileName = new StringBuffer();
        // Appends the ".jpg" extension to the user id and image type key.
        returnFileName.append(params).append(".jpg");
        return returnFileName.toString();
    }

    private void doAction() {
        // Only 8437760 (also the default) reopens the camera; any other action value makes the
        // retake button do nothing.
        switch (action) {
            case 8437760: {
                startCamra(img_type);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The page does not rebuild or change its layout on configuration changes.
        super.onConfigurationChanged(newConfig);
    }
}
