/*
 * Lets the user supply both sides of an identity card by live camera scan, camera photo or gallery
 * image, recognizes each side with the exocr engine, and returns the parsed fields plus both image
 * URIs to the caller. selectType records which side the current pick is for, and onActivityResult,
 * doPickPicture, startScannerActivity and doScannerComplete all return early while it is 0. Photos
 * and gallery images are compressed and passed to recPhoto, while live scans report back through
 * onCardDetected; both paths reach doScannerSucess, which saves the engine's card image to a cache
 * file and refreshes the preview through onScannerResultCallback. The engine is started in
 * initViews and finished in onDestroy, and URIs, side and results survive recreation through the
 * saved instance state.
 */
package com.fendelix.hxoalibrary.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.base.HxBaseActivity;
import com.fendelix.hxoalibrary.bean.IdCardInfo;
import com.fendelix.hxoalibrary.util.FileCacheUtils;
import com.fendelix.hxoalibrary.util.HxCallBack;
import com.fendelix.hxoalibrary.util.ImageUtils;
import android.app.AlertDialog;
import com.solrador.ztb.video.util.DeviceChecker;

import exocr.engine.DataCallBack;
import exocr.engine.EngineManager;
import exocr.exocrengine.DictManager;
import exocr.exocrengine.EXIDCardResult;
import exocr.idcard.IDCardManager;

import java.io.File;

/**
 * Implements DataCallBack so a live scan started with recognize reports back through
 * onCardDetected and onCameraDenied.
 */
public class IdentityCardVerifyActivity extends HxBaseActivity implements DataCallBack {

    protected final int REQUEST_CODE_ID_CARD_FRONT = 1;        // 身份证正面
    protected final int REQUEST_CODE_ID_CARD_BACK = 2;        // 身份证反面
    protected final int REQUEST_CODE_ID_TAKE_PHOTO = 3;       // 拍照
    protected final int REQUEST_CODE_ID_PICK_PHOTO = 4;       // 选择图片
    private TextView frontRetryTv;
    private TextView backRetryTv;
    private SimpleDraweeView identityCardFrontIv;
    private SimpleDraweeView identityCardBackIv;
    private RelativeLayout frontRl;
    private RelativeLayout backRl;
    private TextView nextTv;
    private boolean isTipsCancled;

    private EXIDCardResult exidCardFrontResult;  // 正面信息
    private EXIDCardResult exidCardBackResult;  // 反面信息
    private Uri idCardFrontUri;
    private Uri idCardBackUri;
    /**
     * Cache file the camera app is asked to write to; the photo result is read from this field
     * rather than from the result Intent, so it is kept in the saved state.
     */
    private Uri mImageUriTemp;
    /**
     * 0 means no side chosen, ID_CARD_FRONT or ID_CARD_BACK otherwise; isFront() turns it into a
     * nullable Boolean.
     */
    private int selectType;
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same key for each value.
     */
    private final String ID_CARD_FRONT_URI = "id_card_front_uri";
    private final String ID_CARD_BACK_URI = "id_card_back_uri";
    private final String ID_CARD_TEMP_URI = "id_card_temp_uri";
    private final String ID_CARD_FRONT_DATA_INFO = "id_card_front_data_info";
    private final String ID_CARD_BACK_DATA_INFO = "id_card_back_data_info";
    private final String ID_CARD_FRONT_IMG_DATA = "id_card_front_img_data";
    private final String ID_CARD_BACK_IMG_DATA = "id_card_back_img_data";
    private final String SELECT_TYPE = "select_type";
    private final int ID_CARD_FRONT = 1;
    private final int ID_CARD_BACK = 2;

    /**
     * Extra key under which onNextClick returns the IdCardInfo in the result Intent.
     */
    public static final String ID_CARD_DATA = "id_card_data";
    private static final String EXTRA_INTNET_FRONT = "ShouldFront";

    /**
     * @return true 为正面，false 为反面，未选择时为 null
     */
    private Boolean isFront() {
        // Callers test the result for null before using it as a boolean, since unboxing a null
        // Boolean throws a NullPointerException.
        if (selectType == ID_CARD_FRONT) {
            return true;
        }
        if (selectType == ID_CARD_BACK) {
            return false;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 身份证图片框是 Fresco 的视图：先启动图片管线再加载布局
        Fresco.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_identity_card_verify;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine that initViews started; it is started again the next time the
        // activity is created.
        EngineManager.getInstance().finishEngine();
    }

    @Override
    public void initViews() {
        // The engine has to be initialised before recognize or recPhoto is called from
        // startScannerActivity.
        EngineManager.getInstance().initEngine(this);
        frontRetryTv = (TextView) findViewById(R.id.idcard_front_retry_tv);
        backRetryTv = (TextView) findViewById(R.id.idcard_back_retry_tv);
        identityCardFrontIv = (SimpleDraweeView) findViewById(R.id.idcard_front_iv);
        identityCardBackIv = (SimpleDraweeView) findViewById(R.id.idcard_back_iv);
        backRl = (RelativeLayout) findViewById(R.id.idcard_back_rl);
        frontRl = (RelativeLayout) findViewById(R.id.idcard_front_rl);

        nextTv = (TextView) findViewById(R.id.next_tv);
        nextTv.setOnClickListener(this);
        frontRl.setOnClickListener(this);
        backRl.setOnClickListener(this);

        // 根据身份证比例调整框框的宽高
        frontRl.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frontRl.getLayoutParams();
                // Height follows the width, for example a measured width of 660 gives a height of
                // about 560, truncated toward zero by the int cast.
                layoutParams.height = (int) (frontRl.getMeasuredWidth() / 1.1785714285714286);
                frontRl.setLayoutParams(layoutParams);
            }
        });
        backRl.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backRl.getLayoutParams();
                layoutParams.height = (int) (backRl.getMeasuredWidth() / 1.1785714285714286);
                backRl.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void loadData() {
        DictManager.InitDict(this);
        setActionBarTitle("扫描身份证件");
    }

    /**
     * Must run before any image source is launched, because results that arrive while selectType
     * is 0 are dropped.
     */
    private void initIdCardInfo(boolean isFrontA) {
        if (isFrontA) {
            selectType = ID_CARD_FRONT;
        } else {
            selectType = ID_CARD_BACK;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the analytics SDK before the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        super.onClick(view);
        if (view.getId() == R.id.idcard_front_rl) {
            pickIdPicture(true);
        } else if (view.getId() == R.id.idcard_back_rl) {
            pickIdPicture(false);
        } else if (view.getId() == R.id.next_tv) {
            onNextClick();
        }
    }

    /**
     * Builds the result from whichever sides were recognized; a side with no result leaves its
     * fields unset, while both URIs are copied even when null.
     */
    private void onNextClick() {
        Intent intent = new Intent();
        IdCardInfo idCardInfo = new IdCardInfo();
        if (exidCardFrontResult != null) {
            idCardInfo.setName(exidCardFrontResult.name);
            idCardInfo.setSex(exidCardFrontResult.sex);
            idCardInfo.setNation(exidCardFrontResult.nation);
            // Strips the dashes from the birth date, so "1990-01-02" becomes "19900102".
            idCardInfo.setBirthday(exidCardFrontResult.birth.replace("-", ""));
            idCardInfo.setAddress(exidCardFrontResult.address);
            idCardInfo.setIdCardNo(exidCardFrontResult.cardnum);
        }
        if (exidCardBackResult != null) {
            //签发机关
            idCardInfo.setIssuingAuthority(exidCardBackResult.office);
            // Expects validdate to be two parts joined by "-", for example "20100101-20200101". A
            // value without a dash leaves the end date unset.
            if (!TextUtils.isEmpty(exidCardBackResult.validdate)) {
                String[] dates = exidCardBackResult.validdate.split("-");
                idCardInfo.setValidStartDate(dates[0]);
                if (dates.length > 1) {
                    idCardInfo.setValidEndDate(dates[1]);
                }
            }
        }
        idCardInfo.setBackUri(idCardBackUri);
        idCardInfo.setFrontUri(idCardFrontUri);
        intent.putExtra(ID_CARD_DATA, idCardInfo);
        // RESULT_OK with the IdCardInfo extra is the only exit that hands data back; onBackPressed
        // returns RESULT_CANCELED with none.
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results that arrive after the user cancelled the source dialog, which resets selectType
        // to 0, are ignored.
        if (isFront() == null) {
            return;
        }

        // A cancelled camera or picker leaves the side's URI and result unchanged.
        if (resultCode == Activity.RESULT_OK) {
            doPickPicture(requestCode, intent);
        }

    }

    /**
     * Shows the selected side's current URI and its retry label, and enables Next once both URIs
     * are set; it never disables Next.
     */
    private void doScannerComplete() {
        if (isFront() == null) {
            return;
        }
        if (isFront()) {
            identityCardFrontIv.setVisibility(View.VISIBLE);
            identityCardFrontIv.setImageURI(idCardFrontUri);
            frontRetryTv.setVisibility(View.VISIBLE);
        } else {
            identityCardBackIv.setVisibility(View.VISIBLE);
            identityCardBackIv.setImageURI(idCardBackUri);
            backRetryTv.setVisibility(View.VISIBLE);
        }

        // On a failed recognition the URI is still the image picked in doPickPicture, so Next can
        // be enabled even when a side has no recognition result.
        if (idCardFrontUri != null && idCardBackUri != null) {
            nextTv.setEnabled(true);
        }

    }

    /**
     * Stores the picked image URI on the selected side before recognition starts, so a failed
     * recognition still leaves that URI in place.
     */
    private void doPickPicture(int requestCode, Intent intent) {
        Uri imageUri = null;
        switch (requestCode) {
            case REQUEST_CODE_ID_TAKE_PHOTO:
                imageUri = mImageUriTemp;
                break;
            case REQUEST_CODE_ID_PICK_PHOTO:
                // The gallery path takes the image URI from the result Intent, while the camera
                // path uses the file URI chosen in goTakePhoto.
                imageUri = intent.getData();
                break;
            // Any other request code leaves imageUri null, which then clears the selected side's
            // URI.
            default:
                break;
        }
        Boolean isFront = isFront();
        if (isFront == null) {
            return;
        }

        if (isFront) {
            idCardFrontUri = imageUri;
        } else {
            idCardBackUri = imageUri;
        }
        // false selects the photo path: compress the stored URI and run recPhoto instead of
        // opening a live scan.
        startScannerActivity(false);
    }

    /**
     * 进入扫描界面
     *
     * @param isLiveScan 是否需要实时扫描
     */
    private void startScannerActivity(boolean isLiveScan) {
        Boolean isFront = isFront();
        if (isFront == null) {
            return;
        }
        // The side is set on the shared manager before either path, so recognition expects the
        // side the user chose.
        IDCardManager.getInstance().setShowLogo(false);
        IDCardManager.getInstance().setFront(isFront);
        if (isLiveScan) {
            // Opens the live scan; its outcome comes back through onCardDetected rather than as a
            // return value.
            IDCardManager.getInstance().recognize(this, this);
        } else {
            Toast.makeText(this, "正在识别...", Toast.LENGTH_SHORT).show();
            // Compresses the URI that doPickPicture just stored for this side, and the callback
            // receives the resulting bytes.
            ImageUtils.compressImage(this, isFront ? idCardFrontUri : idCardBackUri, 480, 720, 100, new HxCallBack<byte[]>() {
                @Override
                public void call(byte[] bytes) {
                    Bitmap bitmap = ImageUtils.bytes2Bimap(bytes);
                    EXIDCardResult result = IDCardManager.getInstance().recPhoto(bitmap);
                    // The bitmap is recycled once recPhoto returns; result fields already hold
                    // what was read from it.
                    bitmap.recycle();
                    if (result != null) {
                        // Rejects the other side of the card: for example, front selected, name
                        // empty and validdate "20100101-20200101" shows "add the front" and stops
                        // without refreshing the preview.
                        if (isFront && TextUtils.isEmpty(result.name) && !TextUtils.isEmpty(result.validdate)) {
                            Toast.makeText(IdentityCardVerifyActivity.this, "请添加身份证正面", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!isFront && TextUtils.isEmpty(result.validdate) && !TextUtils.isEmpty(result.name)) {
                            Toast.makeText(IdentityCardVerifyActivity.this, "请添加身份证反面", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success needs a name for the front and a validity date for the back;
                        // anything else is reported as unrecognized and the picked image is still
                        // previewed.
                        if ((isFront && !TextUtils.isEmpty(result.name)) || (!isFront && !TextUtils.isEmpty(result.validdate))) {
                            doScannerSucess(result);
                        } else {
                            Toast.makeText(IdentityCardVerifyActivity.this, "无法识别", Toast.LENGTH_SHORT).show();
                            doScannerComplete();
                        }
                    } else {
                        Toast.makeText(IdentityCardVerifyActivity.this, "无法识别", Toast.LENGTH_SHORT).show();
                        doScannerComplete();
                    }
                }
            });
        }
    }

    /**
     * The dialog items come from R.array.image_source, and the handler maps index 0 to live scan,
     * 1 to camera, 2 to gallery and 3 to cancel.
     */
    public void pickIdPicture(final boolean isFront) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(R.array.image_source), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                // The camera check applies only to the live scan and photo items.
                if ((which == 0 || which == 1) && !DeviceChecker.isCameraAvailable()) {
                    Toast.makeText(IdentityCardVerifyActivity.this, "没有摄像头权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (which) {
                    case 0:// 实时扫描
                        initIdCardInfo(isFront);
                        startScannerActivity(true);
                        break;
                    case 1:// 拍照选择
                        initIdCardInfo(isFront);
                        goTakePhoto();
                        break;
                    case 2:// 本地选择
                        initIdCardInfo(isFront);
                        getPickPhoto();
                        break;
                    case 3:// 取消选择
                        // Resets the side so that any late result is dropped by the null checks on
                        // isFront().
                        selectType = 0;
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    private void getPickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_photo)), REQUEST_CODE_ID_PICK_PHOTO);
    }

    private void goTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Includes the current time in milliseconds, so each photo goes to a new cache file.
        mImageUriTemp = Uri.fromFile(new File(FileCacheUtils.getCacheDirectory(this), "tmp_wish_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                mImageUriTemp);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_ID_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null URIs, a zero side and missing results are not written, so restoring leaves those
        // fields at their defaults.
        if (idCardFrontUri != null) {
            outState.putString(ID_CARD_FRONT_URI, idCardFrontUri.toString());
        }
        if (idCardBackUri != null) {
            outState.putString(ID_CARD_BACK_URI, idCardBackUri.toString());
        }
        if (mImageUriTemp != null) {
            outState.putString(ID_CARD_TEMP_URI, mImageUriTemp.toString());
        }
        if (selectType != 0) {
            outState.putInt(SELECT_TYPE, selectType);
        }
        if (exidCardFrontResult != null) {
            outState.putParcelable(ID_CARD_FRONT_DATA_INFO, exidCardFrontResult);
        }

        if (exidCardBackResult != null) {
            outState.putParcelable(ID_CARD_BACK_DATA_INFO, exidCardBackResult);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!TextUtils.isEmpty(savedInstanceState.getString(ID_CARD_FRONT_URI))) {
            idCardFrontUri = Uri.parse(savedInstanceState.getString(ID_CARD_FRONT_URI));
        }
        if (!TextUtils.isEmpty(savedInstanceState.getString(ID_CARD_BACK_URI))) {
            idCardBackUri = Uri.parse(savedInstanceState.getString(ID_CARD_BACK_URI));
        }
        if (!TextUtils.isEmpty(savedInstanceState.getString(ID_CARD_TEMP_URI))) {
            mImageUriTemp = Uri.parse(savedInstanceState.getString(ID_CARD_TEMP_URI));
        }
        // getInt defaults to 0 when the key is absent, which keeps selectType unchanged.
        if (savedInstanceState.getInt(SELECT_TYPE, 0) != 0) {
            selectType = savedInstanceState.getInt(SELECT_TYPE);
        }
        if (savedInstanceState.getParcelable(ID_CARD_FRONT_DATA_INFO) != null) {
            exidCardFrontResult = savedInstanceState.getParcelable(ID_CARD_FRONT_DATA_INFO);
        }

        if (savedInstanceState.getParcelable(ID_CARD_BACK_DATA_INFO) != null) {
            exidCardBackResult = savedInstanceState.getParcelable(ID_CARD_BACK_DATA_INFO);
        }

        if (idCardFrontUri != null) {
            identityCardFrontIv.setVisibility(View.VISIBLE);
            identityCardFrontIv.setImageURI(idCardFrontUri);
            frontRetryTv.setVisibility(View.VISIBLE);
        }
        if (idCardBackUri != null) {
            identityCardBackIv.setVisibility(View.VISIBLE);
            identityCardBackIv.setImageURI(idCardBackUri);
            backRetryTv.setVisibility(View.VISIBLE);
        }
        if (idCardFrontUri != null && idCardBackUri != null) {
            nextTv.setEnabled(true);
        } else {
            // Unlike doScannerComplete, restoring explicitly disables Next when either side is
            // missing.
            nextTv.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    public void onCardDetected(boolean isDetected) {
        if(isDetected){
            doScannerSucess(IDCardManager.getInstance().getResult());
        }else{
            doScannerComplete();
        }

    }

    /**
     * 扫描成功
     * @param exidCardFrontResult 扫描结果 stdCardIm 扫描保存图片
     */
    private void doScannerSucess(EXIDCardResult exidCardFrontResult) {
        if (exidCardFrontResult != null) {
            // The occlusion warning is only a toast; processing continues.
            if(IDCardManager.getInstance().getScanMode() == 2 && exidCardFrontResult.isComplete == 1){
                Toast.makeText(this, "检测到身份证正面图像四周有遮挡", Toast.LENGTH_SHORT).show();
            }
            if (exidCardFrontResult.type == 1) {
                this.exidCardFrontResult = exidCardFrontResult;
                // Each save goes to a new timestamped cache file, replacing the URI that
                // doPickPicture stored for this side.
                idCardFrontUri = Uri.fromFile(new File(FileCacheUtils.getCacheDirectory(this), "tmp_wish_idcard" + System.currentTimeMillis() + ".jpg"));
                ImageUtils.saveBitmap(this, exidCardFrontResult.stdCardIm, idCardFrontUri, onScannerResultCallback);
            } else if (exidCardFrontResult.type == 2) {
                this.exidCardBackResult = exidCardFrontResult;
                idCardBackUri = Uri.fromFile(new File(FileCacheUtils.getCacheDirectory(this), "tmp_wish_idcard" + System.currentTimeMillis() + ".jpg"));
                ImageUtils.saveBitmap(this, exidCardFrontResult.stdCardIm, idCardBackUri, onScannerResultCallback);
            }
        }
    }

    /**
     * Runs once saveBitmap finishes; a false outcome leaves the preview unchanged.
     * doScannerComplete picks the preview by selectType, not by the result type.
     */
    private HxCallBack<Boolean> onScannerResultCallback = new HxCallBack<Boolean>() {

        @Override
        public void call(Boolean paramT) {
            if (paramT) {
                doScannerComplete();
            }
        }
    };


    private Runnable scannerToLongRunn = new Runnable() {
        public void run() {
            if (isTipsCancled) {
                return;
            }
            Toast.makeText(IdentityCardVerifyActivity.this, "扫描时间太长，返回试试手动拍照", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCameraDenied() {
        Toast.makeText(IdentityCardVerifyActivity.this, "没有摄像头权限", Toast.LENGTH_SHORT).show();
    }
}
