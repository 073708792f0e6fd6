/*
 * A right-side slide-out menu for the market screen. init inflates a fixed-width panel with a
 * scrollable RadioGroup and a close icon. setType must then be called with a context and the menu
 * texts; it rebuilds one text button per entry, whose id equals its index. Each check change
 * unchecks the other buttons, scrolls the chosen one, reports its index to OnMenuCheckedListener
 * and restyles everything through setLookFace, which changeLookFace also runs after a skin switch.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 右滑侧边栏.
 * 行情页面右滑类似于菜单栏的菜单.
 */
public class MySideBarView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The only type switType builds; any other value leaves the group empty after setType clears
     * it.
     */
    public static final int TYPE_MARKET_HS = 1;
    private ImageView closeBtn;                                                                  //关闭按钮
    private RadioGroup mRadioGroup;                                                              //侧边栏radio布局.
    private ScrollView scrollview;                                                               //放radio的ScrollView
    /**
     * Set only by setType; the black branch of setLookFace reads a color through it, so setType
     * must run before any black-skin styling.
     */
    private Context context;
    private int mType = TYPE_MARKET_HS;

    private ColorScheme mLookFace;                                                               //皮肤颜色
    private OnMenuCheckedListener mOnCheckedChangeListener;                                      //点击监听
    private OnCloseClickListener mOnClickCloseBtnListener;                                       //侧边栏关闭按钮
    private View rootView;
    /**
     * Menu texts in display order; entry i becomes the button with id and position i.
     */
    private List<String> mMenuList;                                                              //菜单项文字

    public MySideBarView(Context context) {
        this(context, null);
    }

    public MySideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mLookFace = AppSettings2.getInstance().getLookFace();
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot false so addView below can give it its own size; rootView is
        // kept for background coloring in setLookFace.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.my_side_bar_layout, this, false);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        scrollview = (ScrollView) rootView.findViewById(R.id.scrollview);
        closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        // The panel is a fixed dip70 wide and as tall as this layout.
        int width = getResources().getDimensionPixelSize(R.dimen.dip70);
        addView(rootView, width, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置侧边栏布局
     * @param type     侧边栏布局类型
     */
    public void setType(Context context, int type, List<String> menuList) {
        // Clearing the group first makes a repeat call replace the menu instead of appending to
        // it.
        this.mType = type;
        this.context = context;
        this.mMenuList = menuList;
        mRadioGroup.removeAllViews();
        switType(mType);
    }

    public void switType(int type) {
        switch (type) {
            case TYPE_MARKET_HS:
                // A null or empty list leaves the group with no buttons and skips styling and the
                // visibility change.
                if (mMenuList != null && mMenuList.size() > 0) {
                    for (int i = 0; i < mMenuList.size(); i++) {
                        mRadioGroup.addView(getRadioButton(mMenuList.get(i), i));
                    }
                    setLookFace();
                    mRadioGroup.setVisibility(View.VISIBLE);  //radiogroup加载完成参数后
                }
                break;
        }
    }

    /**
     * Only the close icon is handled, and the statistics call and callback run only when a close
     * listener is set.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.close_btn) {
            if (mOnClickCloseBtnListener != null) {
                Functions.statisticsUserAction("", 20354);
                mOnClickCloseBtnListener.onCloseClick();
            }
        }
    }

    public void setOnCheckedCloseBtnListener(OnCloseClickListener listener) {
        mOnClickCloseBtnListener = listener;
    }

    /**
     * Builds one menu button with centered text and no radio circle; its id equals position, which
     * check and onCheckedChanged rely on, and this view listens to its check changes.
     */
    private RadioButton getRadioButton(String text, int position) {
        RadioButton radioBtn = new MyRadioButton(getContext());
        radioBtn.setId(position);                                                  //id与菜单位置一致
        radioBtn.setGravity(Gravity.CENTER);
        radioBtn.setText(text);
        radioBtn.setPadding(5, 0, 5, 0);
        radioBtn.setButtonDrawable(android.R.color.transparent);
        // 12dip is the unchecked size; setLookFace switches a checked button to 14dip.
        radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int height = getResources().getDimensionPixelSize(R.dimen.dip50);
        radioBtn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        radioBtn.setOnCheckedChangeListener(this);
        return radioBtn;
    }

    public void setOnCheckedChangeListener(OnMenuCheckedListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 外部设置点击的位置
     */
    public void check(int checkPosition, int clearIndex) {
        if (mRadioGroup.getChildAt(checkPosition) != null) {
            int id = mRadioGroup.getChildAt(checkPosition).getId();

            // When clearIndex is not -1 and the target is already checked, clearing first makes
            // the following setChecked(true) a real state change, so onCheckedChanged and the menu
            // listener run again.
            if (clearIndex != -1) {
                if (id == mRadioGroup.getCheckedRadioButtonId()) {
                    mRadioGroup.clearCheck();                                                   //clearIndex不为-1才清除
                }
            }
            ((RadioButton)mRadioGroup.getChildAt(checkPosition)).setChecked(true);
        }
    }

    /**
     * Returns the child index of v, or -1 if v is not in the group.
     */
    private int getPostion(View v) {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (mRadioGroup.getChildAt(i) == v) {
                return i;
            }
        }
        return -1;
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        if (isChecked == true) {
            // Each button unchecked here that was checked fires this method again with isChecked
            // false, which also reaches the menu listener.
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                if (buttonView.getId() != mRadioGroup.getChildAt(i).getId()) {
                    ((CompoundButton)mRadioGroup.getChildAt(i)).setChecked(false); //将其他的点击状态都设置为初始状态
                }
            }
            // Puts the button's top one third of the screen height below the view's top; e.g. top
            // 1000 with screen height 1800 gives scroll y 400.
            scrollview.smoothScrollTo(0, buttonView.getTop() - AppSettings2.getInstance().getScreenHeight()/3);
        }

        // Called for both checking and unchecking, so the listener should test isChecked.
        if (mOnCheckedChangeListener != null) {
            int position = getPostion(buttonView);
            mOnCheckedChangeListener.onMenuItemChecked(buttonView, position, isChecked);
        }
        // Restyles every button so the bold 14dip accent text follows the checked state.
        setLookFace();
    }

    /**
     * Restyles only when the global skin differs from the cached one.
     */
    public void changeLookFace() {
        if (mLookFace != AppSettings2.getInstance().getLookFace()) {
            mLookFace = AppSettings2.getInstance().getLookFace();
            setLookFace();
        }
    }

    /**
     * Colors the panel and every button: black styling for ColorScheme.BLACK, white for any other
     * value. The cast to MyRadioButton holds because getRadioButton creates every child.
     */
    private void setLookFace() {
        if (mLookFace == ColorScheme.BLACK) {
            rootView.setBackgroundColor(0xff1b1f2a);                                                                  //设置黑色背景
            mRadioGroup.setBackgroundColor(0xff1b1f2a);
            for (int i = 0, count = mRadioGroup.getChildCount(); i < count; i++) {
                MyRadioButton btn = (MyRadioButton)mRadioGroup.getChildAt(i);
                btn.setBackgroundResource(R.drawable.my_side_bar_menu_item_black);
                if (btn.isChecked() == true) {
                    btn.setTypeface(Typeface.DEFAULT_BOLD);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    btn.setTextColor(0xff1683ff);
                } else {
                    btn.setTypeface(Typeface.DEFAULT);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    btn.setTextColor(context.getResources().getColor(R.color.theme_black_bottom_tab_text_normal));
                }
            }
            closeBtn.setImageResource(R.drawable.hs_close_black);
        } else {
            rootView.setBackgroundColor(0xfffafafa);                                                               //设置白色背景
            mRadioGroup.setBackgroundColor(0xfffafafa);
            for (int i = 0, count = mRadioGroup.getChildCount(); i < count; i++) {
                MyRadioButton btn = (MyRadioButton)mRadioGroup.getChildAt(i);
                btn.setBackgroundResource(R.drawable.my_side_bar_menu_item_white);
                if (btn.isChecked() == true) {
                    btn.setTypeface(Typeface.DEFAULT_BOLD);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    btn.setTextColor(0xff3167e0);
                } else {
                    btn.setTypeface(Typeface.DEFAULT);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    btn.setTextColor(0xff2c2c2c);
                }
            }
            closeBtn.setImageResource(R.drawable.hs_close_white);
        }
    }

    /**
     * 关闭侧边栏按钮监听接口
     */
    public interface OnCloseClickListener {
        public void onCloseClick();
    }

    /**
     * radioButton点击监听接口
     */
    public interface OnMenuCheckedListener {
        /**
         * position is the button's index in the group; isChecked is false when a button loses its
         * check.
         */
        public void onMenuItemChecked(CompoundButton buttonView, int position, boolean isChecked);
    }
}
