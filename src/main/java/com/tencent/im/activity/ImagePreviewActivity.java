/*
 * Shows a local image file, named by the "path" extra, scaled to fit the screen and rotated by its
 * EXIF orientation. A checkbox shows the file size. The header's send button returns the path and
 * the checkbox state with RESULT_OK.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.view.HuiXinHeader;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends Activity implements HuiXinHeader.TitleCreator {
    /**
     * Its label shows the file size, and its checked state is returned under "isOri".
     */
    private CheckBox isOri;
    private HuiXinHeader mHeader;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        path = getIntent().getStringExtra("path");
        isOri = (CheckBox) findViewById(R.id.isOri);
        mHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHeader.create(this,this);
        mHeader.changeLookFace(ColorScheme.WHITE);
        showImage();
    }

    private void showImage() {
        // An empty path just returns, leaving the image unset. A missing file or undecodable
        // bounds finishes the activity instead.
        if (path.equals("")) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            finish();
            return;
        }

        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        // Decodes only the dimensions, without allocating pixels, so the sample size can be chosen
        // first.
        bitmapOption.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOption);
        // Close when the image bounds could not be decoded.
        if (bitmapOption.outWidth <= 0 || bitmapOption.outHeight <= 0) {
            finish();
            return;
        }

        long fileSize = file.length();
        if (fileSize == 0) {
            BitmapFactory.Options op = bitmapOption;
            // A zero-length file gets an estimate from its pixel count. For example, 1200x900
            // gives 360000, which getFileSize shows as "351K".
            fileSize = op.outWidth * op.outHeight / 3;
        }
        //根据获得的图片宽高，和屏幕的宽高，调整要显示的图片大小
        int bitmapWidth = bitmapOption.outWidth;
        int bitmapHeight = bitmapOption.outHeight;
        int screenWidth;
        int screenHeight;
        // The longer side is fitted to the screen and the other side is scaled in proportion. For
        // example, a 4000x3000 image on a 1080-wide display targets 1080x810.
        if (bitmapWidth > bitmapHeight) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = bitmapHeight * screenWidth / bitmapWidth;
        } else {
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            screenWidth = bitmapWidth * screenHeight / bitmapHeight;
        }

        // scale doubles while both half-dimensions still exceed the target. For 4000x3000 against
        // 1080x810, the halves are 2000 and 1500; the loop passes once (2000>1080, 1500>810) and
        // stops at 2, since 1000 is not above 1080.
        int scale = 1;
        if (bitmapHeight > screenHeight || bitmapWidth > screenWidth) {
            int y2 = bitmapHeight / 2;
            int x2 = bitmapWidth / 2;
            while ((x2 / scale > screenWidth) 
                    && (y2 / scale > screenHeight)) {
                scale *= 2;
            }
        }
        
        //显示图片
        int x = bitmapWidth / scale;
        int y = bitmapHeight / scale;
        isOri.setText(this.getString(R.string.chat_image_preview_ori)
                        + "("
                        + getFileSize(fileSize)
                        + ")");
        try {
            bitmapOption.inSampleSize = scale;
            bitmapOption.inJustDecodeBounds = false;
            // These factors stretch the sampled size to the target. For 2000x1500 against
            // 1080x810, both are 0.54.
            float wScale = (float) screenWidth / x;
            float hScale = (float) screenHeight / y;
            Matrix matrix = new Matrix();
            matrix.postScale(wScale, hScale);
            Bitmap bmb = BitmapFactory.decodeFile(path, bitmapOption);
            ExifInterface exi;
            exi = new ExifInterface(path);
            int orientation = exi.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only 90 and 180 degrees add a rotation; every other orientation value leaves the
            // matrix as scale only.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    matrix.postRotate(90);
                }
                break;
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    matrix.postRotate(180);
                }
                break;
                default:
                    break;
            }
            ImageView set = (ImageView) findViewById(exocr.R.id.image);
            // With filtering on, the matrix produces a new bitmap that carries both the scale and
            // the rotation.
            set.setImageBitmap(Bitmap.createBitmap(bmb,
                    0, 0, bmb.getWidth(), bmb.getHeight(), matrix, true));
        } catch (IOException e) {
            // Reached when ExifInterface cannot read the file; the image stays unset.
            Toast.makeText(this, getString(R.string.chat_image_preview_load_err),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Integer division truncates, so 1536 bytes gives "1K" and 5000000 bytes gives "4M".
     */
    private String getFileSize(long fileSize) {
        StringBuilder sb = new StringBuilder();
        if (fileSize < 1024) {
            sb.append(fileSize);
            sb.append("B");
        } else if (fileSize < 1024 * 1024) {
            fileSize = fileSize / 1024;
            sb.append(fileSize);
            sb.append("K");
        } else {
            fileSize = fileSize / 1024 / 1024;
            sb.append(fileSize);
            sb.append("M");
        }
        return sb.toString();
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 16680;
        titleObjects.mTitle = "图片预览";
        titleObjects.mRightStr = "发送";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                int tag = (int) view.getTag();
                // Tag 0 finishes without setting a result, so the caller receives RESULT_CANCELED.
                // Tag 3 returns the path and the checkbox state.
                switch (tag) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        Intent intent = new Intent();
                        intent.putExtra("path",path);
                        intent.putExtra("isOri",isOri.isChecked());
                        setResult(RESULT_OK,intent);
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }
}
