/*
 * Shows a list screen that holds one MessageWarnListFragment under a themed title bar. init
 * inflates the layout, makes the title_back area close the activity, adds the fragment to the
 * frame container and then applies the current color scheme. myNotifyDataSetChanged lets callers
 * refresh the fragment's list through the activity.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 消息提醒列表
 *
 */

public class MessageWarnScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in init; it stays null until then, which is why myNotifyDataSetChanged checks it.
     */
    MessageWarnListFragment mMessageWarnListFragment;
    FrameLayout frameView;

    private TextView titleStr;
    private ImageView iv_back;
    private View mDzhHeader;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_warn_activity);
        mDzhHeader = findViewById(R.id.title_layout);
        View titleBar = findViewById(R.id.title_back);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        titleStr = (TextView) findViewById(R.id.title_str);
        titleStr.setText(getString(R.string.gjyj));
        // The listener is set on the title_back container rather than on iv_back, and onClick
        // matches on the title_back id.
        titleBar.setOnClickListener(this);

        frameView = (FrameLayout) findViewById(R.id.frame);
        mMessageWarnListFragment = new MessageWarnListFragment();
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the added fragment may then be missing after a restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame,
                        mMessageWarnListFragment,
                        "mMessageWarnListFragment").commitAllowingStateLoss();

        // This runs after the header views are looked up, so the null checks in changeLookFace
        // pass and the scheme shows on first display.
        changeLookFace(mLookFace);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    /**
     * Does nothing before init has created the fragment.
     */
    public void myNotifyDataSetChanged() {
        if (mMessageWarnListFragment != null){
            mMessageWarnListFragment.myNotifyDataSetChanged();
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme!=null){
            switch (colorScheme){
                // The dark scheme uses the theme header color, white title text and the
                // black-variant back arrow. WHITE uses the reverse.
                case BLACK:
                    if (mDzhHeader != null){
                        mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    if (titleStr != null){
                        titleStr.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (iv_back != null){
                        iv_back.setImageResource(R.drawable.back_arrow_black);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null){
                        mDzhHeader.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    if (titleStr != null){
                        titleStr.setTextColor(getResources().getColor(R.color.black));
                    }
                    if (iv_back != null){
                        iv_back.setImageResource(R.drawable.back_arrow);
                    }
                    break;
            }
        }
    }
}
