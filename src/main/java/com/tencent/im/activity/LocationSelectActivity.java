/*
 * Builds a simple page in code: the newest last-known fix from the enabled providers, a name field
 * and a send button. Send is disabled when no fix is available, so the click handler always has a
 * location. The handler returns the typed name or "我的位置", the displayed coordinates, a geo: URI
 * and the raw latitude and longitude.
 */
package com.tencent.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.util.ScreenUtil;

import java.util.Locale;

/**
 * Picks the place to send in a location message: the device's last known position, named by the
 * user. The result holds "title", "subTitle", "url", "lat" and "lng".
 */
public class LocationSelectActivity extends BaseActivity {
    /**
     * Set once in init(); null when there is no permission or no provider has a fix.
     */
    private Location location;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocationSelectActivity.class), requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        final TextView position = new TextView(this);
        root.addView(position);
        final EditText title = new EditText(this);
        title.setHint("位置名称");
        root.addView(title);
        Button send = new Button(this);
        send.setText("发送");
        root.addView(send);
        setContentView(root);

        location = lastKnownLocation();
        if (location == null) {
            position.setText("无法获取当前位置");
            send.setEnabled(false);
        } else {
            // Six decimals with Locale.US, so the separator is always a dot: 31.2304 becomes
            // 31.230400.
            position.setText(String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = title.getText().toString().trim();
                // subTitle is the on-screen text, the same numbers as lat and lng.
                String coordinates = position.getText().toString();
                Intent data = new Intent();
                data.putExtra("title", TextUtils.isEmpty(name) ? "我的位置" : name);
                data.putExtra("subTitle", coordinates);
                // %f also gives six decimals, for example geo:31.230400,121.473700.
                data.putExtra("url", String.format(Locale.US, "geo:%f,%f", location.getLatitude(), location.getLongitude()));
                data.putExtra("lat", location.getLatitude());
                data.putExtra("lng", location.getLongitude());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private Location lastKnownLocation() {
        // Either fine or coarse permission is enough; with neither, no location is read, and none
        // is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are asked.
        for (String provider : manager.getProviders(true)) {
            Location candidate = manager.getLastKnownLocation(provider);
            // The newest fix by getTime() wins: a network fix at 5000 ms beats a GPS fix at 1000
            // ms.
            if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                best = candidate;
            }
        }
        return best;
    }
}
