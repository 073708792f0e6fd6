/*
 * Builds a horizontally scrolling row of radio-button tabs from a list of titles and reports each
 * tab change to a listener along with the tab's index. setType stores the type and titles, clears
 * the group and rebuilds it through switType, so the type is already set when button widths are
 * chosen. Each button's id equals its list index, which onCheckedChanged and check rely on. When a
 * tab is checked, the header unchecks the others, enlarges the chosen title for the two declared
 * types, and scrolls the tab toward the left third of the screen.
 */
package com.android.dazhihui.ui.widget;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 交易tab切换控件
 */
public class DzhTradeTabHeader extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**交易登录tab切换*/
    public static final int TYPE_TRADE_LOGIN = 4;
    /**理财项目*/
    public static final int TYPE_LICAI = 5;
    private Context context;
    /**主题*/
    private ColorScheme mLookFace;
	/**类型*/
	private int mType = TYPE_TRADE_LOGIN;
	private View rootView;
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;
    /**
     * Receives every checked-state change, including the false changes caused when another tab
     * becomes selected.
     */
    private TabCheckedListener mOnCheckedChangeListener;
    private List<String> mMenuList;

    public DzhTradeTabHeader(Context context) {
        this(context, null);
    }

    public DzhTradeTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DzhTradeTabHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLookFace = AppSettings2.getScreenInfo().getColorScheme();
        setOrientation(HORIZONTAL);//设置方向为水平
        // Inflated without attaching so it can be added below with explicit full width and content
        // height.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dzh_trade_tab_layout, this, false);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollview_radioGroup);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Styles only the buttons that exist now, so it must run after buttons are added; switType
     * calls it right after building them.
     */
    public void setLookFace() {
        if (mLookFace == ColorScheme.BLACK) {
            int length = mRadioGroup.getChildCount();
            RadioButton rb;
            for (int i = 0; i < length; i++) {
                rb = (RadioButton)mRadioGroup.getChildAt(i);
                rb.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
                //加载背景图片
                rb.setBackground(getResources().getDrawable(R.drawable.trade_tab_header_bg));
            }
        } else {
            int length = mRadioGroup.getChildCount();
            RadioButton rb;
            for (int i = 0; i < length; i++) {
                rb = (RadioButton)mRadioGroup.getChildAt(i);
                rb.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
                //加载背景图片
                rb.setBackground(getResources().getDrawable(R.drawable.trade_tab_header_bg));
            }
        }
    }

    /**
     * Restyles only when the global scheme differs from the stored one, and records the new scheme
     * first.
     */
    public void changeLookFace() {
        if (mLookFace != AppSettings2.getScreenInfo().getColorScheme()) {
            mLookFace = AppSettings2.getScreenInfo().getColorScheme();
            setLookFace();
        }
    }

    /**
     * Replaces all tabs: old buttons are removed before switType adds one per title; a null or
     * empty list leaves the group empty.
     */
    public void setType(Context context, int type, List<String> menuList) {
        this.mType = type;
        this.context = context;
        mMenuList = menuList;
        mRadioGroup.removeAllViews();
        switType(mType);
    }

    /**
     * Width example: type 4 with 4 titles on a 1080 px wide screen gives 1080 / 4 = 270 px per
     * tab; with 7 titles it uses the dip52 size; any other type uses dip65. menusCount is at least
     * 1 here because switType calls this only for a non-empty list.
     */
    private RadioButton getRadioButton(String title, int id, int menusCount) {
        RadioButton child = new MyRadioButton(getContext());
        child.setId(id);
        child.setGravity(Gravity.CENTER);
        child.setText(title);
        child.setPadding(0, 0, 0, 0);
        child.setButtonDrawable(android.R.color.transparent);
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int width = getResources().getDimensionPixelSize(R.dimen.dip65);
        if((mType == TYPE_TRADE_LOGIN || mType == TYPE_LICAI) &&  menusCount > 5){
            width = getResources().getDimensionPixelSize(R.dimen.dip52);
        }
        // For these two types the count alone decides: more than five titles get the fixed narrow
        // width, five or fewer share the screen width evenly.
        if((mType == TYPE_TRADE_LOGIN || mType == TYPE_LICAI) &&  menusCount < 6){
            width = AppSettings2.getScreenInfo().getWidth() / menusCount;
        }
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);//每一个tab长度宽度一致
        child.setLayoutParams(ll);
        // The header handles every button's change itself and forwards it to the external
        // listener.
        child.setOnCheckedChangeListener(this);
        return child;
    }

    /**
     * Buttons get ids 0 to n-1 matching list positions; the group is shown and styled only when
     * there is at least one title.
     */
    public void switType(int type) {
        if (mMenuList != null && mMenuList.size() > 0) {
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            mRadioGroup.setVisibility(View.VISIBLE);
            setLookFace();
        }
    }

    public void setOnCheckedChangeListener(TabCheckedListener listener) {
    	mOnCheckedChangeListener = listener;
    }

    /**
     * Index of the first checked button, or -1 when none is checked.
     */
    public int getCurrentPostion() {
		int position = -1;
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			if (((RadioButton)mRadioGroup.getChildAt(i)).isChecked()) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * When from is not -1 and the target is already checked, the group is cleared first so
	 * setChecked(true) is a real state change and listeners fire again; otherwise checking an
	 * already checked button triggers no callback. A position with no child is ignored.
	 */
	public void check(int position, int from) {
		if (mRadioGroup.getChildAt(position) != null) {
			int id = mRadioGroup.getChildAt(position).getId();
			if (from != -1 && id == mRadioGroup.getCheckedRadioButtonId()) {
				mRadioGroup.clearCheck();
			}
			((RadioButton)mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}

    /**
     * Finds the child index by identity, or -1 if the view is not in the group.
     */
    private int getPostion(View view) {
        int postion = -1;
        for (int i = 0; i < mRadioGroup.getChildCount(); i ++) {
            if (mRadioGroup.getChildAt(i) == view) {
                postion = i;
                break;
            }
        }
        return postion;
    }

	@Override
	@SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    // The tap is sent to analytics tracking before any state handling.
	    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	    if (isChecked) {
            // Scroll example after this loop: a tab whose left edge is at 900 px on a 1080 px
            // screen scrolls to 900 - 360 = 540.
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				// Ids are list indices, so every other tab is unchecked; each such uncheck
				// re-enters this method with isChecked false.
				if (buttonView.getId() != mRadioGroup.getChildAt(i).getId()){
					((CompoundButton) mRadioGroup.getChildAt(i)).setChecked(false);
				}
                // For the two tab types the checked tab shows at 17sp bold and the rest at 15sp
                // normal.
                if (mType == TYPE_TRADE_LOGIN || mType == TYPE_LICAI) {
                    if(((RadioButton) mRadioGroup.getChildAt(i)).isChecked()){
                        ((RadioButton) mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        ((RadioButton) mRadioGroup.getChildAt(i)).getPaint().setFakeBoldText(true);
                    } else {
                        ((RadioButton) mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        ((RadioButton) mRadioGroup.getChildAt(i)).getPaint().setFakeBoldText(false);
                    }
                }
			}
			//滚动单元为1/3屏宽，左移距离为（子控件左侧位置-屏宽的1/3）
            mHorizontalScrollView.smoothScrollTo(buttonView.getLeft() - AppSettings2.getScreenInfo().getWidth() / 3, 0);
		}
		// Called for both checked and unchecked changes, with the position found by identity.
		if (mOnCheckedChangeListener != null) {
            int postion = getPostion(buttonView);
            mOnCheckedChangeListener.onCheckedChanged(buttonView, postion, isChecked);
        }
	}

	/**
	 * Callback for tab changes; postion is the button's child index in the group.
	 */
	public interface TabCheckedListener {
		void onCheckedChanged(CompoundButton buttonView, int postion, boolean isChecked);
	}

    /**
     * Exposes the underlying group, so callers can change its children directly.
     */
    public RadioGroup getMRadioGroup() {
        return mRadioGroup;
    }
}
