/*
 * A header bar with back and search buttons above a row of mode tabs, inflated from
 * tab_indicator_layout into this view. Clicks become numeric codes 1001–1007 that are passed to an
 * OnCheckedChangeListener, and for tab codes the matching tab is marked selected and every tab in
 * indicator_group is restyled. changeLookFace applies theme colors and icons, then calls
 * updateWithConfig. updateWithConfig shows or hides the news tab depending on the index menu list
 * from the shared LeftMenuConfigManager. The constructor registers a header-changed listener with
 * that manager, which re-runs the same check, and onDetachedFromWindow removes it.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;

import java.util.List;

public class TabIndicatorLayout extends RelativeLayout implements
		View.OnClickListener {
	private Context mContext;
	private View mRootView;
	private LayoutInflater mInflater;
	private View mDzhHeader;
	private WriteableImageView mLeftMenu;
	private WriteableImageView mRightMenu;
	private View mSearchMenu;
	private TextView mModeStockMenu;
	private TextView mModeDDEMenu;
	private TextView mModeZJLMenu;
	private TextView mModeNewsMenu;
	private TextView mModeCaiWuMenu;
	private TextView mModeStatistics;
	/**
	 * Receives codes 1001–1007; while it is null, tab clicks neither notify anyone nor change
	 * which tab is selected.
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Kept in a field so the same instance can be removed from the manager in
	 * onDetachedFromWindow.
	 */
	private LeftMenuConfigManager.LeftMenuHeaderChangedListener mHeaderChangedListener;

	/**
	 * Each RelativeLayout child is expected to hold a tab TextView at index 0 and an underline
	 * view at index 1; setStyle casts by that order.
	 */
	private LinearLayout indicator_group;
	private View news_divider;
	private View statistics_divider;
	/**
	 * Records whether updateWithConfig last found a usable menu config, so the news tab's
	 * visibility is only touched when that result changes.
	 */
	private boolean newStyle = false;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(int name);
	}

	public TabIndicatorLayout(Context context) {
		this(context, null);
	}

	public TabIndicatorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabIndicatorLayout(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's views directly to this layout, so
		// the findViewById lookups below work at once.
		mInflater.inflate(R.layout.tab_indicator_layout, this);
		mDzhHeader = findViewById(R.id.header);
		// mRootView and mDzhHeader are the same view; most lookups go through it, while the
		// dividers and statistics tab are looked up on this layout.
		mRootView = mDzhHeader;
		indicator_group = (LinearLayout) mRootView
				.findViewById(R.id.indicator_group);
		mLeftMenu = (WriteableImageView) mRootView
				.findViewById(R.id.head_menu_left);
		mLeftMenu.setOnClickListener(this);
		mRightMenu = (WriteableImageView) mRootView
				.findViewById(R.id.head_menu_right);
		mRightMenu.setOnClickListener(this);

		mSearchMenu = mRootView.findViewById(R.id.head_menu_more);
		mSearchMenu.setOnClickListener(this);

		mModeStockMenu = (TextView) mRootView.findViewById(R.id.mode_stock);
		mModeStockMenu.setOnClickListener(this);
		mModeDDEMenu = (TextView) mRootView.findViewById(R.id.mode_dde);
		mModeDDEMenu.setOnClickListener(this);
		mModeZJLMenu = (TextView) mRootView.findViewById(R.id.mode_zjl);
		mModeZJLMenu.setOnClickListener(this);
		mModeNewsMenu = (TextView) mRootView.findViewById(R.id.mode_news);
		mModeNewsMenu.setOnClickListener(this);
		mModeCaiWuMenu = (TextView) mRootView.findViewById(R.id.mode_caiwu);
		mModeCaiWuMenu.setOnClickListener(this);

		news_divider = findViewById(R.id.news_divider);
		statistics_divider = findViewById(R.id.statistics_divider);
		mModeStatistics = (TextView) findViewById(R.id.mode_statistics);
		mModeStatistics.setOnClickListener(this);
		// The listener is registered with the shared config manager and removed in
		// onDetachedFromWindow, so the manager does not keep this view and mContext after that.
		LeftMenuConfigManager.getInstace()
				.addLeftMenuHeaderChangedListener(
						mHeaderChangedListener = new LeftMenuConfigManager.LeftMenuHeaderChangedListener() {
							@Override
							public void leftMenuHeaderChanged() {
								updateWithConfig();
							}
						});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Registration happens only in the constructor, so a view re-attached after this no longer
		// receives config changes.
		LeftMenuConfigManager.getInstace().removeLeftMenuHeaderChangedListener(mHeaderChangedListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * 配置颜色
	 */
	public void changeLookFace(ColorScheme look) {
		// A null scheme skips all recoloring but still falls through to updateWithConfig.
		if (look != null) {
			switch (look) {
			case BLACK:
				if (mDzhHeader != null) {
					setBackgroundColor(getResources().getColor(
							R.color.theme_black_header_bg));
					mDzhHeader.setBackgroundColor(getResources().getColor(
							R.color.theme_black_header_bg));
					mModeStockMenu.setTextColor(Color.WHITE);
					mModeDDEMenu.setTextColor(Color.WHITE);
					mModeZJLMenu.setTextColor(Color.WHITE);
					mModeNewsMenu.setTextColor(Color.WHITE);
					mModeCaiWuMenu.setTextColor(Color.WHITE);
					mModeStatistics.setTextColor(Color.WHITE);
					mLeftMenu.setImageDrawable(this.getResources().getDrawable(
							R.drawable.back_arrow_black));
					mRightMenu.setImageDrawable(this.getResources().getDrawable(
							R.drawable.icon_black_search));

				}
				break;

			case WHITE:
				if (mDzhHeader != null) {
					setBackgroundResource(R.drawable.bg_blue_gradient);
					mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
					mModeStockMenu.setTextColor(Color.BLACK);
					mModeDDEMenu.setTextColor(Color.BLACK);
					mModeZJLMenu.setTextColor(Color.BLACK);
					mModeNewsMenu.setTextColor(Color.BLACK);
					mModeCaiWuMenu.setTextColor(Color.BLACK);
					mModeStatistics.setTextColor(Color.BLACK);
					mLeftMenu.setImageDrawable(this.getResources().getDrawable(
							R.drawable.back_arrow));
					mRightMenu.setImageDrawable(this.getResources().getDrawable(
							R.drawable.icon_white_search));
				}

				break;
			default:
				break;
			}
		}

		// Runs on every call, so a theme change also re-checks the news tab against the current
		// menu config.
		updateWithConfig();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Tracking is recorded before the null check, for every click delivered here.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v == null) {
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.head_menu_left:
			((Activity) mContext).finish();
			break;
		case R.id.head_menu_right:
			Intent intent = new Intent(mContext, SearchStockScreen.class);
			mContext.startActivity(intent);
			break;
		case R.id.head_menu_more:
			// The more item only reports 1001; it does not change tab selection or styling.
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(1001);
			}
			break;
		case R.id.mode_stock:
			if (mOnCheckedChangeListener != null) {
				// The listener is told first, then the highlight is redrawn; both are skipped when
				// no listener is set.
				mOnCheckedChangeListener.onCheckedChanged(1002);
				switchMenuText(1002);
			}
			break;
		case R.id.mode_dde:
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(1003);
				switchMenuText(1003);
			}
			break;
		case R.id.mode_zjl:
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(1004);
				switchMenuText(1004);
			}
			break;
		case R.id.mode_news:
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(1005);
				switchMenuText(1005);
			}
			break;
		case R.id.mode_caiwu:
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(1006);
				switchMenuText(1006);
			}
			break;
		case R.id.mode_statistics:
			// Only the statistics tab records a user action, and it does so even when no listener
			// is set.
			Functions.statisticsUserAction("", 20397);
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(1007);
				switchMenuText(1007);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 修改点击事件后，让哪个文字变色
	 */
	public void switchMenuText(int id) {
		// Returns without change if any of the first three tab views is missing.
		if (mModeStockMenu == null || mModeDDEMenu == null
				|| mModeZJLMenu == null) {
			return;
		}
		// Each tab case selects exactly one tab and clears the other five; for example, 1004
		// selects only the ZJL tab. An unknown code such as 1001 keeps the current selection but
		// still restyles through setStyle.
		switch (id) {
		case 1002:
			mModeStockMenu.setSelected(true);
			mModeDDEMenu.setSelected(false);
			mModeZJLMenu.setSelected(false);
			mModeNewsMenu.setSelected(false);
			mModeCaiWuMenu.setSelected(false);
			mModeStatistics.setSelected(false);

			break;
		case 1003:
			mModeStockMenu.setSelected(false);
			mModeDDEMenu.setSelected(true);
			mModeZJLMenu.setSelected(false);
			mModeNewsMenu.setSelected(false);
			mModeCaiWuMenu.setSelected(false);
			mModeStatistics.setSelected(false);

			break;
		case 1004:
			mModeStockMenu.setSelected(false);
			mModeDDEMenu.setSelected(false);
			mModeNewsMenu.setSelected(false);
			mModeZJLMenu.setSelected(true);
			mModeCaiWuMenu.setSelected(false);
			mModeStatistics.setSelected(false);

			break;
		case 1005:
			mModeStockMenu.setSelected(false);
			mModeDDEMenu.setSelected(false);
			mModeZJLMenu.setSelected(false);
			mModeNewsMenu.setSelected(true);
			mModeCaiWuMenu.setSelected(false);
			mModeStatistics.setSelected(false);

			break;
		case 1006:
			mModeStockMenu.setSelected(false);
			mModeDDEMenu.setSelected(false);
			mModeZJLMenu.setSelected(false);
			mModeNewsMenu.setSelected(false);
			mModeCaiWuMenu.setSelected(true);
			mModeStatistics.setSelected(false);

			break;
		case 1007:
			mModeStockMenu.setSelected(false);
			mModeDDEMenu.setSelected(false);
			mModeZJLMenu.setSelected(false);
			mModeNewsMenu.setSelected(false);
			mModeCaiWuMenu.setSelected(false);
			mModeStatistics.setSelected(true);

			break;
		default:
			break;
		}

		setStyle();
	}

	/**
	 * 设置效果方法
	 */
	private void setStyle() {
		// The underline fill depends only on whether the stored theme is WHITE; every other scheme
		// gets the second color.
		int color0 = AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? 0xff222222 : 0xffe4e9fe;
		// One drawable instance is built per call and set as the background of every underline
		// view.
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		bg.setCornerRadius(ScreenUtil.dip2px(1.5f));
		bg.setColor(color0);
		// Children that are not RelativeLayouts are skipped, so only tab containers are restyled.
		for (int i = 0; i < indicator_group.getChildCount(); i++) {
			if (indicator_group.getChildAt(i) instanceof RelativeLayout) {
				RelativeLayout parent = (RelativeLayout) indicator_group
						.getChildAt(i);
				TextView text = (TextView) parent.getChildAt(0);
				View view = parent.getChildAt(1);
				// The selected tab gets 18sp text and a visible underline; every other tab gets
				// 16sp and its underline set to GONE.
				if (text.isSelected()) {
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					view.setVisibility(VISIBLE);
				} else {
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					view.setVisibility(GONE);
				}
				view.setBackground(bg);
				// Replaces the plain text colors from changeLookFace with a per-theme color-state
				// list each time the selection changes.
				text.setTextColor(getResources().getColorStateList(
						AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.market_tab_text_color
								: R.color.market_tab_text_black_color));
			}
		}
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	public void switchMode(int index) {
	}

	/**
	 * 根据配置更新入口
	 */
	private void updateWithConfig() {
		// The config counts as usable only when the list has exactly two entries, both non-null,
		// and each has non-empty imagepath, menuname and callurl. For example, a list of three
		// items, or two items where one lacks a callurl, fails.
		List<LeftMenuConfigVo.LeftMenuItem> list = LeftMenuConfigManager
				.getInstace().getIndexMenuList();
		// Starts false and is cleared by any failed check, so a null or empty list also counts as
		// unusable.
		boolean isOption = false;
		if (list != null && list.size() == 2) {
			isOption = true;
		}

		LeftMenuConfigVo.LeftMenuItem firstItem = null;
		LeftMenuConfigVo.LeftMenuItem secondItem = null;

		if (isOption) {
			firstItem = list.get(0);
			secondItem = list.get(1);
			// Both items are null-checked before any field is read, so the string checks below
			// never see a null item.
			if (firstItem == null || secondItem == null) {
				isOption = false;
			}
		}

		if (isOption) {
			if (TextUtils.isEmpty(firstItem.imagepath)
					|| TextUtils.isEmpty(firstItem.menuname)
					|| TextUtils.isEmpty(firstItem.callurl)) {
				isOption = false;
			}
		}

		if (isOption) {
			if (TextUtils.isEmpty(secondItem.imagepath)
					|| TextUtils.isEmpty(secondItem.menuname)
					|| TextUtils.isEmpty(secondItem.callurl)) {
				isOption = false;
			}
		}

		if (isOption) {
			// The news tab and its divider are shown only on a change from unusable to usable, so
			// repeated successful checks do nothing.
			if (!newStyle) {
				mModeNewsMenu.setVisibility(View.VISIBLE);
				news_divider.setVisibility(View.VISIBLE);
			}

			newStyle = true;

		} else {
			// Because newStyle starts false, a first failed check leaves the news tab at whatever
			// visibility the layout defines; it is hidden only after having been shown.
			if (newStyle) {
				mModeNewsMenu.setVisibility(View.GONE);
				news_divider.setVisibility(View.GONE);
			}
			newStyle = false;
		}

	}
}
