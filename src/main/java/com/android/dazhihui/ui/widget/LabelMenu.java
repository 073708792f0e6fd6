/*
 * Shows two equal-width clickable labels, one highlighted as selected, and reports selection
 * changes to a listener. A click on either label flips the selected index between 0 and 1,
 * repaints the backgrounds and notifies the listener. Backgrounds follow the app-wide color scheme
 * read in updateSelected, while changeLookFace sets text colors from the scheme it is given.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LabelMenu extends LinearLayout {
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Any click toggles the index, whichever label was tapped: 1 becomes 0 and 0 becomes
            // 1.
            if (mSelectedIndex != 0) {
                mSelectedIndex = 0;
            } else {
                mSelectedIndex = 1;
            }
            updateSelected();
            // The listener is optional; without one the change is only visual.
            if (LabelMenu.this.listener != null) {
                LabelMenu.this.listener.onIndexSelected(mSelectedIndex);
            }
        }
    };
    /**
     * Starts at 1, so the second label is highlighted when first shown.
     */
    private int mSelectedIndex = 1;
    private LabelMenu.OnIndexSelectedListener listener;
    private TextView[] mTextView = new TextView[2];

    public LabelMenu(Context context) {
        this(context, null);
    }

    public LabelMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTextView[0] = new TextView(getContext());
        mTextView[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView[0].setGravity(Gravity.CENTER);
        mTextView[0].setTextColor(Color.WHITE);
        mTextView[0].setText(R.string.mineStock);
        mTextView[1] = new TextView(getContext());
        mTextView[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView[1].setGravity(Gravity.CENTER);
        mTextView[1].setTextColor(Color.WHITE);
        mTextView[1].setText(R.string.zxll);

        for (int i = 0; i < mTextView.length; i++) {
            mTextView[i].setClickable(true);
            mTextView[i].setOnClickListener(mClickListener);
        }

        // Equal weight splits the width evenly between the two labels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        addView(mTextView[0], param);
        addView(mTextView[1], param);

        // Paints the initial highlight; without this call neither label gets a background until
        // the first click or theme change.
        updateSelected();
    }

    public void updateSelected() {
        // Reads the global scheme rather than a parameter; for a scheme other than BLACK or WHITE
        // no background is changed.
        switch (AppSettings2.getScreenInfo().getColorScheme()) {
            case BLACK:
                for (int i = 0; i < mTextView.length; i++) {
                    // The selected label gets the highlight drawable and the other a flat
                    // label-background color.
                    if (i == mSelectedIndex) {
                        mTextView[i].setBackgroundResource(R.drawable.search_label_menu_selecet);
                    } else {
                        mTextView[i].setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme_black_market_list_label_bg)));
                    }
                }
                break;
            case WHITE:
                for (int i = 0; i < mTextView.length; i++) {
                    if (i == mSelectedIndex) {
                        mTextView[i].setBackgroundResource(R.drawable.search_label_menu_selecet_white);
                    } else {
                        mTextView[i].setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme_white_market_list_label_bg)));
                    }
                }
                break;
        }
    }

    public void setOnChangeListener(LabelMenu.OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    public void changeLookFace(ColorScheme scheme) {
        // A null scheme skips the text colors but still refreshes the backgrounds below.
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    for (int i = 0; i < mTextView.length; i++) {
                        mTextView[i].setTextColor(Color.WHITE);
                    }
                    break;
                case WHITE:
                    for (int i = 0; i < mTextView.length; i++) {
                        mTextView[i].setTextColor(Color.parseColor("#222222"));
                    }
                    break;
            }
        }
        // Backgrounds come from the global scheme, which may differ from the scheme passed in.
        updateSelected();
    }

    public interface OnIndexSelectedListener {
        /**
         * Receives 0 or 1, the index of the newly selected label.
         */
        void onIndexSelected(int index);
    }

}
