/*
 * Hosts the add-warning screen. init inflates the layout, titles the header, wires the back button
 * and places a single AddWarningFragment into the frame container, reusing one already registered
 * under its tag. Every touch that reaches the activity first asks that fragment to removeView,
 * then goes through normal dispatch. The header background follows the WHITE or BLACK colour
 * scheme.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddWarningActivity extends BaseActivity implements View.OnClickListener {

    private View mDzhHeader;

    AddWarningFragment mAddWarningFragment;
    FrameLayout frameView;

    @Override
    public void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.message_warn_activity);
        mDzhHeader = findViewById(R.id.title_layout);
        View imgLeft = findViewById(R.id.title_back);
        TextView txtTitle = (TextView) findViewById(R.id.title_str);
        txtTitle.setText(getString(R.string.gjyj));
        imgLeft.setOnClickListener(this);
        // Looking the fragment up by tag first means one restored by the fragment manager after
        // recreation is reused, rather than a second copy being stacked in the frame.
        mAddWarningFragment = (AddWarningFragment) getSupportFragmentManager().findFragmentByTag("mAddWarningFragment");
        frameView = (FrameLayout) findViewById(R.id.frame);
        if (mAddWarningFragment == null) {
            mAddWarningFragment = new AddWarningFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, mAddWarningFragment, "mAddWarningFragment").commitAllowingStateLoss();
        }
        // This runs only after mDzhHeader is assigned, so the current scheme can colour the
        // header; the null checks in changeLookFace would skip it otherwise.
        changeLookFace(mLookFace);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is called for every touch, before any child view sees the event; the null check
        // covers touches that arrive before init has assigned the fragment.
        if (mAddWarningFragment != null) {
            mAddWarningFragment.removeView();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void changeLookFace(ColorScheme id) {
        super.changeLookFace(id);
        // A null scheme leaves the header colour unchanged after the base class has handled it.
        if ((id != null)) {
            switch (id) {
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    break;
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
