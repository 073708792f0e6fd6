/*
 * Shows the image at the URL carried in the intent, scaled to fit on black, and finishes on a tap.
 * start builds that intent.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;

/**
 * One picture over the whole screen, on black; a tap closes it.
 */
public class ZoomImageScreen extends BaseActivity {

    public static final String KEY_URL = "image_url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ZoomImageScreen.class);
        intent.putExtra(KEY_URL, url);
        // Starting an activity from a context that is not an activity, such as an application
        // context, requires a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        // The URL is read only from KEY_URL, the extra that start puts there.
        ImageLoaderManager.getInstance().displayImage(getIntent().getStringExtra(KEY_URL), image, 0);
    }
}
