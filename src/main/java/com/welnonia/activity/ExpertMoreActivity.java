/*
 * Presents a screen with a header and a back button and nothing else. init sets the layout, then
 * finds the views, wires the back button to finish, and calls an empty data hook. Views must be
 * found before listeners are attached. On a scheme change the header background switches between
 * the white-theme and black-theme colors.
 */
package com.welnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 专家主页 更多
 */
public class ExpertMoreActivity extends BirdBaseActivity implements View.OnClickListener {
    private RelativeLayout header;
    private View mFinishActicity;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bird_expert_more_activity);
        initView();
        setListener();
        initData();
    }

    protected void initView() {
        // The header id is resolved from the com.ralviro.sdk R class rather than the app's own R.
        header = (RelativeLayout) findViewById(com.ralviro.sdk.R.id.header);
        mFinishActicity = findViewById(R.id.head_menu_left);
    }

    /**
     * No data is loaded; the step only keeps the same init order as similar screens.
     */
    protected void initData() {
    }

    protected void setListener() {
        mFinishActicity.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Analytics click tracking runs before the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.head_menu_left:
                finish();
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Null or unlisted schemes leave the header color as it was.
        if (lookFace != null) {
            switch (lookFace) {
                case WHITE:
                    // Uses header, which is set only after initView has run.
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
                case BLACK:
                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
            }
        }

    }

}
