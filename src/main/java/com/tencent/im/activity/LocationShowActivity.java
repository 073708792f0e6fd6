/*
 * Shows a location message's name and coordinates, read from the "lat", "lng" and "title" extras,
 * and opens a geo: URI in whatever map app handles ACTION_VIEW.
 */
package com.tencent.im.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.util.ScreenUtil;

import java.util.Locale;

/**
 * The place of a location message ("lat", "lng", "title"): its name and coordinates, and a button
 * that opens it in a map app.
 */
public class LocationShowActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Missing extras read as 0 and are shown as 0.000000, 0.000000.
        final double lat = getIntent().getDoubleExtra("lat", 0);
        final double lng = getIntent().getDoubleExtra("lng", 0);
        final String title = getIntent().getStringExtra("title");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtil.dip2px(24);
        root.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(this);
        name.setTextSize(18);
        name.setText(title);
        root.addView(name);
        TextView coordinates = new TextView(this);
        coordinates.setText(String.format(Locale.US, "%.6f, %.6f", lat, lng));
        // The coordinates get half the padding above and the full padding below, which separates
        // them from the name and the button.
        coordinates.setPadding(0, padding / 2, 0, padding);
        root.addView(coordinates);
        Button open = new Button(this);
        open.setText("在地图中查看");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI centres on the point and pins it, with the encoded title as the label:
                // lat 31.2304, lng 121.4737 and title "A B" give
                // geo:31.230400,121.473700?q=31.230400,121.473700(A%20B).
                Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", lat, lng, lat, lng, title == null ? "" : Uri.encode(title)));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LocationShowActivity.this, "没有可以打开地图的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(open);
        setContentView(root);
    }
}
