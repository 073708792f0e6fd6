/*
 * Draws the tappable indicator name for one chart bar: an inner horizontal layout holding the
 * label and a small downward triangle. changeLookFace sets the background and colours. The inner
 * layout's left margin depends on orientation and is reapplied in onConfigurationChanged.
 * getRightPosition reports that margin plus the measured width, so callers can place content after
 * the button.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.TriangleView;

public class ParamNameView extends LinearLayout {

    private LinearLayout layout;

    private final TextView name;
    private final TriangleView triangle;

    /**
     * Left margins for each orientation, read once; getLeftMargin picks one by the current
     * orientation.
     */
    private final int portraitLeftMargin;
    private final int landscapeLeftMargin;
    private final int landscapeNameHeight;

    public ParamNameView(Context context) {
        super(context);

        Resources resources = getResources();
        landscapeNameHeight = resources.getDimensionPixelOffset(R.dimen.dip19);
        landscapeLeftMargin = resources.getDimensionPixelOffset(R.dimen.stock_chart_landscape_left_margin);
        portraitLeftMargin = resources.getDimensionPixelOffset(R.dimen.stock_chart_portrait_left_margin);
        int padding = resources.getDimensionPixelOffset(R.dimen.dip1);

        setGravity(Gravity.CENTER_VERTICAL);

        layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getLeftMargin();
        addView(layout, layoutParams);

        name = new TextView(getContext());
        name.setText("");
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        name.setGravity(Gravity.CENTER_VERTICAL);
        // The label's height is fixed to landscapeNameHeight (dip19) in both orientations.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, landscapeNameHeight);
        p.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(name, p);
        // The left padding copies the left margin at construction time and is not changed by
        // onConfigurationChanged. The right padding is half the portrait margin.
        name.setPadding(layoutParams.leftMargin, padding,portraitLeftMargin/2, padding);

        triangle = new TriangleView(getContext());
        triangle.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, false);

        int triangleRight = getResources().getDimensionPixelOffset(R.dimen.dip5);
        int triangleWidth = getResources().getDimensionPixelOffset(R.dimen.dip7);
        int triangleHeight = getResources().getDimensionPixelOffset(R.dimen.dip4);
        // The triangle is dip7 wide and dip4 high, with a dip5 gap on its right.
        p = new LinearLayout.LayoutParams(triangleWidth, triangleHeight);
        p.rightMargin = triangleRight;
        p.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(triangle, p);
    }

    public void changeLookFace(ColorScheme isBlack) {
        // Only WHITE gets the white background and a fixed dark grey for text and triangle. Any
        // other value, null included, gets the black background and a colour from resources.
        if (isBlack == ColorScheme.WHITE) {
            // 白底
            layout.setBackgroundResource(R.drawable.kchart_button_white);
            name.setTextColor(0xff333333);
            triangle.setColor(0xff333333);
        } else {
            // 黑底
            layout.setBackgroundResource(R.drawable.kchart_button_black);

            int color = getResources().getColor(R.color.black_style_text_gray1);
            name.setTextColor(color);
            triangle.setColor(color);

        }
    }

    public void setText(String text){
        name.setText(text);
    }

    /**
     * Returns 0 while not VISIBLE. The width is the last measured one, so before the first layout
     * pass the result is just the margin.
     */
    public int getRightPosition() {
        if (getVisibility() == VISIBLE)
            return getLeftMargin() + layout.getMeasuredWidth();
        else
            return 0;
    }

    private int getLeftMargin() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? portraitLeftMargin
                : landscapeLeftMargin;
    }

    public View getNameView() {
        return layout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the inner layout's margin follows the orientation here; the label padding stays as
        // set.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) layout.getLayoutParams();
            l.leftMargin = landscapeLeftMargin;
            layout.setLayoutParams(l);
        } else {
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) layout.getLayoutParams();
            l.leftMargin = portraitLeftMargin;
            layout.setLayoutParams(l);
        }
    }
}
