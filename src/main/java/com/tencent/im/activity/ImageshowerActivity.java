/*
 * Shows one image from the "imgUrl" extra full screen and closes on any touch.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;

public class ImageshowerActivity extends BaseActivity{
    ImageView image;
    String imgUrl = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_shower);
        initView();
        initData();
    }

    private void initView() {
        image = (ImageView) findViewById(exocr.R.id.image);
    }

    private void initData() {
        imgUrl = getIntent().getStringExtra("imgUrl");
        // A null or empty URL returns early and leaves the image view unset.
        if (TextUtils.isEmpty(imgUrl)) {return;}
        ImageLoaderManager.getInstance().displayImage(imgUrl, image, R.drawable.nim_avatar_default);
    }

    /**
     * Any touch, including the first down event, finishes the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public static void startActivity(Context ctx, String imgUrl) {
        Intent intent = new Intent(ctx, ImageshowerActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        ctx.startActivity(intent);
    }
    /**
     * Uses request code 0. Nothing here sets a result, so the caller always receives
     * RESULT_CANCELED.
     */
    public static void startActivityForResult(Activity ctx, String imgUrl) {
        Intent intent = new Intent(ctx, ImageshowerActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        ctx.startActivityForResult(intent, 0);
    }


    @Override
    public boolean immersionBarEnabled() {
        return false;
    }
}
