/*
 * Shows a header bar above a PlateAbnormalChangeView whose automatic requests run only while the
 * activity is resumed. init inflates the layout and wires the header as both click listener and
 * title provider. changeLookFace recolors the root, header and view for the given scheme.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.stockchart.PlateAbnormalChangeView;

public class PlateAbnormalChangeActivity extends BaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    private PlateAbnormalChangeView mChangeView;
    private DzhHeader mDzhHeader;
    private View root_view;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.plate_abnormal_change_activity);
        this.root_view = findViewById(R.id.root_view);
        this.mChangeView = (PlateAbnormalChangeView) findViewById(R.id.change_view);
        this.mDzhHeader = (DzhHeader) findViewById(R.id.title);
        this.mDzhHeader.setOnHeaderButtonClickListener(this);
        this.mDzhHeader.create(this, this);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            if (scheme == ColorScheme.BLACK) {
                // BLACK gets a fixed color value; any other scheme gets white.
                this.root_view.setBackgroundColor(-15789799);
            } else {
                this.root_view.setBackgroundColor(Color.WHITE);
            }
            if (this.mDzhHeader != null) {
                this.mDzhHeader.changeLookFace(scheme);
            }
            // mChangeView is not null-checked, so this depends on init having run first.
            this.mChangeView.changeLookFace(scheme);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and stopping in onPause keeps polling to the time the activity is in the
        // foreground.
        this.mChangeView.startAutoRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mChangeView.stopAutoRequest();
    }

    @Override
    public boolean OnChildClick(View v) {
        // The header button tagged 0 closes the activity; every click reports handled by returning
        // true, and a view without an Integer tag would throw.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleObj info) {
        // Sets the header height to 40 and the title text.
        info.height = 40;
        info.title = "板块异动";
    }

    @Override
    public void getTitle(DzhHeader header) {
        // The header passed in replaces the stored reference.
        this.mDzhHeader = header;
    }
}
