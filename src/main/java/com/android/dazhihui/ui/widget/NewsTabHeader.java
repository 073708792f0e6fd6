/*
 * A header strip that inflates a layout holding a scrollable RadioGroup and fills it with one
 * generated radio button per menu string. setType stores the menu, removes the old buttons and
 * rebuilds them through switType, which then styles them. setLookFace styles the existing buttons
 * for the cached colour scheme, and changeLookFace restyles only when the app's scheme differs
 * from the cache. When a button becomes checked, the header unchecks every other button, scrolls
 * the strip, and forwards each change with the button's index to the registered
 * OnTabCheckedListener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NewsTabHeader extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private int mType = TYPE_NEWS;
	public static final int TYPE_NEWS = 1;
	private RadioGroup mRadioGroup;
	private ColorScheme mLookFace;
	//tab滚动
	private HorizontalScrollView mHorizontalScrollView;
	//根节点
	private View rootView;
	/**
	 * Receives every check change along with the button's index in the group.
	 */
	private OnTabCheckedListener mOnCheckedChangeListener;
	private List<String> mMenuList;
	private Context context;

	public interface OnTabCheckedListener {
		void onCheckedChanged(CompoundButton buttonView, int postion, boolean isChecked);
	}

	public NewsTabHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NewsTabHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewsTabHeader(Context context) {
		this(context, null);
	}

	private void init() {
		mLookFace = AppSettings2.getInstance().getColorScheme();
		setOrientation(LinearLayout.HORIZONTAL);
		// The layout is inflated without attaching, then added with full width and wrapped height.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.dzh_news_tab_layout, this, false);
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollview_radioGroup);
		this.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Only the black scheme gets dark styling, and every other scheme gets the light one. Only
	 * buttons already in the group are styled.
	 */
	public void setLookFace() {
		if (mLookFace == ColorScheme.BLACK) {
			int count = mRadioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
				button.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
				button.setBackgroundResource(R.drawable.news_tab_indicator_top_black_bg);
			}
			mRadioGroup.setBackgroundColor(0xff1b1f2a);
		} else {
			int count = mRadioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
				button.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
				button.setBackgroundResource(R.drawable.news_tab_indicator_top_white_bg);
			}
			mRadioGroup.setBackgroundColor(0xffffffff);
		}
	}

	public void changeLookFace() {
		if (mLookFace != AppSettings2.getInstance().getColorScheme()) {
			mLookFace = AppSettings2.getInstance().getColorScheme();
			setLookFace();
		}
	}

	/**
	 * Removing the old buttons first keeps repeated calls from duplicating tabs. A null or empty
	 * menu leaves the group empty.
	 */
	public void setType(Context context, int type,List<String> menu) {
		this.mType = type;
		this.context = context;
		this.mMenuList = menu;
		mRadioGroup.removeAllViews();
		switType(mType);
	}
	/**
	 * 简单动态生成tab按钮
	 */
	private RadioButton getRadioButton(String str, final int id, int count) {
		// The dip3 dimension sets horizontal padding at three times its size and margins at twice
		// its size on every side.
		final int padding = getResources().getDimensionPixelSize(R.dimen.dip3);
		MyRadioButton rb = new MyRadioButton(getContext());
		// The id equals the menu index, so buttons have ids 0 to n-1 in list order.
		rb.setId(id);
		rb.setGravity(Gravity.CENTER);
		rb.setText(str);
		rb.setPadding(padding * 3, 0, padding * 3, 0);
		rb.setButtonDrawable(android.R.color.transparent);
		rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);

		rb.setLayoutParams(params);
		rb.setOnCheckedChangeListener(this);
		return rb;

	}

	/**
	 * 根据菜单列表生成tab选项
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

	/* 对外接口 */
	public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
		this.mOnCheckedChangeListener = listener;
	}

	/**
	 * Returns the index of the first checked child, or -1 when none is checked.
	 */
	public int getCurrentPostion() {
		int k = -1;
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			if (((RadioButton) mRadioGroup.getChildAt(i)).isChecked()) {
				return i;
			}
		}
		return k;
	}

	/**
	 * When img is not -1 and the target is already checked, the check is cleared first so that
	 * setChecked(true) produces a fresh change callback. An index with no child does nothing.
	 */
	public void check(int button, int img) {
		if (mRadioGroup.getChildAt(button) != null) {
			int id = mRadioGroup.getChildAt(button).getId();
			if (img != -1 && id == mRadioGroup.getCheckedRadioButtonId()) {
				mRadioGroup.clearCheck();
			}
			((RadioButton) mRadioGroup.getChildAt(button)).setChecked(true);
		}

	}

	/**
	 * Matches by identity and returns -1 for a view not in the group.
	 */
	private int getPostion(View v) {
		int k = -1;
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			if (mRadioGroup.getChildAt(i) == v) {
				return i;
			}
		}
		return k;

	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
		if (isChecked) {
			// Buttons are compared by id. Each one unchecked here calls back into this method with
			// isChecked false, and that change is forwarded too.
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				if (buttonView.getId() != mRadioGroup.getChildAt(i).getId()) {
					((CompoundButton) mRadioGroup.getChildAt(i)).setChecked(false);
				}
			}
			// This scrolls so the checked button sits a third of the screen width from the strip's
			// left. For example, a screen 1080 wide with the button at 900 scrolls to 540.
			mHorizontalScrollView.smoothScrollTo(buttonView.getLeft() - AppSettings2.getInstance().getScreenWidth() / 3, 0);
		}
		if (mOnCheckedChangeListener != null) {
			int postion = getPostion(buttonView);
			mOnCheckedChangeListener.onCheckedChanged(buttonView, postion, isChecked);

		}

	}

	public RadioGroup getMRadioGroup() {
		return mRadioGroup;
	}

}
