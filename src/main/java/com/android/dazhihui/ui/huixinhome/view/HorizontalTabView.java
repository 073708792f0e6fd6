/*
 * Horizontally scrolling tab strip built from radio buttons. setType creates one button per label,
 * gives each button its list index as its id, and registers this view as every button's check
 * listener. onCheckedChanged keeps one tab checked, scrolls the checked tab into view, reports the
 * tab index to the listener set through setOnCheckedChangeListener, and recolors all labels. check
 * selects a tab from code and goes through the same callback path. setType has to run before
 * check, and before any tab can appear.
 */
package com.android.dazhihui.ui.huixinhome.view;

import android.content.Context;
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
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class HorizontalTabView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private View rootView;
    private RadioGroup mRadioGroup;
    private ColorScheme mLookFace;
    private HorizontalScrollView scrollview;
    private LinearLayout llDivider;
    private Context context;

    public HorizontalTabView(Context context) {
        this(context, null);
    }

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLookFace = AppSettings2.getInstance().getLookFace();
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflated without attaching, so that addView below can give the root a full-width,
        // dip70-high layout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_tab_view, this, false);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        scrollview = (HorizontalScrollView) rootView.findViewById(R.id.scrollview);
        llDivider = (LinearLayout) rootView.findViewById(R.id.ll_divier);
        int height = getResources().getDimensionPixelSize(R.dimen.dip70);
        addView(rootView, LayoutParams.MATCH_PARENT, height);

    }

    private List<String> mMenuList;

    /**
     * 横向滚动的tab，init必调用的方法
     */
    public void setType(Context context, List<String> menuList) {
        this.context = context;
        mMenuList = menuList;
        // Clearing first lets setType be called again to replace the tabs; an empty or null list
        // leaves the group empty and its visibility unchanged.
        mRadioGroup.removeAllViews();
        if (mMenuList != null && mMenuList.size() > 0) {
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i));
            }
            mRadioGroup.setVisibility(VISIBLE);
        }
    }

    private RadioButton getRadioButton(String text, int position) {
        MyRadioButton iv = new MyRadioButton(getContext());
        // The id equals the list index, so ids run from 0 to n-1, and check and onCheckedChanged
        // can compare ids with positions.
        iv.setId(position);
        iv.setGravity(Gravity.CENTER);
        iv.setText(text);
        iv.setTextColor(getResources().getColor(R.color.text_color));
        iv.setPadding(5, 0, 5, 0);
        // A transparent button drawable hides the radio circle, leaving only the label.
        iv.setButtonDrawable(android.R.color.transparent);
        iv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int width = getResources().getDimensionPixelSize(R.dimen.dip85);
        // Every tab gets the same fixed dip85 width, so enough tabs overflow the screen and the
        // scroll view takes over.
        iv.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        iv.setOnCheckedChangeListener(this);
        return iv;
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * 选中指定位置的radio；loggedOutRadioCLick不为-1且该项已选中时先清除选中
     */
    public void check(int position, int loggedOutRadioCLick) {
        // Positions outside 0 to childCount-1 are ignored.
        if (mRadioGroup.getChildAt(position) != null) {
            int checkId = mRadioGroup.getChildAt(position).getId();
            // setChecked(true) on a button that is already checked fires no callback. When
            // loggedOutRadioCLick is not -1, the group is cleared first so onCheckedChanged runs
            // again for the same tab.
            if (loggedOutRadioCLick != -1) {
                if (checkId == mRadioGroup.getCheckedRadioButtonId()){
                    mRadioGroup.clearCheck();
                }
            }
            ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            ((RadioButton) mRadioGroup.getChildAt(position)).setTextColor(getResources().getColor(R.color.theme_white_blue_2));
        }
    }

    /**
     * radio选中状态变化时的回调接口
     */
    public interface OnCheckedChangeListener {
        /**
         * on Checked callback
         */
        void onCheckedChanged(CompoundButton view, int position,
                              boolean isChecked);
    }

    /**
     * 获取当前RadioButton的角标
     */
    private int getPostion(View v) {
        // Finds the button by identity and returns -1 when it is not a child of the group.
        int postion = -1;
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (mRadioGroup.getChildAt(i) == v) {
                postion = i;
                break;
            }
        }
        return postion;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 处理互斥checkbox
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        // Any other tab that is still checked is unchecked here. That re-enters this method with
        // isChecked false for that tab, so the listener also hears about the deselection.
        if (isChecked) {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                if (buttonView.getId() != mRadioGroup.getChildAt(i).getId()) {
                    ((CompoundButton) mRadioGroup.getChildAt(i)).setChecked(false);
                }
            }
            // Scrolls so the checked tab's left edge sits a third of the screen width in from the
            // left, e.g. a left edge of 900 with a screen width of 1080 scrolls to 540.
            scrollview.smoothScrollTo(buttonView.getLeft() - AppSettings2.getInstance().getScreenWidth()/3,0);
        }

        if (mOnCheckedChangeListener != null) {
            // The listener gets the child index from getPostion rather than the view id.
            int postion = getPostion(buttonView);
            mOnCheckedChangeListener.onCheckedChanged(buttonView, postion,
                    isChecked);
        }
        // 导航条点击切换颜色
        for (int i = 0, m = mRadioGroup.getChildCount(); i < m; i++) {
            if (((CompoundButton) mRadioGroup.getChildAt(i)).isChecked()) {
                ((MyRadioButton) mRadioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme_white_blue_2));
            } else {
                ((MyRadioButton) mRadioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.text_color));
            }
        }
    }

}
