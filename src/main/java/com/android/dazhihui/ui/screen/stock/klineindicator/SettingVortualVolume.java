/*
 * Shows a fixed page from the setting_virtual_volume layout. Its only behaviour is a back arrow
 * that closes the activity and header colours that follow the black or white scheme. init inflates
 * the layout and keeps the header, title and arrow; changeLookFace recolours them and
 * initImmersionBar tints the status bar to match.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SettingVortualVolume extends BaseActivity {
    private View header;
    private TextView activity_title;
    private WriteableImageView mFinishActicity;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_virtual_volume);
        header = findViewById(R.id.header);
        activity_title = (TextView) findViewById(R.id.activity_title);
        mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
        // The click is recorded for analytics before the activity finishes.
        findViewById(R.id.head_menu_left).setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            finish();
        });
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (header != null){
                        header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
                    activity_title.setTextColor(getResources().getColor(R.color.white));
                    break;
                case WHITE:
                    if (header != null){
                        header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
                    activity_title.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder immersionBar = ImmersionBarBuilder.with(this)
                .statusBarDarkFont(true)
                .statusBarAlpha(true, 0.2f);
        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
            immersionBar.statusBarColor(R.color.white).apply();
        } else {
            immersionBar.statusBarColor(R.color.theme_black_head_bg_color).apply();
        }
    }

}
