/*
 * Displays a group's QR code card and lets the user save or share it. onCreate reads the group id,
 * name, member count and join-verification option from the Intent extras and loads the group
 * avatar. It then builds a share URL from the group id, the current account and that option, and
 * encodes the URL into a 300×300 ZXing bitmap. Saving and each share target take a snapshot of a
 * layout container through the view drawing cache. That bitmap goes to file storage and the media
 * store, the in-app friend picker, or ShareUtil. One PopClick listener serves every button,
 * dispatching on view id.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ShareUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

public class QrCodeActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    private static final String tag = "QrCodeActivity";
    private List<TIMGroupDetailInfo> groupInfoList;
    private LinearLayout content_ll, content_ll2;
    private CircleImageView group_iv;
    private TextView title_iv, num_tv;
    private ImageView qr_iv;
    private Button saveBtn, shareBtn;

    private String groupName, groupId;
    private long memberNum;
    private HuiXinHeader mHuiXinHeader;
    private PopupMenu popupMenu;
    private View cancelView, shareHuixin, shareWeixing, shareWeiBo, sharePengyou, shareFriend;

    /**
     * Read from the "add_type" extra (0 when absent) and sent as the verify query parameter of the
     * QR URL.
     */
    private int opt;//是否需要验证

    /**
     * Created with the activity on the main thread, so the delayed task in saveImage runs on the
     * UI thread.
     */
    private Handler mHandler = new Handler();

    private static final String CHARSET = "utf-8";
    /**
     * ARGB values written into the pixel array: fully opaque black for set modules, opaque white
     * for the rest.
     */
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int QRCODE_SIZE = 300;


    /**
     * Left empty; setup is done in onCreate after super.onCreate.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_activity);
        findViews();
        initData();
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        content_ll = (LinearLayout) findViewById(R.id.content_ll);
        content_ll2 = (LinearLayout) findViewById(R.id.content_ll2);
        group_iv = (CircleImageView) findViewById(R.id.group_iv);
        title_iv = (TextView) findViewById(R.id.title_iv);
        num_tv = (TextView) findViewById(R.id.num_tv);
        qr_iv = (ImageView) findViewById(R.id.qr_iv);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        shareBtn = (Button) findViewById(R.id.shareBtn);
        popupMenu = (PopupMenu) findViewById(R.id.popupMenu);
        // With outside clicks ignored, the share popup closes only through cancelView or one of
        // the share branches.
        popupMenu.setClickOutClose(false);
        cancelView = findViewById(R.id.cancelView);
        shareHuixin = findViewById(R.id.share_huixin);
        shareWeixing = findViewById(R.id.shareWeixing);
        shareWeiBo = findViewById(R.id.shareWeiBo);
        sharePengyou = findViewById(R.id.sharePengyou);
        shareFriend = findViewById(R.id.share_friend);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras every field keeps its default: groupId and groupName null, opt 0,
            // memberNum 0.
            groupId = bundle.getString("GroupId", "");
            opt = bundle.getInt("add_type", 0);
            groupName = bundle.getString("group_name");
            memberNum = bundle.getLong("members");
        }
        initViews();
    }

    private void initViews() {
        // The avatar URL is the configured base, then the MD5 of the group id, then the "/100"
        // suffix.
        String imgUrl = NetworkConfig.groupAvatarBaseUrl + MD5.getStringMD5(groupId) + "/100";
        group_iv.doLoadImage(imgUrl, R.drawable.nim_avatar_default);
        title_iv.setText(groupName);
        // For example, a member count of 25 shows as "25人".
        num_tv.setText(memberNum + "人");
        String imgPath = getCodeUrl();
        Bitmap qr_bitmap = getRQcode(imgPath);
        qr_iv.setImageBitmap(qr_bitmap);
        qr_iv.setVisibility(View.VISIBLE);
        PopClick click = new PopClick();
        saveBtn.setOnClickListener(click);
        shareBtn.setOnClickListener(click);
        cancelView.setOnClickListener(click);
        shareWeixing.setOnClickListener(click);
        shareWeiBo.setOnClickListener(click);
        sharePengyou.setOnClickListener(click);
        shareFriend.setOnClickListener(click);
        shareHuixin.setOnClickListener(click);
    }

    /**
     * Builds the query string actiontype=2&actionvalue=…&actionuser=…&verify=…; only the group id
     * is URL-encoded. For group id "g 1" and opt 1 the tail is
     * actiontype=2&actionvalue=g+1&actionuser=<account>&verify=1.
     */
    private String getCodeUrl() {
        String url = "http://test.example/Hx2code/index.php?";
        if ("formal".equals("formal")) {
            url = "https://share.example/Hx2code/index.php?";
        }
        url = url + "actiontype=2";
        try {
            url = url + "&actionvalue=" + URLEncoder.encode(groupId, "UTF-8");
            url = url + "&actionuser=" + HuiXinLoginManager.getInstance().getHuiXinAccount();
        } catch (UnsupportedEncodingException e) {
        }
        // Appended outside the try, so verify is present even if the encoding step throws.
        url = url + "&verify=" + opt;
        return url;
    }

    /**
     * 生成二维码
     */
    public static Bitmap getRQcode(String url) {
        // Encodes url as a QR code with error-correction level H, UTF-8 text and a one-module
        // margin, requested at QRCODE_SIZE square. Width and height are read back from the matrix
        // instead of assumed. Returns null when ZXing throws WriterException.
        BitMatrix matrix = null;
        int[] pixels;
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");  //设置字符集
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major layout: module (x, y) goes to index y*width+x, so in a 300-wide matrix (5,
            // 2) lands at 605.
            pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Stride equals width because the array holds rows back to back with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void saveImage() {
        // The cache is built now, and the read is deferred 100 ms through mHandler so the
        // container's current state is drawn before it is saved.
        content_ll.setDrawingCacheEnabled(true);
        content_ll.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = content_ll.getDrawingCache();
                String imageName = MD5.getStringMD5(groupId);
                String path = FileUtil.createFile(bitmap, imageName + ".jpg");
                // The media-store insert and scan broadcast happen only when a file path came back
                // and the activity is not finishing. An insert failure is caught, so the scan
                // broadcast still goes out.
                if (path != null && !isFinishing()) {
                    try {
                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                bitmap, imageName, "app_group_" + groupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Uri mUri = Uri.fromFile(new File(path));
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri);
                    sendBroadcast(mediaScanIntent);
                }
                showShortToast("二维码已保存到本地");
                // Released only after both the file write and the media-store insert have used the
                // cache bitmap.
                content_ll.destroyDrawingCache();
            }
        }, 100);
    }

    @Override
    public void getTitle(HuiXinHeader view) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 40;
        titleObjects.mTitle = "群二维码";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Only tag 0 is acted on, closing the screen; every tag is reported as handled.
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case 0:
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    /**
     * Shared click handler for the save and share buttons and every popup entry; each share branch
     * closes the popup after acting.
     */
    class PopClick implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.cancelView:
                    popupMenu.close();
                    break;
                case R.id.saveBtn:
                    saveImage();
                    break;
                case R.id.shareBtn:
                    // The statistic is recorded before the share popup opens.
                    Functions.statisticsUserAction("", 20669);
                    popupMenu.open();
                    break;
                case R.id.share_huixin:
                    qr_iv.setVisibility(View.VISIBLE);
                    final String imagePathc = MD5.getStringMD5(groupId) + ".jpg";
                    // This branch snapshots content_ll2 instead of content_ll. Its background is
                    // set transparent for the capture and then restored to bg_shadow. The bitmap
                    // is created from the cache before the cache is destroyed.
                    content_ll2.setBackgroundColor(getResources().getColor(exocr.R.color.transparent));
                    content_ll2.setDrawingCacheEnabled(true);
                    content_ll2.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(content_ll2.getDrawingCache());
                    content_ll2.destroyDrawingCache();
                    content_ll2.setBackgroundResource(R.drawable.bg_shadow);
                    final String path = FileUtil.createFile(bitmap, imagePathc);
                    // Hands the saved file path and the user's image URL to the friend picker; the
                    // popup closes without waiting for the picker.
                    IMShareSelectFriendActivity.startActivity(QrCodeActivity.this, 3, "[群二维码]", "[群二维码]",
                            path, UserManager.getInstance().getUserImgUrl());
                    popupMenu.close();
                    break;
                case R.id.shareWeixing:
                    // If the package check fails, only a toast is shown and the popup stays open.
                    if (ShareUtil.checkApp(QrCodeActivity.this, "com.tencent.mm")) {
                        qr_iv.setVisibility(View.VISIBLE);
                        content_ll.setDrawingCacheEnabled(true);
                        content_ll.buildDrawingCache();
                        Bitmap weixinBitmap = Bitmap.createBitmap(content_ll.getDrawingCache());
                        content_ll.destroyDrawingCache();
                        // Differs from the sharePengyou branch only in the final boolean passed to
                        // sendReq.
                        ShareUtil.getInstance(QrCodeActivity.this).sendReq("", weixinBitmap, false);
                        popupMenu.close();
                    } else {
                        Toast.makeText(QrCodeActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.sharePengyou:
                    if (ShareUtil.checkApp(QrCodeActivity.this, "com.tencent.mm")) {
                        qr_iv.setVisibility(View.VISIBLE);
                        content_ll.setDrawingCacheEnabled(true);
                        content_ll.buildDrawingCache();
                        Bitmap weixinBitmap = Bitmap.createBitmap(content_ll.getDrawingCache());
                        content_ll.destroyDrawingCache();
                        ShareUtil.getInstance(QrCodeActivity.this).sendReq("", weixinBitmap, true);
                        popupMenu.close();
                    } else {
                        Toast.makeText(QrCodeActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.shareWeiBo:
                    // Unlike the two branches above, this one performs no package check before
                    // sharing.
                    qr_iv.setVisibility(View.VISIBLE);
                    content_ll.setDrawingCacheEnabled(true);
                    content_ll.buildDrawingCache();
                    Bitmap weiboBitmap = Bitmap.createBitmap(content_ll.getDrawingCache());
                    content_ll.destroyDrawingCache();
                    BitmapDrawable bd = new BitmapDrawable(weiboBitmap);
                    ShareUtil.getInstance(QrCodeActivity.this).shareMessage("示例财经", bd);
                    popupMenu.close();
                    break;
                case R.id.share_friend:
                    qr_iv.setVisibility(View.VISIBLE);
                    content_ll.setDrawingCacheEnabled(true);
                    content_ll.buildDrawingCache();
                    Bitmap friendBitmap = Bitmap.createBitmap(content_ll.getDrawingCache());
                    content_ll.destroyDrawingCache();
                    // Passes empty strings for the first two arguments and the snapshot of
                    // content_ll as the image.
                    ShareUtil.getInstance(QrCodeActivity.this).shareScreenShot("", "", friendBitmap);
                    popupMenu.close();
                    break;
            }
        }
    }
}
