/*
 * A control bar for the landscape stock chart, with period tabs (minute, five-day, day, week and
 * month K-line, minute K-line), an add/remove self-stock button and a right_layout panel. Each
 * click is passed to a TabListener as a LAND_TAB_* index, and clicks are dropped until
 * setOnChildListener supplies one. The StockChartFragment given to setHolder supplies the current
 * stock. That stock decides the button's text and colours, which tabs are hidden for a self index,
 * and whether right_layout shows. ColorScheme.BLACK selects dark drawables and colours, and any
 * other scheme selects the light ones.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockLandView extends LinearLayout implements View.OnClickListener {

	/**
	 * Views of the minute K-line tab, which keeps a separate selected state and label from the
	 * five period tabs in tView.
	 */
	private ImageView mKlineMinUpDown;
	private RelativeLayout mKlineMinLayout;
	private TextView mKlineMinTextView;
	private View mRightLayout;

	/**
	 * Indexes 0 to 4 are also slots in tView and layout, and setSelected depends on that match;
	 * indexes 5 to 7 have no slot.
	 */
	public static final int LAND_TAB_MIN = 0;
	public static final int LAND_TAB_FIVE_DAY = 1;
	public static final int LAND_TAB_KLINE_DAY = 2;
	public static final int LAND_TAB_KLINE_WEEK = 3;
	public static final int LAND_TAB_KLINE_MONTH = 4;
	public static final int LAND_TAB_KLINE_MIN = 5;
	public static final int LAND_TAB_VIP = 6;
	public static final int LAND_TAB_ADD_SELFSTOCK = 7;

	/**
	 * May stay null; every use in this class checks it first.
	 */
	private StockChartFragment mHolder;
	private TextView addSelfStockText;

	public interface TabListener {
		public void onTabSelected(int index);
	}

	private TabListener mListener;

	private DisplayMetrics mDM;

	private int mMinUpImageId;
	/**
	 * Parallel arrays: tView[i] and layout[i] are the label and touch area of tab index i, for i
	 * from LAND_TAB_MIN to LAND_TAB_KLINE_MONTH.
	 */
	private TextView[] tView = new TextView[5];
	private View[] layout = new View[5];
	private ImageView closeChengBenImage;
	private TextView openChengBenText;

	public StockLandView(Context context) {
		this(context, null);
	}

	public StockLandView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run before changeLookFace, because changeLookFace restyles the views that
	 * initView looks up.
	 */
	public StockLandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDM = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDM);
		initView();
		ColorScheme lookFace = AppSettings2.getInstance().getLookFace();
		changeLookFace(lookFace);
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so the root's XML layout params are ignored; addView below
		// gives it full width and wrap-content height.
		View root = inflater.inflate(R.layout.minute_bottom_ctrl, null);
		mRightLayout = root.findViewById(R.id.right_layout);
		closeChengBenImage = (ImageView) root.findViewById(R.id.chengben_close_image);
		openChengBenText = (TextView) root.findViewById(R.id.chengben_open_text);
		mRightLayout.setOnClickListener(this);
		tView[0] = (TextView) root.findViewById(R.id.ctrl_bottom_minute);
		layout[0] = root.findViewById(R.id.ctrl_bottom_minute_layout);
		tView[1] = (TextView) root.findViewById(R.id.ctrl_bottom_5day);
		layout[1] = root.findViewById(R.id.ctrl_bottom_5day_layout);
		tView[2] = (TextView) root.findViewById(R.id.ctrl_bottom_dayskLine);
		layout[2] = root.findViewById(R.id.ctrl_bottom_dayskLine_layout);
		tView[3] = (TextView) root.findViewById(R.id.ctrl_bottom_weeksLine);
		layout[3] = root.findViewById(R.id.ctrl_bottom_weeksLine_layout);
		tView[4] = (TextView) root.findViewById(R.id.ctrl_bottom_monthsLine);
		layout[4] = root.findViewById(R.id.ctrl_bottom_monthsLine_layout);
		addSelfStockText = (TextView) root.findViewById(R.id.ctrl_bottom_add_selfstock);
		addSelfStockText.setOnClickListener(this);
		mKlineMinTextView = (TextView) root.findViewById(R.id.ctrl_bottom_fenzhong);
		mKlineMinLayout = (RelativeLayout) root.findViewById(R.id.ctrl_bottom_fenzhong_layout);
		mKlineMinUpDown = (ImageView) root.findViewById(R.id.ctrl_bottom_fenzhong_updown);

		// Both the label and its wrapper get the listener, and onClick maps both ids to the same
		// tab, so either touch area selects it.
		for (int i = 0; i < tView.length; i++) {
			tView[i].setOnClickListener(this);
			layout[i].setOnClickListener(this);
		}
		mKlineMinLayout.setOnClickListener(this);
		addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setHolder(StockChartFragment holder) {
		mHolder = holder;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Tracking runs before the listener check, so a click is recorded even when no listener is
		// set.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (mListener == null)
			return;
		// The listener is told first, then the highlight moves. The add-self-stock and minute
		// K-line cases never call setSelected, so the listener decides what those show.
		switch (v.getId()) {
		case R.id.right_layout:
			// 点击成本相关图标
			mListener.onTabSelected(LAND_TAB_VIP);
			break;
		case R.id.ctrl_bottom_minute:
		case R.id.ctrl_bottom_minute_layout:
			mListener.onTabSelected(LAND_TAB_MIN);
			setSelected(LAND_TAB_MIN);
			if (mHolder != null) {
				mHolder.requestShuangtu();
			}
			break;
		case R.id.ctrl_bottom_5day:
		case R.id.ctrl_bottom_5day_layout:
			mListener.onTabSelected(LAND_TAB_FIVE_DAY);
			if (mHolder != null) {
				mHolder.cancleShuangtu();
				mHolder.cancleJiuZhuan();
				mHolder.cancleBoDuanWang();
				mHolder.cancleGC();
			}
			setSelected(LAND_TAB_FIVE_DAY);
			break;
		case R.id.ctrl_bottom_dayskLine:
		case R.id.ctrl_bottom_dayskLine_layout:
			mListener.onTabSelected(LAND_TAB_KLINE_DAY);
			setSelected(LAND_TAB_KLINE_DAY);
			break;
		case R.id.ctrl_bottom_weeksLine:
		case R.id.ctrl_bottom_weeksLine_layout:
			mListener.onTabSelected(LAND_TAB_KLINE_WEEK);
			setSelected(LAND_TAB_KLINE_WEEK);
			break;
		case R.id.ctrl_bottom_monthsLine:
		case R.id.ctrl_bottom_monthsLine_layout:
			mListener.onTabSelected(LAND_TAB_KLINE_MONTH);
			setSelected(LAND_TAB_KLINE_MONTH);
			break;
		case R.id.ctrl_bottom_add_selfstock:
			mListener.onTabSelected(LAND_TAB_ADD_SELFSTOCK);
			break;
		case R.id.ctrl_bottom_fenzhong_layout:
			mListener.onTabSelected(LAND_TAB_KLINE_MIN);
			break;
		}
	}

	/**
	 * The label is chosen by whether the self-stock manager's exitSelfStock reports the current
	 * code; with no stock it falls back to the add label. For a self index the five-day tab is
	 * GONE, so its space collapses. Week, month, minute K-line and the add button become INVISIBLE
	 * and keep their space. Any other stock makes all of them visible again.
	 */
	public void updateSelfStockText() {
		if (mHolder == null || mHolder.getStockVo() == null) {
			addSelfStockText.setText(R.string.stockchart_selfstock_tab);
		} else {
			if (ConfigController.getInstance().getSelfStockManager()
					.exitSelfStock(mHolder.getStockVo().getCode())) {
				addSelfStockText
						.setText(R.string.stockchart_selfstock_del_tab);
			} else {
				addSelfStockText.setText(R.string.stockchart_selfstock_tab);
			}
			
		}
		updateAddSelfStockText();
		if (mHolder != null && mHolder.getStockVo() != null
				&& mHolder.getStockVo().isSelfIndex()) {
			tView[1].setVisibility(View.GONE);
			layout[1].setVisibility(View.GONE);
			tView[3].setVisibility(View.INVISIBLE);
			layout[3].setVisibility(View.INVISIBLE);
			tView[4].setVisibility(View.INVISIBLE);
			layout[4].setVisibility(View.INVISIBLE);
			mKlineMinLayout.setVisibility(View.INVISIBLE);
			addSelfStockText.setVisibility(View.INVISIBLE);
		} else {
			tView[1].setVisibility(View.VISIBLE);
			layout[1].setVisibility(View.VISIBLE);
			tView[3].setVisibility(View.VISIBLE);
			layout[3].setVisibility(View.VISIBLE);
			tView[4].setVisibility(View.VISIBLE);
			layout[4].setVisibility(View.VISIBLE);
			mKlineMinLayout.setVisibility(View.VISIBLE);
			addSelfStockText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only BLACK takes the dark branch; any other value, null included, gets the light styling.
	 */
	public void changeLookFace(ColorScheme lookface) {
		if (lookface == ColorScheme.BLACK) {
			for (int i = 0; i < tView.length; i++) {
				tView[i].setBackgroundResource(R.drawable.selector_landscape_tab_bg_black);
				tView[i].setTextColor(getResources().getColorStateList(
						R.color.minute_bottom_tv_black));
			}
			mKlineMinTextView
					.setBackgroundResource(R.drawable.selector_landscape_tab_bg_black);
			mKlineMinTextView.setTextColor(getResources().getColorStateList(
					R.color.minute_bottom_tv_black));
			mMinUpImageId = R.drawable.min_up_black;
			mRightLayout.setBackgroundResource(R.drawable.stockchart_land_vip_bg);
			openChengBenText.setTextColor(0xffaab9d1);
		} else {
			for (int i = 0; i < tView.length; i++) {
				tView[i].setBackgroundResource(R.drawable.selector_landscape_tab_bg_white);
				tView[i].setTextColor(getResources().getColorStateList(
						R.color.minute_bottom_tv_white));
			}
			mKlineMinTextView
					.setBackgroundResource(R.drawable.selector_landscape_tab_bg_white);
			mKlineMinTextView.setTextColor(getResources().getColorStateList(
					R.color.minute_bottom_tv_white));
			mMinUpImageId = R.drawable.min_up_white;
			mRightLayout.setBackgroundResource(R.drawable.stockchart_land_vip_bg_white);
			openChengBenText.setTextColor(0xff333333);
		}
		mKlineMinUpDown.setImageResource(mMinUpImageId);
		// This restyles the self-stock button from the scheme stored in AppSettings2, not from the
		// lookface argument.
		updateAddSelfStockText();

	}

	/**
	 * Four outcomes, from the stored scheme and from whether the current code is a self stock.
	 * With no holder or stock, it uses the add style of that scheme.
	 */
	private void updateAddSelfStockText() {
		if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {
			if (mHolder == null || mHolder.getStockVo() == null) {
				addSelfStockText
						.setBackgroundResource(R.drawable.stock_chart_land_add_stock_black_bg);
				addSelfStockText.setTextColor(0xff3b85fe);
			} else {
				if (ConfigController.getInstance().getSelfStockManager()
						.exitSelfStock(mHolder.getStockVo().getCode())) {
					addSelfStockText
							.setBackgroundResource(R.drawable.stock_chart_land_delete_stock_black_bg);
					addSelfStockText.setTextColor(0xffaab9d1);
				} else {
					addSelfStockText
							.setBackgroundResource(R.drawable.stock_chart_land_add_stock_black_bg);
					addSelfStockText.setTextColor(0xff3b85fe);
				}
				
			}
		} else {
			if (mHolder == null || mHolder.getStockVo() == null) {
				addSelfStockText
						.setBackgroundResource(R.drawable.stock_chart_land_add_stock_white_bg);
				addSelfStockText.setTextColor(0xff286df7);
			} else {
				if (ConfigController.getInstance().getSelfStockManager()
						.exitSelfStock(mHolder.getStockVo().getCode())) {
					addSelfStockText
							.setBackgroundResource(R.drawable.stock_chart_land_delete_stock_white_bg);
					addSelfStockText.setTextColor(0xff555555);
				} else {
					addSelfStockText
							.setBackgroundResource(R.drawable.stock_chart_land_add_stock_white_bg);
					addSelfStockText.setTextColor(0xff286df7);
				}
				
			}
		}
	}

	/**
	 * Until this is called, onClick only records the click and returns.
	 */
	public void setOnChildListener(TabListener l) {
		mListener = l;
	}
	/**
	 * 更新成本图标状态 
	 * @param isopenGC
	 */
	public void updateChengBenStatus(boolean isopenGC){ 
		// Exactly one of the close image and the open text is visible; INVISIBLE keeps the hidden
		// one's space, so the panel does not resize.
		if (isopenGC) {//成本已经打开
			closeChengBenImage.setVisibility(View.VISIBLE);
			openChengBenText.setVisibility(View.INVISIBLE);
		}else{ // 成本已经关闭
			closeChengBenImage.setVisibility(View.INVISIBLE);
			openChengBenText.setVisibility(View.VISIBLE);
		} 
	}
	/**
	 * Example: pos 2 selects tView[2], deselects the other four and the minute K-line tab, and
	 * resets the minute K-line label. pos 5 deselects all five and selects the minute K-line tab
	 * while keeping its current label. pos 6 or 7 deselects every tab and leaves the label
	 * unchanged.
	 */
	public void setSelected(int pos) {
		for (int i = 0; i < tView.length; i++) {
			if (i == pos) {
				tView[i].setSelected(true);
			} else {
				tView[i].setSelected(false);
			}
		}
		if (pos == LAND_TAB_KLINE_MIN) {
			mKlineMinLayout.setSelected(true);
			mKlineMinTextView.setSelected(true);
		} else {
			mKlineMinLayout.setSelected(false);
			mKlineMinTextView.setSelected(false);
		}
		if (pos < LAND_TAB_KLINE_MIN)
			setViewText(getResources().getString(R.string.ctrl_minutes_bottom));
		
		// right_layout shows only when Functions.isHsAStock accepts the stock's type and market
		// type and the tab is neither minute nor five-day; otherwise it is GONE.
		if (mHolder != null && mHolder.getStockVo() != null
				&& Functions.isHsAStock(mHolder.getStockVo().getType(), mHolder.getStockVo().getMarketType())) {
				if (pos != LAND_TAB_MIN && pos != LAND_TAB_FIVE_DAY) {
						mRightLayout.setVisibility(View.VISIBLE);
				} else {
					mRightLayout.setVisibility(View.GONE);
				}
		} else {
			mRightLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取分钟K线按钮在屏幕上的位置，并返回其宽度
	 * 
	 * @param screenWidth
	 * 
	 * @return
	 */
	public int getKlineMinViewLocation(int[] screenWidth) {
		// The array receives the view's on-screen x and y in its first two slots, so it needs
		// length 2 or more. The width returned is in pixels and is 0 before layout.
		mKlineMinLayout.getLocationOnScreen(screenWidth);
		return mKlineMinLayout.getWidth();
	}
	/**
	 * Same contract as getKlineMinViewLocation, for the add-self-stock button.
	 */
	public int getKlineAddSelfStockLocation(int[] screenWidth) {
		addSelfStockText.getLocationOnScreen(screenWidth);
		return addSelfStockText.getWidth();
	}

	// 设置K线文本显示
	public void setViewText(String string) {
		mKlineMinTextView.setText(string);
	}
}
