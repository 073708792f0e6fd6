/*
 * Lets the user pick an avatar from the gallery or the camera, crops it with the system crop
 * activity, and uploads the result by HTTP POST. takeGallery or takePhoto stores the upload URL
 * and listener, then starts request 13 or 14. The host forwards results to onActivityResult, which
 * sends both of those to crop request 15; the crop writes to a fixed cache file. A successful crop
 * starts an AsyncTask that posts that file and reports the outcome through UploadListener and a
 * toast. imgUrl, imageUri, the crop file and the listener are shared fields, so a second flow
 * started before the first ends overwrites them.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.file.StorageDirs;
import com.android.dazhihui.ui.delegate.screen.security.crypto.CipherUtils;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 个人资料-修改头像
 */

public class UserHeaderManage {
    public static final String TAG = "UserHeaderManage";
    private Fragment mfragment = null;
    private Activity mActivity;
    /**
     * Camera output URI set by takePhoto and read back when request 14 returns, so this same
     * instance must receive that result.
     */
    Uri imageUri;
    /**
     * Upload endpoint from the last takePhoto or takeGallery call; it is also the cache key
     * cleared after the upload.
     */
    public String imgUrl;
    private UploadListener mUploadListener;

    /**
     * CropPhoto.jpg in the cache directory; the crop activity writes here and upLoading re-encodes
     * and sends it. It stays null if the constructor returned early.
     */
    private File cropFrontalPhotoFile;
    private File tempFile;

    private ProgressDialog progressDialog;
    /**
     * When non-empty, upLoading authenticates with the encrypted group headers instead of the user
     * token.
     */
    private String groupId;

    /**
     * Uses the external cache when StorageDirs reports external storage, otherwise the internal
     * cache, and makes sure the parent directory exists; a null activity or missing cache
     * directory returns before the crop file is set.
     */
    public UserHeaderManage(Activity activity, Fragment fragment, String groupId) {
        this.mActivity = activity;
        this.mfragment = fragment;
        this.groupId = groupId;

        String cacheDir;
        if (StorageDirs.isExternalAvailable()) {
            if (activity == null || activity.getExternalCacheDir() == null || activity.getExternalCacheDir().getAbsolutePath() == null) {
                return;
            }
        } else {
            if (activity == null || activity.getCacheDir() == null || activity.getCacheDir().getAbsolutePath() == null) {
                return;
            }
        }
        if (StorageDirs.isExternalAvailable()) {
            cacheDir = activity.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheDir = activity.getCacheDir().getAbsolutePath();
        }
        String filename = cacheDir + File.separator + "CropPhoto.jpg";
        cropFrontalPhotoFile = new File(filename);
        createDir(cropFrontalPhotoFile);
    }

    /**
     * Form with no group, so uploads authenticate with the user's access token.
     */
    public UserHeaderManage(Activity activity, Fragment fragment) {
        this(activity, fragment, null);
    }

    /**
     * Called once per completed upload from onPostExecute, with true only for HTTP 200.
     */
    public interface UploadListener {
        void uploadEnd(boolean isSuccess);
    }
    /**
     * 获取裁剪图片的的Intent
     */
    public void getCropImageIntent(Uri uri) {
        // Starts the crop activity as request 15, asking for a 500x500 JPEG written to the crop
        // file rather than returned as data; the fragment is preferred over the activity, so the
        // result reaches whichever one forwards to onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Above M the source can be a FileProvider content URI, so the crop app needs read
        // permission on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // X方向上的比例
        if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);//单独使用时用于显示功能界面中选择框比例
            intent.putExtra("aspectY", 1);
        }

        // 裁剪区的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);//黑边处理
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFrontalPhotoFile)); // save output image
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


        if(mfragment!=null){
            mfragment.startActivityForResult(intent, 15);//自定义的标识
        }else if(mActivity!=null){
            mActivity.startActivityForResult(intent, 15);
        }
    }

    private String getPhotoFileName () {
        Date date = new Date(System.currentTimeMillis());
        // Names follow IMG_yyyyMMdd_HHmmss.jpg in the default locale, so two shots in the same
        // second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat ("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".jpg";
    }

    private void createDir(File file){
        // Creates any missing parent directories; the result of mkdirs is ignored.
        File cropPhotoFileParentPath = new File(file.getParent());
        if(!cropPhotoFileParentPath.exists()){
            cropPhotoFileParentPath.mkdirs();
        }
    }

    public void showToast(String content){
        // Does nothing when the instance was built without an activity.
        if(mActivity !=null){
            Toast.makeText(mActivity,content, Toast.LENGTH_SHORT).show();
        }
    }

    //拍照传图
    public void takePhoto(String imgUrl, UploadListener uploadListener){
        // Kept for the upload that request 15 starts later.
        this.imgUrl=imgUrl;
        this.mUploadListener = uploadListener;

        // The camera writes to shared external storage, so without mounted media the flow stops
        // before any intent is sent.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡
            showToast("请插入SD卡!");
            return;
        }
        /**
         * 1.判断文件是否存在,如果不存在创建存放图片的目录
         */
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Target is DCIM/Camera under the external storage root with a timestamped name; the
        // return value of the call above is not used.
        tempFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
                , getPhotoFileName());
        createDir(tempFile);

        /**
         * 2.开启摄像头
         * 适配 Android7.0 照相机功能，兼容6.0或其他版本
         * */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            imageUri = FileProvider.getUriForFile(mActivity, DzhApplication.getAppInstance().getPackageName(), tempFile);
        }else {
            imageUri = Uri.fromFile(tempFile);
        }
        Intent camera= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Lets the camera app write the photo to the URI.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if(mfragment!=null){
            mfragment.startActivityForResult(camera, 14); //自定义的标识
        }else if(mActivity!=null){
            mActivity.startActivityForResult(camera, 14);
        }
    }

    //相册传图
    public void takeGallery(String imgUrl, UploadListener uploadListener){
        this.imgUrl=imgUrl;
        this.mUploadListener = uploadListener;

        // The gallery returns as request 13 with the chosen image's URI in the result data.
        Intent intent =new Intent(Intent.ACTION_PICK );
        intent.setType("image/*" );
        if(mfragment!=null){
            mfragment.startActivityForResult(intent, 13); //自定义的标识
        }else if(mActivity!=null){
            mActivity.startActivityForResult(intent, 13);
        }
    }

    //响应onActivityResult事件
    public void onActivityResult(int requestCode, int resultCode, Intent data){
         /* 数据非法返回 */
        if (mActivity == null) {
            return;
        }
         /* 如果没有接收到数据, 说明用户已经取消. */
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (13 == requestCode) {
            // Gallery result: crop the chosen URI directly.
            Uri dataUri = data.getData();
            getCropImageIntent(dataUri);
        }else if (15 == requestCode) {
            // The dialog is created once and reused across uploads; it cannot be cancelled, so the
            // user waits for the result.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(mActivity, null, "头像上传中...", true, false);
            } else {
                progressDialog.show();
            }
            // upLoading runs on a background thread and onPostExecute on the UI thread; upLoading
            // always returns a bean, so bean is never null there.
            AsyncTask<String, Void, UserHeaderPushBean> asyncTask = new AsyncTask<String, Void, UserHeaderPushBean>() {
                @Override
                protected UserHeaderPushBean doInBackground(String... params) {
                    return upLoading(params[0]);
                }

                @Override
                protected void onPostExecute(UserHeaderPushBean bean) {
                    progressDialog.dismiss();
                    // Drops cached copies of the avatar URL from both image caches so views load
                    // the new image.
                    ImageLoaderManager.getInstance().removeCache(imgUrl);
                    GlideCacheUtil.getInstance().clearCacheByUrlKey(imgUrl);
                    if(mUploadListener!=null){
                        // isTrue reflects only the HTTP status, not the response body.
                        mUploadListener.uploadEnd(bean.isTrue);
                    }
                    if (bean.isTrue) {
                        String msg= bean.AuditMessage;
                        // Audit text from the server, when present, replaces the default success
                        // or failure message.
                        msg= TextUtils.isEmpty(msg)?"头像上传成功!":msg;
                        showToast(msg);
                    } else {
                        String msg= bean.AuditMessage;
                        msg= TextUtils.isEmpty(msg)?"头像上传失败!":msg;
                        showToast(msg);
                    }
                }
            };
            asyncTask.execute(imgUrl);
        }else if (14 == requestCode) {
            // Camera result: crop the file written at imageUri.
            getCropImageIntent(imageUri);
        }
    }

    /**
     * Posts the crop file to userInfoImgUrl and returns a bean whose isTrue comes from the status
     * code and whose other fields come from the JSON body. Any exception is printed and the bean
     * is returned as built so far, so failures show as isTrue false.
     */
    private UserHeaderPushBean upLoading(String userInfoImgUrl) {
        UserHeaderPushBean bean = new UserHeaderPushBean();
        URL url = null;
        HttpURLConnection uc = null;
        String resultData = "";
        OutputStream outputStream = null;
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            url = new URL(userInfoImgUrl);
            String protocol = url.getProtocol();
            String host;
            int port;
            // The proxy comes from JVM system properties when NetworkManager.useSystemProxy is
            // set, otherwise from the Android proxy settings; a missing port property becomes -1.
            if (NetworkManager.useSystemProxy) {
                host = System.getProperty("http.proxyHost");
                String sPort = System.getProperty("http.proxyPort");
                port = Integer.parseInt(sPort != null ? sPort : "-1");
            } else {
                host = Proxy.getHost(mActivity);
                port = Proxy.getPort(mActivity);
            }
            // No proxy host means a direct connection.
            if (TextUtils.isEmpty(host)) {
                uc = (HttpURLConnection) url.openConnection();
            } else {
                // An unknown port falls back to the scheme default; for example, an https URL with
                // port -1 goes through the proxy on 443.
                if (port < 0) {
                    if (protocol.equalsIgnoreCase("https")) {
                        port = 443;
                    } else {
                        port = 80;
                    }
                }
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(host, port));
                uc = (HttpURLConnection) url.openConnection(proxy);
            }

            uc.setDoInput(true);
            uc.setDoOutput(true);
            uc.setRequestMethod("POST");
            uc.setConnectTimeout(12000); // 设置连接超时时间
            uc.setReadTimeout(12000); //设置读取超时时间
            // Group uploads send the encrypted group id in Access-UC; otherwise the user token
            // authenticates the request.
            if (!TextUtils.isEmpty(groupId)) {
                uc.setRequestProperty("Access-IsGroup", "true");
                uc.setRequestProperty("Access-IsGroup-Auto", "false");
                uc.setRequestProperty("Access-UC", StringUtils.encodeUrlParameter(CipherUtils.encrypt("KEY_PLACEHOLDER_", "KEY_PLACEHOLDER_", groupId)));
            } else {
                uc.setRequestProperty("Access-Token", UserManager.getInstance().getToken());
            }
            outputStream = uc.getOutputStream();
            byte[] buffer = new byte[100];
            int count = 0;
            // Decodes the cropped file and writes it back over itself as a quality-100 JPEG; those
            // raw bytes are the whole request body, with no multipart wrapper or content type set
            // here.
            Bitmap bitmap = BitmapManager.decode(cropFrontalPhotoFile.getAbsolutePath(), 500, 500, 500);

            FileOutputStream out = new FileOutputStream(cropFrontalPhotoFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bitmap.recycle();
            }
            out.flush();
            out.close();
            fileInputStream = new FileInputStream(cropFrontalPhotoFile);

            // Copies the file into the request body in 100-byte chunks.
            while ((count = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }

            outputStream.flush();
            outputStream.close();

            // getResponseCode sends the request and waits for the reply, bounded by the 12-second
            // timeouts.
            int code = uc.getResponseCode();
            System.out.println("code = " + code);
            if (code == 200) {
                bean.isTrue=true;
            } else if (code == 403) {
                bean.isTrue=false;
            } else {
                bean.isTrue=false;
            }

            // A 403 body is read from the error stream; for other statuses of 400 and above,
            // getInputStream throws, so the catch returns the bean with isTrue false and an empty
            // audit message.
            if (code == 403) {
                inputStream = uc.getErrorStream();
            } else {
                inputStream = uc.getInputStream();
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            int ch;
            // Reads one byte at a time, and toString decodes the bytes with the platform default
            // charset.
            while ((ch = inputStream.read()) != -1) {
                byteArrayOutputStream.write(ch);
            }
            resultData = byteArrayOutputStream.toString();
            Log.d(TAG, "result = " + resultData);
            // Only the four server fields are copied, so isTrue stays as the status code set it.
            if (!TextUtils.isEmpty(resultData)) {
                UserHeaderPushBean entity = new Gson().fromJson(resultData, UserHeaderPushBean.class);
                bean.UpdateCount = entity.UpdateCount;
                bean.UpdateCountIn30Day = entity.UpdateCountIn30Day;
                bean.UpdateCountStartDate = entity.UpdateCountStartDate;
                bean.AuditMessage = entity.AuditMessage;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed separately, so one failed close does not skip the others.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();

                } catch (IOException e) {
                }
            }
            if (uc != null) {
                uc.disconnect();
            }
        }
        return bean;
    }

    public class NullHostNameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
