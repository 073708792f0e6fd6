/*
 * Crops an image and hands the result back to the caller. Callers start this screen with the image
 * Uri as the intent data, and the clip view shows that image using the crop type taken from the
 * intent. Tapping "complete" writes the cropped bitmap as a JPEG to a fixed file on external
 * storage. That file's Uri is then returned through setResult.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.widget.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片剪切页面
 */

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ClipImageActivity";
    /**
     * Intent extra key for the crop type read in init. getClipIntent always puts 2, and a missing
     * extra falls back to 1.
     */
    public static final String TYPE = "type";            //剪切图片类型

    /**
     * Request code used by goToClipActivity; the caller's onActivityResult matches it to receive
     * the Uri of the saved crop.
     */
    public static final int REQ_CLIP_AVATAR = 50;

    private ClipViewLayout mClipViewLayout;
    private ImageView mBack;
    private TextView mTvComplete;

    private int mType;                                                                  //剪切图片类型

    /**
     * The result comes back to the given FragmentActivity under REQ_CLIP_AVATAR.
     */
    public static void goToClipActivity(FragmentActivity mContext, Uri imgUri) {
        mContext.startActivityForResult(getClipIntent(mContext,imgUri), REQ_CLIP_AVATAR);
    }

    @NonNull
    public static Intent getClipIntent(FragmentActivity mContext, Uri imgUri) {
        Intent intent = new Intent();
        intent.setClass(mContext, ClipImageActivity.class);
        intent.putExtra(TYPE, 2);
        intent.setData(imgUri);
        return intent;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and setClipType can only run
        // after initView has assigned mClipViewLayout.
        setContentView(R.layout.activity_clip_image);
        mType = getIntent().getIntExtra(TYPE, 1);
        Log.i(TAG, "onCreate: mType =" + mType);

        initView();
        mClipViewLayout.setClipType(mType);
    }

    public void initView()
    {
        mClipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);
        mBack = (ImageView) findViewById(R.id.btn_back);
        mTvComplete = (TextView) findViewById(R.id.tv_complete);
        mBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mClipViewLayout.setVisibility(View.VISIBLE);
        mClipViewLayout.setClipType(mType);
        mClipViewLayout.setImageSrc(getIntent().getData());//设置图片源
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.btn_back) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        } else if (id == R.id.tv_complete) {
            generateUriAndReturn();
        }
    }

    /**
     * 生成uri 并返回上一页面
     */
    private void generateUriAndReturn() {

        try {
            //调用返回剪切图
            Bitmap zoomedCropBitmap = mClipViewLayout.clip();
            // A null crop leaves the screen open with no result set.
            if (zoomedCropBitmap == null) {
                Log.e("android", "zoomedCropBitmap == null");
                return;
            }
            // Directory and file name are fixed, so each crop overwrites the previous
            // thumbnail.jpg under the "txrtmp" folder.
            String pathName = Environment.getExternalStorageDirectory() +
                    File.separator + "txrtmp" + File.separator;

            File tempBitmapFile = new File(pathName);
            if(!tempBitmapFile.exists()) {
                tempBitmapFile.mkdirs();
            }
            File tempFile = new File(tempBitmapFile, "thumbnail.jpg");
            if(tempFile.exists()) {
                tempFile.delete();
            }
            Uri mSaveUri = Uri.fromFile(tempFile);
            if (mSaveUri != null) {
                OutputStream outputStream = null;
                try {
                    // The file-scheme Uri is opened through the ContentResolver, which returns a
                    // stream for it.
                    outputStream = getContentResolver().openOutputStream(mSaveUri);
                    if (outputStream != null) {
                        // JPEG quality is 90 on the 0–100 scale.
                        zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                } catch (IOException ex) {
                    Log.e("android", "Cannot open file: " + mSaveUri, ex);
                    // If the file cannot be opened, the method returns before setResult and the
                    // screen stays open.
                    return;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The result is set only after the finally block has closed the stream, so the
                // caller reads a complete file.
                Intent intent = new Intent();
                intent.setData(mSaveUri);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                return;
            }
        } catch (Exception e) {
            // Any other exception, for example a runtime error from storage access, is only
            // printed, and the screen stays open with no result.
            e.printStackTrace();
        }
    }
}
