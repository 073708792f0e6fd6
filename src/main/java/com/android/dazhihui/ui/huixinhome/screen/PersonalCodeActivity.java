/*
 * Shows the signed-in user's personal QR code and lets them save or share a snapshot of it. On
 * creation it fetches the user's IM profile. When that succeeds it loads the avatar, builds a
 * query URL from the account and its friend-add policy, and passes the URL to QRCodeManager, which
 * returns the QR bitmap through onCallback. The style control regenerates the code, fetching the
 * profile first if no URL exists yet. The save and share controls go through the inner PopClick
 * listener, which captures one of two content layouts from its drawing cache and sends the bitmap
 * to ShareUtil, the IM forward screen or a file on external storage.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.QRCodeManager;
import com.android.dazhihui.util.ShareUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Acts as its own click listener for the style control, as the QRCodeManager callback target, and
 * as the title builder for the header.
 */
public class PersonalCodeActivity extends BaseActivity implements View.OnClickListener,
        QRCodeManager.Callback, HuiXinHeader.TitleCreator {
    /**
     * Captured as the snapshot for the external share targets; content_ll2 is the layout captured
     * for saving and for the IM forward.
     */
    private View content_ll;
    private LinearLayout content_ll2;
    private CircleImageView user_iv;
    private ImageView qr_iv;
    /**
     * Created when the activity object is built, so it is bound to that thread's looper and
     * saveImage's delayed runnable runs there.
     */
    private Handler mHandler = new Handler();
    private Button saveBtn;
    private Button shareBtn;
    private PopupMenu popupMenu;
    private View cancelView;
    private View shareWeixing;
    private View shareWeiBo;
    private View sharePengyou;
    private View shareFriend;
    private View shareHuixin;
    /**
     * Stays null until a profile fetch succeeds; onClick uses an empty value as the signal to
     * fetch the profile again.
     */
    private String url;
    private QRCodeManager qrcodeManager;
    private View changeStyle;

    private TextView title_iv;
    private HuiXinHeader mDzhHeader;
    /**
     * Set only in getSelfProfile's success callback; getCodeUrl reads it, so it must not run
     * before then.
     */
    private TIMUserProfile selfProfile;

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    private static final String tag = "PersonalCodeActivity";
    private static final String CHARSET = "utf-8";
    /**
     * Requested width and height of the encoded QR matrix, in pixels, used by getRQcode.
     */
    private static final int QRCODE_SIZE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before getSelfProfile, whose success callback calls change or loadBefore on
        // it.
        qrcodeManager = new QRCodeManager(this);

        setContentView(R.layout.my_code_activity);
        // Views are looked up before the profile request and the listener wiring, because both use
        // these fields.
        findViews();
        getSelfProfile(false);
        initViews();
    }

    private void findViews() {
        mDzhHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        content_ll = findViewById(R.id.content_ll);
        content_ll2 = (LinearLayout) findViewById(R.id.content_ll2);
        user_iv = (CircleImageView) findViewById(R.id.user_iv);
        title_iv = (TextView) findViewById(R.id.title_iv);
        qr_iv = (ImageView) findViewById(R.id.qr_iv);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        shareBtn = (Button) findViewById(R.id.shareBtn);
        popupMenu = (PopupMenu) findViewById(R.id.popupMenu);
        // Turning off outside-tap closing leaves cancelView and each share handler to close the
        // popup.
        popupMenu.setClickOutClose(false);
        cancelView = findViewById(R.id.cancelView);
        shareHuixin = findViewById(R.id.share_huixin);
        shareWeixing = findViewById(R.id.shareWeixing);
        shareWeiBo = findViewById(R.id.shareWeiBo);//微博
        sharePengyou = findViewById(R.id.sharePengyou);//朋友
        shareFriend = findViewById(R.id.share_friend);//好友
        changeStyle = findViewById(R.id.change_style_layout);
    }

    /**
     * The title falls back from the IM nickname to the account nickname and then to the user name,
     * which is used even when it is empty.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(UserManager.getInstance().getImNickname())) {
            title_iv.setText(UserManager.getInstance().getImNickname());
        } else if (!TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
            title_iv.setText(UserManager.getInstance().getNickName());
        } else {
            title_iv.setText(UserManager.getInstance().getUserName());
        }
        PopClick popClick = new PopClick();
        saveBtn.setOnClickListener(popClick);
        shareBtn.setOnClickListener(popClick);
        cancelView.setOnClickListener(popClick);
        shareWeixing.setOnClickListener(popClick);
        shareWeiBo.setOnClickListener(popClick);
        sharePengyou.setOnClickListener(popClick);
        shareFriend.setOnClickListener(popClick);
        shareHuixin.setOnClickListener(popClick);
        changeStyle.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the style control is registered with this listener; every other button goes to
        // PopClick.
        switch (v.getId()) {
            case R.id.change_style_layout:
                // An empty url means no profile has loaded yet, so the profile is fetched with
                // changeStyle true and the style change runs once it arrives.
                if (TextUtils.isEmpty(url)) {
                    getSelfProfile(true);
                } else {
                    qrcodeManager.change(url, this);
                }
                break;
        }
    }

    @Override
    public void onCallback(Bitmap bitmap) {
        qr_iv.setImageBitmap(bitmap);
        qr_iv.setVisibility(View.VISIBLE);
    }

    /**
     * The boolean chooses what happens with the new URL: true calls qrcodeManager.change and false
     * calls loadBefore. onCreate passes false and the style control passes true.
     */
    private void getSelfProfile(final boolean changeStyle) {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                // A failed fetch only logs, leaving url empty so a later tap on the style control
                // tries again.
                Log.e(tag, "getSelfProfile failed: " + i + " desc");
            }

            @Override
            public void onSuccess(final TIMUserProfile timUserProfile) {
                selfProfile = timUserProfile;
                Log.e(tag, "getSelfProfile succ");
                ImageLoaderManager.getInstance().displayImage(selfProfile.getFaceUrl(), user_iv, 0);
                // The URL is built here, after selfProfile is assigned, because getCodeUrl reads
                // the profile's allow type.
                url = getCodeUrl();
                if (changeStyle) {
                    qrcodeManager.change(url, PersonalCodeActivity.this);
                } else {
                    qrcodeManager.loadBefore(url, PersonalCodeActivity.this);
                }

            }
        });

    }

    /**
     * Builds the QR payload by appending query parameters to a base address. The account is used
     * for both actionvalue and actionuser. The verify value encodes the friend-add policy: an
     * allow type of AllowType_Type_NeedConfirm yields a URL ending in
     * actiontype=1&actionvalue=A&actionuser=A&verify=2, where A is the account. An unmatched allow
     * type adds no verify parameter at all.
     */
    private String getCodeUrl() {
        String qrcodeUrl = "formal".equals("formal") ? "https://qrcode-share.example/Hx2code/index.php?"
                : "http://qrcode-test.example/Hx2code/index.php?";
        qrcodeUrl += "actiontype=1";
        qrcodeUrl += "&actionvalue=" + HuiXinLoginManager.getInstance().getHuiXinAccount();
        qrcodeUrl += "&actionuser=" + HuiXinLoginManager.getInstance().getHuiXinAccount();
        if ("AllowType_Type_Invalid".equals(selfProfile.getAllowType())) {
            qrcodeUrl += "&verify=0";
        } else if ("AllowType_Type_AllowAny".equals(selfProfile.getAllowType())) {
            qrcodeUrl += "&verify=1";
        } else if ("AllowType_Type_NeedConfirm".equals(selfProfile.getAllowType())) {
            qrcodeUrl += "&verify=2";
        } else if ("AllowType_Type_DenyAny".equals(selfProfile.getAllowType())) {
            qrcodeUrl += "&verify=3";
        }
        return qrcodeUrl;
    }

    /**
     * Encodes text as a QR bitmap with error correction level H, UTF-8 characters and a one-module
     * quiet zone, requested at QRCODE_SIZE square. Each matrix cell becomes an opaque black or
     * white ARGB pixel. Returns null if encoding throws WriterException.
     */
    public static Bitmap getRQcode(String contents) {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        //设置边框大小
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(contents,
                    BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
            // The bitmap is sized from the matrix actually returned rather than from QRCODE_SIZE.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row, so with w = 300 the cell at x = 2, y = 1
                        // goes to index 1 * 300 + 2 = 302.
                        pixels[y * w + x] = BLACK;
                    } else {
                        pixels[y * w + x] = WHITE;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Handles save, open, cancel and the five share targets. Each share path makes the QR image
     * visible, builds the chosen layout's drawing cache and derives a bitmap with createBitmap
     * before destroying the cache. It hands that bitmap on and then closes the popup.
     */
    class PopClick implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.shareWeixing:
                    // Both this target and sharePengyou stop with a toast when ShareUtil.checkApp
                    // reports that the package is not installed. The popup stays open in that
                    // case.
                    if (!ShareUtil.checkApp(PersonalCodeActivity.this, "com.tencent.mm")) {
                        Toast.makeText(PersonalCodeActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    qr_iv.setVisibility(View.VISIBLE);
                    content_ll.setDrawingCacheEnabled(true);
                    content_ll.buildDrawingCache();
                    Bitmap drawingCache = content_ll.getDrawingCache();
                    Bitmap thumb = Bitmap.createBitmap(drawingCache);
                    content_ll.destroyDrawingCache();
                    // This call and the sharePengyou call differ only in the final boolean, false
                    // here and true there.
                    ShareUtil.getInstance(PersonalCodeActivity.this).sendReq("", thumb, false);
                    popupMenu.close();
                    break;
                case R.id.shareBtn:
                    popupMenu.open();
                    break;
                case R.id.saveBtn:
                    // Saving runs only after the storage-write permission is granted through
                    // CommonUtils.checkPermission.
                    CommonUtils.checkPermission(PersonalCodeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new CommonUtils.OnGrantedListener() {
                        @Override
                        public void onGranted() {
                            saveImage();
                        }
                    });
                    break;
                case R.id.cancelView:
                    popupMenu.close();
                    break;
                case R.id.shareWeiBo:
                    qr_iv.setVisibility(View.VISIBLE);
                    content_ll.setDrawingCacheEnabled(true);
                    content_ll.buildDrawingCache();
                    Bitmap weiBodrawingCache = content_ll.getDrawingCache();
                    BitmapDrawable weiBobitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(weiBodrawingCache));
                    content_ll.destroyDrawingCache();
                    ShareUtil.getInstance(PersonalCodeActivity.this).shareMessage("示例财经", weiBobitmapDrawable);
                    popupMenu.close();
                    break;
                case R.id.sharePengyou:
                    if (!ShareUtil.checkApp(PersonalCodeActivity.this, "com.tencent.mm")) {
                        Toast.makeText(PersonalCodeActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    qr_iv.setVisibility(View.VISIBLE);
                    content_ll.setDrawingCacheEnabled(true);
                    content_ll.buildDrawingCache();
                    Bitmap pengyoudrawingCache = content_ll.getDrawingCache();
                    Bitmap pengyoudrawingCache1 = Bitmap.createBitmap(pengyoudrawingCache);
                    content_ll.destroyDrawingCache();
                    ShareUtil.getInstance(PersonalCodeActivity.this).sendReq("", pengyoudrawingCache1, true);
                    popupMenu.close();
                    break;
                case R.id.share_friend:
                    qr_iv.setVisibility(View.VISIBLE);
                    content_ll.setDrawingCacheEnabled(true);
                    content_ll.buildDrawingCache();
                    Bitmap drawingCache2 = content_ll.getDrawingCache();
                    Bitmap shareThumb = Bitmap.createBitmap(drawingCache2);
                    content_ll.destroyDrawingCache();
                    ShareUtil.getInstance(PersonalCodeActivity.this).shareScreenShot("", "", shareThumb);
                    popupMenu.close();
                    break;
                case R.id.share_huixin:
                    qr_iv.setVisibility(View.VISIBLE);
                    // The file name comes from an MD5 of the user name, so repeated forwards by
                    // the same user reuse one name.
                    String fileName = MD5.getStringMD5(UserManager.getInstance().getUserName()) + ".jpg";
                    // The background is made transparent only for the capture and restored to
                    // bg_shadow right after, so the forwarded image has no shadow background.
                    content_ll2.setBackgroundColor(getResources().getColor(R.color.transparent));
                    content_ll2.setDrawingCacheEnabled(true);
                    content_ll2.buildDrawingCache();
                    Bitmap drawingCache3 = content_ll2.getDrawingCache();
                    Bitmap shareThumb3 = Bitmap.createBitmap(drawingCache3);
                    content_ll2.destroyDrawingCache();
                    content_ll2.setBackgroundResource(R.drawable.bg_shadow);
                    // The bitmap is written to a file and only the resulting path is passed to the
                    // forward screen.
                    String filePathStr = FileUtil.createFile(shareThumb3, fileName);
                    //启动转发内容的界面
                    IMShareSelectFriendActivity.startActivity(PersonalCodeActivity.this,
                            3, "[我的二维码]",
                            "[我的二维码]", filePathStr, UserManager.getInstance().getUserImgUrl());
                    popupMenu.close();
                    break;
            }
        }
    }

    /**
     * Builds content_ll2's drawing cache, then reads it in a runnable posted 100 ms later. It
     * writes a PNG at quality 100 into a per-app folder, inserts the image into MediaStore and
     * broadcasts a media scan for the file. On a write failure it shows a failure toast, clears
     * the cache and returns early.
     */
    private void saveImage() {
        content_ll2.setDrawingCacheEnabled(true);
        content_ll2.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap shareThumb = content_ll2.getDrawingCache();
                String filePath = System.getenv("EXTERNAL_STORAGE") + "/sample/IM/self/";
                File file = new File(filePath);
                // mkdirs creates any missing parent folders as well.
                if (!file.exists()) {
                    file.mkdirs();
                }
                Log.i("SaveImg", "file uri==>" + filePath);
                // The name uses whole seconds, so 12345678 ms gives imqrcode12345.png. Two saves
                // within the same second write to the same file.
                String fileName = "imqrcode" + (System.currentTimeMillis() / 1000) + ".png";
                File file1 = new File(filePath + fileName);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file1);
                    shareThumb.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    showShortToast("二维码保存失败");
                    e.printStackTrace();
                    content_ll2.destroyDrawingCache();
                    return;
                } catch (IOException e) {
                    showShortToast("二维码保存失败");
                    e.printStackTrace();
                    content_ll2.destroyDrawingCache();
                    return;
                }
                // A MediaStore insert failure is only printed; the scan broadcast and the success
                // toast still follow, because the PNG was already written.
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), shareThumb, fileName, "sample_im");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri uri = Uri.fromFile(file1);
                Intent scanBack = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(scanBack);
                showShortToast("二维码已保存到本地");
                // The cache is cleared on both the success path and the failure paths that return
                // early.
                content_ll2.destroyDrawingCache();
            }
        }, 100);
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObj) {
        titleObj.style = 40;
        titleObj.mTitle = "我的二维码";
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // The tag is cast to Integer and unboxed, so it must hold an Integer.
                if ((Integer) v.getTag() == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The null check covers theme changes that arrive before findViews has assigned the
        // header.
        if (mDzhHeader != null) {
            mDzhHeader.changeLookFace(scheme);
        }
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }
}
