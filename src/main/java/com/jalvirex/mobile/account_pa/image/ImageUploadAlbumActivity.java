/*
 * Lets the user pick an image from the gallery, shows a preview sized to the screen, and on
 * confirmation hands the picture to UploadImage with request parameters copied from the launching
 * Intent. onCreate builds params and the cache file name, then doAction opens the picker. The
 * picker result is decoded on a worker thread and posted back through picStateHandler, which also
 * receives failures and the upload result. A successful upload reports to the page in the static
 * mKhWebView, deletes the cached file and closes the activity. progressDialog, optionBitmap and
 * imgOriginPath are shared between the main thread, worker threads and the connectivity receiver.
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
import com.jalvirex.mobile.account_pa.tasks.UploadImage;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.pingan.paphone.utils.Params;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class ImageUploadAlbumActivity extends BaseActivitry implements View.OnClickListener {

    /**
     * Subdirectory of getCacheDir() that holds the file named by filename; getImageFileName and
     * detletPicture both build their path from it.
     */
    private static final String PATH = "pingan";

    public static String base64Str = null;

    /**
     * Shared by the upload, image-processing and error paths; each path that dismisses it also
     * sets it to null, so the next user creates a fresh dialog.
     */
    public ProgressDialog progressDialog;

    private static final int MSG_SELECT_FAILED = 1;
    private static final int MSG_TAKE_FAILED = 2;
    /**
     * Public what-code for the message carrying the upload result Bundle, which is handled by
     * dealUploadResut.
     */
    public static final int MSG_IMG_UPLOAD_DONE = 3;

    /**
     * Static and assigned outside this class; dealUploadResut calls into it, so it must point at a
     * live page before an upload result arrives.
     */
    public static BaseWebView mKhWebView;

    /**
     * Launch mode read from the CAMERA_TYPE extra; only 8437761, the album case, changes behaviour
     * in doAction and builderRootPanel.
     */
    int action;

    // 实例化布局文件的控件
    TextView tvbut_ok, tv_close;
    ImageView img_preview;

    /**
     * Runs on every connectivity change. The progress dialog is closed even while still connected,
     * and the screen finishes only when no connected network is active.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // 实现onReceive回调方法 在系统联网状态变化时如果 网络断开,就走网络断开提示

        @Override
        public void onReceive(Context context, Intent intent) {
            closeImageProcessDialog();
            // 提示网络断开，结束掉当前界面
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, hence the null check
            // before isConnected.
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
                Toast.makeText(ImageUploadAlbumActivity.this, "网络已经断开", Toast.LENGTH_LONG).show();
                ImageUploadAlbumActivity.this.finish();
            }

        }
    };
    private String name;

    public FileBody getFileBody() {
        return fileBody;
    }

    private String filename;
    private FileBody fileBody = null;
    /**
     * Scaled preview bitmap. Before a new pick or result it is recycled only after the preview has
     * been cleared, so the ImageView never holds a recycled bitmap.
     */
    Bitmap optionBitmap;
    /**
     * Path of the original picture; written by the worker threads and read by onClick when the
     * upload starts.
     */
    String imgOriginPath = "";

    /**
     * For example <cache>/pingan/u1_3.jpg; this is the target path given to UploadImage and the
     * file that detletPicture removes.
     */
    public String getImageFileName() {
        return new File(getCacheDir(), PATH) + "/" + filename;
    }

    // 处理图片获取失败及上传结果
    private Handler picStateHandler = new Handler() {


        // The Handler is built with no Looper argument while the activity is created, so its
        // messages run on the main thread; the worker threads and UploadImage report back through
        // it.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Both failure cases show a toast and close the screen; the try keeps a failing
                // toast or finish from escaping the handler.
                case MSG_SELECT_FAILED:
                    try {
                        Toast.makeText(ImageUploadAlbumActivity.this, "获取图片失败,请在设置或手机管家或安全中心中允许读写SD卡权限", Toast.LENGTH_LONG).show();
                        ImageUploadAlbumActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_TAKE_FAILED:
                    try {
                         Toast.makeText(ImageUploadAlbumActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
                         ImageUploadAlbumActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_IMG_UPLOAD_DONE:
                    // msg.obj must be a Bundle holding the wrapped and source keys that
                    // dealUploadResut reads.
                    dealUploadResut((Bundle) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 谨慎使用，会隐藏状态栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before any setContentView, which here happens only
        // later, in builderRootPanel, once a picture is ready.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The default of 8437760 has no case in doAction, so without a CAMERA_TYPE extra of
        // 8437761 no picker opens.
        action = getIntent().getIntExtra("CAMERA_TYPE", 8437760);
        name = getIntent().getStringExtra("PHOTO_TYPE");

        img_type = getIntent().getStringExtra("img_type");
        // Must run before the file name is built, because the name is read back from params;
        // user_id u1 with img_type 3 gives u1_3.jpg.
        createParam(img_type);


        filename = getFileName(params.getString("user_id") + "_"
                + params.getString("img_type"));

        doAction();
        //监听网络断开
        regNetStateReceiver();
    }

    private Params params = null;
    String img_type;

    /**
     * Copies the intent extras under the keys the upload uses: the rodam extra is stored as r, and
     * md5 as signMsg. onClick later adds funcNo to the same object.
     */
    protected void createParam(String img_type) {
        params = new Params();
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
     * 监听网络状况变化
     */
    protected void regNetStateReceiver() {
        // 监听网络的变化，如果断开 网络连接相应的提示处理
        IntentFilter filter = new IntentFilter();
        // This is the string value of ConnectivityManager.CONNECTIVITY_ACTION; the registration is
        // undone in onDestroy.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(myReceiver, filter);
    }

    /**
     * Clears the preview before recycling the old bitmap, then starts the system image picker with
     * request code 2.
     */
    protected void startAlbum() {

        if (img_preview != null) {
            img_preview.setImageBitmap(null);
        }
        if (optionBitmap != null && !optionBitmap.isRecycled()) {
            optionBitmap.recycle();
        }
        
        Intent imageIntent = new Intent(Intent.ACTION_PICK, null);
        imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(imageIntent, 2);
    }

    /* 选择完照片或拍完摄后回调方法 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("uploadtrace", "ImageUploadAlbumActivity onActivityResult");
        // RESULT_OK clears the old preview and bitmap before processing. RESULT_CANCELED deletes
        // the cached upload file and finishes, and any other result only finishes.
        if (resultCode == RESULT_OK) {
            if (img_preview != null) {
                img_preview.setImageBitmap(null);
            }
            if (optionBitmap != null && !optionBitmap.isRecycled()) {
                optionBitmap.recycle();
            }

            // Request codes 1 and 2 both go to the album handler; any other code is ignored and
            // the screen stays as it is.
            switch (requestCode) {
                case 1:
                case 2:
                    processAlbumReturnedData(data);
                    break;

            }

        } else if (resultCode == RESULT_CANCELED) {
            // 点上传时左上角的取消键，或者点击键盘上的后退键
            detletPicture();
            finish();
        } else {
            // 系统异常
            finish();
        }

    }

    /**
     * Forwards an analytics event through CommonUtil, with this activity as the context.
     */
    private void TDOnEvent(String eventId, String label) {
        CommonUtil.TDOnEvent(ImageUploadAlbumActivity.this, eventId, label);
    }

    private String EVENT_ID07 = "07-上传影像页面";
    private String LABEL_0708 = "0708-点击使用照片按钮";
    private String LABEL_0713 = "0713-点击使用照片按钮";
    private String LABEL_0718 = "0718-点击使用照片按钮";

    /**
     * Only an errorNo of "0" in the wrapped JSON counts as success: it calls imgState(img_type,
     * source) on the page, deletes the cached file and finishes. Any other errorNo, an unparsable
     * value, or an exception on the success path shows the timeout alert instead.
     */
    private void dealUploadResut(Bundle msg) {
        Log.e("uploadtrace", "dealUploadResult: " + msg.toString());
        String customRespons = msg.getString("wrapped");
        try {
            String errorNo = new JSONObject(customRespons).optString("errorNo");

            if (errorNo != null && errorNo.equals("0")) {
                String img_type = params.getString("img_type");
                String source = msg.getString("source");
                mKhWebView.callJSDirectly("imgState('" + escapeJsString(img_type) + "','"
                        + escapeJsString(source) + "')");
                detletPicture();
                this.finish();
            } else {
                //上传的结果出现失败
                showAlertDialog("网络连接超时，请检查网络连接");
            }
        } catch (Exception e) {
            showAlertDialog("网络连接超时，请检查网络连接");
        } finally {
            // This dismissal matters on the success path; on the failure paths showAlertDialog has
            // already closed the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Closes any progress dialog first so the error is not hidden behind it, then shows a
     * cancelable dialog whose OK button dismisses it and clears the field.
     */
    private void showAlertDialog(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (alertDialog != null) {
            alertDialog = null;
        }

        alertDialog = new AlertDialog.Builder(ImageUploadAlbumActivity.this)
                .setCancelable(true).setTitle("错误").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }

                }).create();
        alertDialog.show();
    }

    public AlertDialog alertDialog;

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
        //解除广播接收者
        unregisterReceiver(myReceiver);
        // Recycles the last preview bitmap after the receiver registered in onCreate has been
        // removed.
        if (optionBitmap != null && !optionBitmap.isRecycled()) {
            optionBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 构建一个显示窗口
     */
    private void builderRootPanel(Bitmap preBitmap, int camera_type, int lastOrientation) {
        // -- 动态的生成一个Panel
        View rootView = LayoutInflater.from(this).inflate(R.layout.pakh_uploadcard_port, null);
        // Replaces the whole content view each time a picture is shown, so the button and preview
        // fields are rebound to the new views.
        setContentView(rootView);

        // -- 找到Panel中的部件
        tvbut_ok = (TextView) rootView.findViewById(R.id.pakh_tv_upload);
        img_preview = (ImageView) rootView.findViewById(R.id.pakh_image_photo);
        tv_close = (TextView) rootView.findViewById(R.id.pakh_image_delete);

        // In album mode the close button is relabelled to reselect; its click runs doAction, which
        // reopens the picker.
        if (action == 8437761) {//相册
            tv_close.setText("重新选择");
        }

        // A null bitmap leaves the preview empty while both buttons still work.
        if (null != preBitmap) {
            img_preview.setImageBitmap(preBitmap);
        }
        img_preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 设置 按钮事件监听
        tvbut_ok.setOnClickListener(this);
        tv_close.setOnClickListener(this);

    }

    //点击按钮触发的操作
    @Override
    public void onClick(View v) {
        // The upload path shows a non-cancelable dialog and sends an analytics event, then hands
        // UploadImage the original path, the cache target path, 512 and 512, the shared params and
        // picStateHandler, where MSG_IMG_UPLOAD_DONE later closes the dialog.
        if (v.getId() == R.id.pakh_tv_upload) {
                // The dialog may still exist from image processing, so it is reused and
                // reconfigured rather than recreated.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ImageUploadAlbumActivity.this);
                }
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitle("请稍等...");
                progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");

                progressDialog.show();

                // The event label follows img_type: 3 gives 0718, 4 gives 0708, and any other type
                // gives 0713.
                String img_type = params.getString("img_type");
                if (img_type.equals("3")) {
                    TDOnEvent(EVENT_ID07, LABEL_0718);
                } else if (img_type.equals("4")) {
                    TDOnEvent(EVENT_ID07, LABEL_0708);
                } else {
                    TDOnEvent(EVENT_ID07, LABEL_0713);
                }

                // img_type 3 sets funcNo to 501526 and every other type to 501525; because funcNo
                // is written into params, each click overwrites it.
                if (params.getString("img_type").equals("3")) {//拍摄人像面
                    params.put("funcNo", "501526");
                } else {//拍摄国徽面
                    params.put("funcNo", "501525");
                }

                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                Log.e("uploadtrace", imgOriginPath);
                Log.e("uploadtrace", getImageFileName());
                new UploadImage(imgOriginPath, getImageFileName(),
                        512, 512, params, picStateHandler);
        } else if (v.getId() == R.id.pakh_image_delete) {
                // Re-runs the launch action; in album mode this clears the preview and opens the
                // picker again.
                doAction();
        }

    }


    /**
     * 处理相册返回的图片，压缩后用于显示
     */
    protected void processAlbumReturnedData(final Intent data) {
        // Decoding runs on a new thread so the main thread is not blocked. Every failure,
        // including a null Intent, ends in MSG_SELECT_FAILED, which shows a toast and finishes the
        // activity.
        try {
            // 未返回数据时无法获取图片
            if (data == null) {
                picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                return;
            }
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Uri uri = data.getData();
                        imgOriginPath = "";
                        try {
                            // Resolves the content URI to a file path; if this fails the thread
                            // stops here, so nothing is decoded from an empty path.
                            imgOriginPath = ImageUtil.uri2FilePath(ImageUploadAlbumActivity.this, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                            return;
                        }

                        // PictureUtils decodes the file against the screen's width and height in
                        // pixels, and the result goes to buildView with type 4 and orientation 1.
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath,
                                metrics.widthPixels, metrics.heightPixels,
                                false);

                        buildView(optionBitmap, 4, 1);
                    } catch (Exception e) {
                        picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
        }
    }

    /**
     * 处理手机拍照返回结果
     *
     * @param camera_type     图片类型
     * @param lastOrientation 拍摄时手机角度
     * @param originPath      拍摄图片文件路径
     */
    protected void processCameraReturnedData(final int camera_type,
                                             final int lastOrientation, final String originPath) {
        // Same flow for a camera file: a missing file or any exception gives MSG_TAKE_FAILED. On
        // success the preview is built and the processing dialog closed.
        Thread thread = new Thread() {
            @Override
            public void run() {

                imgOriginPath = originPath;
                // Cleared first so that a failed decode leaves no earlier bitmap assigned.
                optionBitmap = null;
                try {

                    if (!new File(imgOriginPath).exists()) {
                        picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);
                        return;
                    }
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, metrics.widthPixels, metrics.heightPixels, false);

                    //将图片用于UI渲染
                    buildView(optionBitmap, camera_type, lastOrientation);
                    closeImageProcessDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);
                }
            }

        };
        thread.start();
    }

    /**
     * Must be called on the main thread. The cancel flags are set only when the dialog is created
     * here, while the title and message are reset on each call.
     */
    protected void showImageProcessDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ImageUploadAlbumActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }
        progressDialog.setTitle("请稍等...");
        progressDialog.setMessage("影像正在处理中");
        progressDialog.show();
    }

    protected void closeImageProcessDialog() {
        // Posted to the main thread because the callers include worker threads and the network
        // receiver.
        runOnUiThread(new Runnable() {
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
     * 渲染方法
     *
     * @param toSave:渲染用图片
     * @param camera_type:图片类型
     * @param lastOrientation：所拍摄手机角度
     */
    protected void buildView(final Bitmap toSave, final int camera_type, final int lastOrientation) {
        // Posted through picStateHandler so builderRootPanel, which calls setContentView, runs on
        // the main thread rather than on the decoding thread.
        picStateHandler.post(new Runnable() {
            public void run() {
                builderRootPanel(toSave, camera_type, lastOrientation);
            }
        });
    }

    /*删除图片*/
    public void detletPicture() {
        // Same path as getImageFileName. Nothing happens when no such file exists, and the result
        // of delete is not checked.
        File picFile = new File(new File(getCacheDir(), PATH), filename);
        if (picFile.isFile() && picFile.exists()) {
            picFile.delete();
        }
    }

    /**
     * Appends .jpg, so u1_3 becomes u1_3.jpg.
     */
    private String getFileName(String name) {
        return name + ".jpg";
    }

    private void doAction() {
        // Only the album value 8437761 has a case; any other action opens no picker and sets no
        // layout.
        switch (action) {
            case 8437761:// 相册
                startAlbum();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration Configuration) {
        super.onConfigurationChanged(Configuration);
    }


}
