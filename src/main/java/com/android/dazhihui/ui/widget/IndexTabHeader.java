/*
 * Builds a horizontal strip of radio-button tabs, one per string in a list, inside an inflated
 * scrollable layout, and colours it from the app's current colour scheme. setType supplies the
 * labels and rebuilds the buttons. Checking a tab unchecks the others, scrolls it toward the left
 * third of the screen and passes its index to a registered TabCheckedListener. The colour scheme
 * is cached at construction, and changeLookFace re-applies colours only when the global scheme
 * differs from that cache.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class IndexTabHeader extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private HorizontalScrollView mHorizontalScrollView;
    private ColorScheme mLookFace;
    private List<String> mMenuList;
    private RadioGroup mRadioGroup;
    private View rootView;
    private TabCheckedListener mOnCheckedChangeListener;

    /**
     * position is the button's index in the group, or -1 if the button is not one of its children.
     */
    public interface TabCheckedListener {
        void onCheckedChanged(CompoundButton buttonView, int position, boolean isChecked);
    }

    public IndexTabHeader(Context context) {
        this(context, null);
    }

    public IndexTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexTabHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout is inflated without attaching, then added with width MATCH_PARENT (-1) and height
     * WRAP_CONTENT (-2).
     */
    private void init() {
        this.mLookFace = AppSettings2.getInstance().getLookFace();
        setOrientation(HORIZONTAL);
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.dzh_index_tab_layout, this, false);
        this.mRadioGroup = (RadioGroup) this.rootView.findViewById(R.id.radioGroup);
        this.mHorizontalScrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.scrollview_radioGroup);
        addView(this.rootView, -1, -2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Recolours only the buttons already in the group and assumes every child is a RadioButton;
     * switType calls it after adding buttons so new tabs get the colours.
     */
    public void setLookFace() {
        int i;
        if (this.mLookFace == ColorScheme.BLACK) {
            int size = this.mRadioGroup.getChildCount();
            for (i = 0; i < size; i++) {
                ((RadioButton) this.mRadioGroup.getChildAt(i)).setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
            }
            this.mRadioGroup.setBackgroundColor(-14999766);
            return;
        }
        int length = this.mRadioGroup.getChildCount();
        for (i = 0; i < length; i++) {
            ((RadioButton) this.mRadioGroup.getChildAt(i)).setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
        }
        this.mRadioGroup.setBackgroundColor(Color.WHITE);
    }

    public void changeLookFace() {
        // Skips the work when the scheme has not changed since it was last applied.
        if (this.mLookFace != AppSettings2.getInstance().getLookFace()) {
            this.mLookFace = AppSettings2.getInstance().getLookFace();
            setLookFace();
        }
    }

    /**
     * The context must be an Activity, because getRadioButton casts it to read the display width.
     * A null or empty list leaves the group empty and its visibility unchanged.
     */
    public void setType(Context context, List<String> list) {
        this.context = context;
        this.mMenuList = list;
        this.mRadioGroup.removeAllViews();
        switType();
    }

    /**
     * The id is the tab's list index, so ids run 0..size-1 and match child positions.
     */
    private RadioButton getRadioButton(String text, int id, int size) {
        getResources().getDimensionPixelSize(R.dimen.dip3);
        MyRadioButton rb = new MyRadioButton(getContext());
        rb.setId(id);
        rb.setGravity(Gravity.CENTER);
        rb.setText(text);
        rb.setButtonDrawable(android.R.color.transparent);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        Drawable txtDrawable = getResources().getDrawable(R.drawable.index_tab_indicator_bg);
        txtDrawable.setBounds(0, 0, txtDrawable.getIntrinsicWidth(), txtDrawable.getIntrinsicHeight());
        rb.setCompoundDrawables(null, null, null, txtDrawable);
        int dip65 = getResources().getDimensionPixelSize(R.dimen.dip65);
        int width = size > 5 ? getResources().getDimensionPixelSize(R.dimen.dip52) : dip65;
        // Up to five tabs share the display width evenly; more tabs use a fixed width and scroll
        if (size < 6) {
            // Example: 3 tabs on a 1080-pixel-wide display get 360 pixels each; with 6 or more
            // tabs each keeps the fixed dip52 width. size is never zero here because switType only
            // runs with a non-empty list.
            width = AppSettings2.getDisplayWidth((Activity) this.context) / size;
        }
        rb.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        rb.setOnCheckedChangeListener(this);
        return rb;
    }

    /**
     * Appends buttons without removing existing ones; setType clears the group first, so a second
     * direct call would duplicate tabs and ids.
     */
    public void switType() {
        if (this.mMenuList != null && this.mMenuList.size() > 0) {
            for (int i = 0; i < this.mMenuList.size(); i++) {
                this.mRadioGroup.addView(getRadioButton((String) this.mMenuList.get(i), i, this.mMenuList.size()));
            }
            this.mRadioGroup.setVisibility(View.VISIBLE);
            setLookFace();
        }
    }

    public void setOnCheckedChangeListener(TabCheckedListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    /**
     * Returns the index of the first checked button, or -1 when none is checked.
     */
    public int getCurrentPostion() {
        int position = -1;
        for (int i = 0; i < this.mRadioGroup.getChildCount(); i++) {
            if (((RadioButton) this.mRadioGroup.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return position;
    }

    public void check(int postion, int redNum) {
        if (this.mRadioGroup.getChildAt(postion) != null) {
            int checkId = this.mRadioGroup.getChildAt(postion).getId();
            // With redNum other than -1 and the target already checked, clearing first makes
            // setChecked(true) a real state change, so onCheckedChanged and the listener fire
            // again.
            if (!(redNum == -1 || checkId != this.mRadioGroup.getCheckedRadioButtonId())) {
                this.mRadioGroup.clearCheck();
            }
            ((RadioButton) this.mRadioGroup.getChildAt(postion)).setChecked(true);
        }
    }

    /**
     * Matches by object identity, not by id.
     */
    private int getPostion(View child) {
        int size = this.mRadioGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            if (this.mRadioGroup.getChildAt(i) == child) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        if (isChecked) {
            // Each button that was checked and is set to false here re-enters this method with
            // isChecked false, so the listener also hears about the deselection.
            for (int i = 0; i < this.mRadioGroup.getChildCount(); i++) {
                if (buttonView.getId() != this.mRadioGroup.getChildAt(i).getId()) {
                    ((CompoundButton) this.mRadioGroup.getChildAt(i)).setChecked(false);
                }
            }
            // Example: a button whose left edge is at 900 on a 1080-wide screen scrolls to 900 -
            // 360 = 540.
            this.mHorizontalScrollView.smoothScrollTo(buttonView.getLeft() - (AppSettings2.getInstance().getScreenWidth() / 3), 0);
        }
        // The listener is told about both checked and unchecked transitions.
        if (this.mOnCheckedChangeListener != null) {
            this.mOnCheckedChangeListener.onCheckedChanged(buttonView, getPostion(buttonView), isChecked);
        }
    }

    /**
     * Gives callers the group itself, so they can change buttons outside this class's colour and
     * width handling.
     */
    public RadioGroup getMRadioGroup() {
        return this.mRadioGroup;
    }
}
