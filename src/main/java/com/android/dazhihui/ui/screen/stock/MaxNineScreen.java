/*
 * Shows the version name and device id from AppSettings2 as selectable text that fills the screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The build's details, opened by searching for "max911": version and device id, for support.
 */
public class MaxNineScreen extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView text = new TextView(this);
        // 16 dp converted to pixels for this screen, e.g. 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Selectable so the details can be copied.
        text.setTextIsSelectable(true);
        AppSettings2 settings = AppSettings2.getInstance();
        text.setText("version: " + settings.getVersionName() + "\ndevice: " + settings.getDeviceId());
        setContentView(text);
    }
}
