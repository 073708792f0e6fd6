/*
 * A screen holding only a header and a back button. init inflates the layout, looks up the views,
 * wires the back button to finish, and runs an empty data step, in that order. setListener needs
 * the views found by initView. changeLookFace recolors the header for the white and black schemes.
 */
package com.welnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExpertHomeActivity extends BirdBaseActivity implements View.OnClickListener {
    private RelativeLayout header;
    private View mFinishActicity;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bird_expert_home_activity);
        initView();
        setListener();
        initData();
    }

    protected void initView() {
        // The header id comes from the com.ralviro.sdk R class, unlike the app R ids used
        // elsewhere in the class.
        header = (RelativeLayout) findViewById(com.ralviro.sdk.R.id.header);
        mFinishActicity = findViewById(R.id.head_menu_left);
    }

    /**
     * Empty step kept in the init sequence after the listeners are set.
     */
    protected void initData() {
    }

    protected void setListener() {
        mFinishActicity.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Records the click for analytics before the switch handles it.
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
        // A null scheme leaves the header unchanged. Any scheme other than WHITE or BLACK also
        // leaves it unchanged.
        if (lookFace != null) {
            switch (lookFace) {
                case WHITE:
                    // Dereferences header, so it relies on initView having run before the scheme
                    // is applied.
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
                case BLACK:
                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
            }
        }

    }

}
