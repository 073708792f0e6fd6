/*
 * Hosts an H5 page in a web view whose settings (title bar, H5 title, URL, page title, in-page
 * back) are read on demand from intent extras written by the static start helpers.
 * doOverrideUrlLoading watches the URLs the page loads and turns certain markers into native
 * actions: closing or exiting, opening another web view, launching ID card recognition, or
 * connecting a video chat. Results from those native screens come back through onActivityResult
 * and are reported to the page by loading javascript: URLs into webView. Closing goes through
 * finishPage, which returns to HxHomeActivity for the home and ID upload pages and otherwise just
 * finishes.
 */
package com.fendelix.hxoalibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.fendelix.hxoalibrary.base.OpenAccountBaseWebViewActivity;
import com.fendelix.hxoalibrary.bean.IdCardInfo;
import com.fendelix.hxoalibrary.bean.UserInfo;
import com.fendelix.hxoalibrary.util.Constant;
import com.fendelix.hxoalibrary.util.HxCallBack;
import com.fendelix.hxoalibrary.util.ImageUtils;
import com.solrador.ztb.video.bean.VideoInfo;
import com.solrador.ztb.video.util.DeviceChecker;
import com.solrador.ztb.video.view.VideoConnector;
import com.solrador.ztb.video.view.VideoEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面的webview
 */
public class HxWebViewActivity extends OpenAccountBaseWebViewActivity {

    /**
     * intent tag 标签
     */
    private static final String TAG_IS_NEED_TITLE = "isNeedTitle";
    /**
     * Each key is written by the start helpers and read back by the getters below, so both sides
     * must keep using the same constant.
     */
    private static final String TAG_IS_USE_H5TITLE = "isUseH5Title";
    private static final String TAG_URL = "url";
    private static final String TAG_TITLE = "title";
    private static final String TAG_IS_H5CANGOBACK = "isH5CanGoBack";//H5页面内可以返回

    /**
     * 启动webView页面的意图
     *
     * @param context       上下文
     * @param isNeedTitle   是否需要标题
     * @param isUseH5Title  是否用H5标题
     * @param url           页面地址
     * @param title         标题
     * @param isH5CanGoback H5页面内是否可以返回
     */
    public static void start(Context context, boolean isNeedTitle, boolean isUseH5Title, String url, String title, boolean isH5CanGoback) {
        Intent intent = new Intent(context, HxWebViewActivity.class);
        intent.putExtra(TAG_IS_NEED_TITLE, isNeedTitle);
        intent.putExtra(TAG_IS_USE_H5TITLE, isUseH5Title);
        intent.putExtra(TAG_URL, url);
        intent.putExtra(TAG_TITLE, title);
        intent.putExtra(TAG_IS_H5CANGOBACK, isH5CanGoback);
        context.startActivity(intent);
    }

    /**
     * 启动webView页面的意图
     *
     * @param userInfo      用户信息
     * @param context       上下文
     * @param isNeedTitle   是否需要标题
     * @param isUseH5Title  是否用H5标题
     * @param url           页面地址
     * @param title         标题
     * @param isH5CanGoback H5页面内是否可以返回
     */
    public static void start(UserInfo userInfo, Context context, boolean isNeedTitle, boolean isUseH5Title, String url, String title, boolean isH5CanGoback) {
        // Used for the account creation page so the user info reaches the upload ID card page and
        // can be forwarded further.
        Intent intent = new Intent(context, HxWebViewActivity.class);
        intent.putExtra(TAG_USER_INFO, userInfo);
        intent.putExtra(TAG_IS_NEED_TITLE, isNeedTitle);
        intent.putExtra(TAG_IS_USE_H5TITLE, isUseH5Title);
        intent.putExtra(TAG_URL, url);
        intent.putExtra(TAG_TITLE, title);
        intent.putExtra(TAG_IS_H5CANGOBACK, isH5CanGoback);
        context.startActivity(intent);
    }

    /**
     * No title or in-page back extra is set, so getPageTitle returns null and isH5CanGoBack is
     * false, which makes a back press call the page's nativeBack and then finishPage.
     */
    public static void startHxHomePage(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, HxWebViewActivity.class);
        intent.putExtra(TAG_IS_NEED_TITLE, false);
        intent.putExtra(TAG_IS_USE_H5TITLE, false);
        intent.putExtra(TAG_URL, Constant.URL_HOME);
        intent.putExtra(TAG_USER_INFO,userInfo);
        context.startActivity(intent);
    }
    
    /**
     * Nothing to prepare, because every setting is read from the intent each time a getter below
     * is called.
     */
    @Override
    protected void initExtras() {

    }

    /**
     * 获取是否需要标题
     *
     * @return true:需要标题
     */
    @Override
    protected boolean isNeedTitle() {
        // 获取intent参数：是否需要标题栏
        return getIntent().getBooleanExtra(TAG_IS_NEED_TITLE,false);
    }

    /**
     * 获取是否使用h5标题
     *
     * @return 是否是使用 H5 标题
     */
    @Override
    protected boolean isUseH5Title() {
        // 获取intent参数：是否用H5标题栏
        return getIntent().getBooleanExtra(TAG_IS_USE_H5TITLE,false);
    }

    /**
     * 获取webview地址
     *
     * @return 页面地址
     */
    @Override
    protected String getUrl() {
        // 获取intent参数：页面地址
        return getIntent().getStringExtra(TAG_URL);
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra(TAG_TITLE);
    }

    @Override
    protected boolean isH5CanGoBack() {
        // Defaults to false, so back presses go to the page's own nativeBack unless the launcher
        // explicitly allowed history navigation in the web view.
        return getIntent().getBooleanExtra(TAG_IS_H5CANGOBACK,false);
    }

    //调用身份证识别页面
    private final int REQUEST_CODE_IDCARD = 100;

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_IDCARD.
     */
    private void goIdcard() {
        Intent intent = new Intent(this, IdentityCardVerifyActivity.class);
        startActivityForResult(intent, REQUEST_CODE_IDCARD);
    }

    //视频页面请求码
    private final int REQUEST_CODE_VIDEO_CHAT = 101;

    private void goVideoChat(final VideoInfo videoInfo) {
        VideoConnector videoConnector = new VideoConnector();


        // The mobile number comes from the user info extra and is empty when that extra is absent.
        UserInfo info = getIntent().getParcelableExtra(TAG_USER_INFO);
        String mobile;
        if (info == null){
            mobile = "";
        }else {
            mobile = info.getMobile();
        }

        videoConnector.start(this, videoInfo,mobile);

        // Entering the video screen needs both camera and microphone to be available; otherwise
        // only a toast is shown and no result is reported to the page.
        videoConnector.setListener(new VideoEventListener() {
            @Override
            public void doEnterVideo() {
                if (DeviceChecker.isCameraAvailable() && DeviceChecker.isMicrophoneAvailable()) {
                    Intent intent = new Intent(HxWebViewActivity.this, VideoChatActivity.class);
                    intent.putExtras(VideoChatActivity.getBundle(videoInfo));
                    HxWebViewActivity.this.startActivityForResult(intent, REQUEST_CODE_VIDEO_CHAT);
                } else {
                    Toast.makeText(HxWebViewActivity.this, "没有音频或摄像头权限", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onConnectError(String message) {
                Toast.makeText(HxWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLinkCloseMessage() {
                Toast.makeText(HxWebViewActivity.this, "连接断开", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener callbacks above report the outcome of this connection attempt.
        videoConnector.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only the two request codes issued by this class are handled; other codes, and result
        // codes other than OK or CANCELED, are ignored.
        switch (requestCode) {
            // A successful result with data is turned into JSON for the page, while a cancel makes
            // the page run its nativeBack handler and leaves this activity open.
            case REQUEST_CODE_IDCARD: {
                //身份证识别页面 有返回
                if (resultCode == RESULT_OK && data != null) {
                    // The two images are compressed one after the other, back side first and then
                    // the front side inside its callback, so the JSON is built only once both
                    // base64 strings are set.
                    final IdCardInfo idcardData = data.getParcelableExtra("id_card_data");
                    //压缩图片
                    //获取背面base64编码
                    ImageUtils.compressImage(this, idcardData.getBackUri(),
                            480, 720, 100, new HxCallBack<byte[]>() {
                                @Override
                                public void call(byte[] bytes) {
                                    //拿到背面byte[],转成base64字符串存储
                                    idcardData.setIdCardBackPic(ImageUtils.bitmapEncodeBase64(bytes));
                                    // The URI is cleared once its image has been stored as base64.
                                    idcardData.setBackUri(null);
                                    //获取正面base64编码
                                    ImageUtils.compressImage(HxWebViewActivity.this, idcardData.getFrontUri(),
                                            480, 720, 100, new HxCallBack<byte[]>() {
                                                @Override
                                                public void call(byte[] bytes2) {
                                                    //拿到正面byte[],转成base64字符串存储
                                                    idcardData.setIdCardPic(ImageUtils.bitmapEncodeBase64(bytes2));
                                                    idcardData.setFrontUri(null);
                                                    JSONObject jsonObject = new JSONObject();
                                                    try {
                                                        //拼装数据
                                                        jsonObject.put("name", idcardData.getName());
                                                        jsonObject.put("sex", idcardData.getSex());
                                                        jsonObject.put("nation", idcardData.getNation());
                                                        jsonObject.put("birthday", idcardData.getBirthday());
                                                        jsonObject.put("address", idcardData.getAddress());
                                                        jsonObject.put("idCardNo", idcardData.getIdCardNo());
                                                        jsonObject.put("codeType", idcardData.getCodeType());
                                                        jsonObject.put("issuingAuthority", idcardData.getIssuingAuthority());
                                                        jsonObject.put("validStartDate", idcardData.getValidStartDate());
                                                        jsonObject.put("validEndDate", idcardData.getValidEndDate());
                                                        jsonObject.put("idCardPic", idcardData.getIdCardPic());
                                                        jsonObject.put("idCardBackPic", idcardData.getIdCardBackPic());
                                                        // The JSON text is placed directly as the argument
                                                        // of successCallback, and void(0) keeps the
                                                        // javascript: URL from replacing the page content.
                                                        String javaScript = "javascript:window.bank.successCallback(" + jsonObject.toString() + ");void(0);";
                                                        //将身份证信息返回给h5页面
                                                        SensorsDataAutoTrackHelper.loadUrl(HxWebViewActivity.this.webView, javaScript);
                                                    } catch (JSONException e) {
                                                        // On a JSON error the page gets no callback at all;
                                                        // the exception is only printed.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            });

                } else if (resultCode == RESULT_CANCELED) {
                    //退出身份证识别页面
                    doJsNativeBack();
                }
                break;
            }

            // The page learns the outcome of the video screen through failCallback or
            // successCallback on securVideoCall.
            case REQUEST_CODE_VIDEO_CHAT: {
                //视频页面 有返回值
                if (resultCode == RESULT_CANCELED) {
                    //视频页面取消
                    SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:window.securVideoCall.failCallback()();void(0);");
                } else if (resultCode == RESULT_OK) {
                    //视频页面成功
                    SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:window.securVideoCall.successCallback()();void(0);");
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With in-page back allowed, the web history is walked first and the page is closed only
        // when no history is left.
        if (isH5CanGoBack()) {
            //如果h5可以回退
            if (webView.canGoBack()){
                //同时webview可以返回，就调用网页返回
                webView.goBack();
            }else{
                //否则关闭网页
                finishPage();
            }
        } else {
            //否则调用js 退出页面
            doJsNativeBack();
            // The page's nativeBack is triggered and the activity is then closed straight away,
            // without waiting for the page to react.
            finishPage();
        }
    }

    private void finishPage(){
        // This compares the URL the activity was started with, not the page now shown, so
        // navigation inside the web view does not change which branch is taken.
        if(Constant.URL_HOME.equals(getUrl())
                || Constant.URL_UPLOAD_IDCARD.equals(getUrl())){
            exitHxPage();
        }else {
            finish();
        }
    }

    /**
     * 退出当前页面，返回主页
     */
    private void exitHxPage(){
        // HxHomeActivity is started without extras; if it is created anew it opens the home page
        // with null user info, and if it receives this as a new intent it finishes.
        Intent intent = new Intent(this,HxHomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void doJsNativeBack() {
        //调用h5 退出页面
        SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:bank.nativeBack();void(0);");
    }

    @Override
    protected boolean doOverrideUrlLoading(String url) {
        // An empty URL is left to the base class.
        if (TextUtils.isEmpty(url)) {
            return super.doOverrideUrlLoading(url);
        }
        // Markers are checked in order and the first match wins: a URL containing both
        // uploadCardInfo and openScanIDCard=true opens the upload page and never starts the
        // scanner.
        if (!TextUtils.isEmpty(url) && url.contains("icbcandroid/tool")) {
            //关闭页面
            finishPage();
            return true;
        }
        // This page is replaced by the upload ID card page, with the user info forwarded; because
        // that page's URL is URL_UPLOAD_IDCARD, closing it later returns to HxHomeActivity.
        if (!TextUtils.isEmpty(url) && url.contains("uploadCardInfo")) {
            //调用创建账户页面
            start(getIntent().getParcelableExtra(TAG_USER_INFO), this,
                    false, false, Constant.URL_UPLOAD_IDCARD, "创建账户", false);
            finish();
            return true;
        } else if (url.contains("openScanIDCard=true")) {
            //调用扫描身份证页面
            goIdcard();
            return true;
        } else if (url.contains("anyChatStreamIpOut")) {

            //跳转视频界面
            Uri parse;
            // anyChatStreamPort, roomId and remoteId must parse as integers; a missing or
            // malformed value throws NumberFormatException, which is printed, no video chat
            // starts, and the URL is still consumed.
            try {
                parse = Uri.parse(url);
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setAnyChatStreamIpOut(parse.getQueryParameter("anyChatStreamIpOut"));
                videoInfo.setAnyChatStreamPort(Integer.parseInt(parse.getQueryParameter("anyChatStreamPort")));
                videoInfo.setUserName(parse.getQueryParameter("userName"));
                videoInfo.setLoginPwd(parse.getQueryParameter("loginPwd"));
                videoInfo.setRoomId(Integer.parseInt(parse.getQueryParameter("roomId")));
                videoInfo.setRoomPwd(parse.getQueryParameter("roomPwd"));
                videoInfo.setRemoteId(Integer.parseInt(parse.getQueryParameter("remoteId")));
                //视频参数，连接视频
                goVideoChat(videoInfo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.contains("cefcbridge://close")) {
            //关闭页面
            finishPage();
            return true;
        }else if (url.contains("cefcbridge://exit")){
            //退出页面，返回主页
            exitHxPage();
            return true;
        } else if (url.contains("cefcbridge://open")) {
            //打开页面
            try {
                Uri parse = Uri.parse(url);
                // getQueryParameter decodes the value, so the target URL arrives already decoded;
                // an empty title is turned into null, and any exception is printed while the URL
                // is still consumed.
                String temp = parse.getQueryParameter("url");
                String title = parse.getQueryParameter("title");
                // The opened page has a title bar taken from the H5 title, allows in-page back,
                // and carries no user info.
                start(HxWebViewActivity.this,
                        true, true, //需要标题，使用H5标题
                        temp, //已由getQueryParameter解码
                        TextUtils.isEmpty(title)?null:title,
                        true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Any URL without one of the markers above is handled by the base class.
        return super.doOverrideUrlLoading(url);
    }
}
