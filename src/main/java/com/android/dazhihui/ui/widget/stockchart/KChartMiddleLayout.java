/*
 * Builds a K-line toolbar strip with four things: a row of day, week, month and "more" tabs, a
 * popup listing minute, quarter and year periods, zoom-in and zoom-out image buttons, and a
 * parameter detail view with an indicator name label shown in landscape. Tab clicks and popup
 * picks go through initPeriodLayout, which stores mPeriodType, restyles the tabs and tells the
 * KChartContainer holder to switch period. Touches on the two image buttons drive the holder's
 * K-line width changes. setHolder must be called before any period change or button touch, since
 * those paths dereference mHolder. The color fields are filled from the current ColorScheme and
 * reapplied by changeLookFace.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.ParamDetailView;
import com.android.dazhihui.ui.widget.kchart.ParamNameView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * K线界面时间切换的视图，包括日、周、月的显示
 */
public class KChartMiddleLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    // 日，周，月的按钮
    private RelativeLayout mDayViewLayout, mWeekViewLayout, mMonthViewLayout, mMinuteViewLayout;
    /**
     * Holds the zoom buttons, pinned to the right edge; its id is what mLeftLayout's LEFT_OF rule
     * refers to.
     */
    private RelativeLayout mRightLayout;
    /**
     * Stacks the period tabs, mParamView and mParamSettingData in one frame, so orientation
     * decides which of them is seen.
     */
    private FrameLayout mLeftLayout;
    // 指标线详情
    private ParamDetailView mParamView;
    private TextView mParamSettingData;
    private LinearLayout mTimeLayout;
    /**
     * Popup with the extra periods; initMinutePeriodLayout builds a new one on each look-face
     * change.
     */
    private PopupWindow mPopup;
    private LinearLayout mMinPeriodLayout;
    private ImageView mArrowUpImg, mArrowDownImg;
    /**
     * Popup size used only to position it; the height is mDip10 times (entries × 4 + 1), e.g. 7
     * entries with mDip10 = 30 give 29 × 30 = 870 px.
     */
    private int mPopupWidth, mPopupHeight;

    private Context mContext;
    // 按钮内容
    private TextView mDayView, mWeekView, mMonthView;
    private KPeriodMinuteView mMinuteView;
    private ImageView mLeftBtn, mRightBtn;
    /**
     * Receives period changes and zoom commands; null until setHolder.
     */
    private KChartContainer mHolder;
    /**
     * The four tab texts in tab order, filled by the constructor after init so initPeriodLayout
     * can restyle whichever one is selected.
     */
    private List<TextView> list;
    /**
     * Text sizes in sp, as TextView.setTextSize(float) uses; the selected tab grows from 13 to 15.
     */
    private static final int NORMAL_TEXT_SZIE = 13;
    private static final int SELECT_TEXT_SIZE = 15;
    /**
     * Popup labels; index i is paired with a KLinePeriodType tag in initMinutePeriodLayout, and
     * the length sets the popup height, so adding an entry means updating both.
     */
    private String[] mMinPeriodArray = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟",
            "季", "年"};

    /**
     * Period choices; getValue gives the number reported by getKLinePeriodValue, e.g. PERIOD_WEEK
     * gives 8.
     */
    public enum KLinePeriodType {
        /**
         * 1分钟
         */
        PERIOD_MIN_1(1),
        /**
         * 5分钟
         */
        PERIOD_MIN_5(2),
        /**
         * 15分钟
         */
        PERIOD_MIN_15(3),
        /**
         * 30分钟
         */
        PERIOD_MIN_30(4),
        /**
         * 60分钟
         */
        PERIOD_MIN_60(5),
        /**
         * 4小时
         */
        PERIOD_HOUR_4(6),
        /**
         * 日线
         */
        PERIOD_DAY(7),
        /**
         * 周线
         */
        PERIOD_WEEK(8),
        /**
         * 月线
         */
        PERIOD_MONTH(9),
        /**
         * 季线
         */
        PERIOD_QUARTER(10),
        /**
         * 半年线
         */
        PERIOD_YEAR_HALF(11),
        /**
         * 年线
         */
        PERIOD_YEAR(12);

        private int value;

        KLinePeriodType(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Current period, day by default, matching the day tab that init draws as selected.
     */
    private KLinePeriodType mPeriodType = KLinePeriodType.PERIOD_DAY;
    private int mDip1;
    private int mDip10;

    /**
     * These defaults are overwritten by readLookFaceColor, which init runs before any view is
     * built.
     */
    private int mParamViewBgColor = 0xFF2E3137;
    private int mButtonTextColor = 0xFFADADAD;
    private int mButtonSelectedTextColor = 0xFFADADAD;
    private int mBottonSelectedBgColor = 0xFFEAF1FF;
    private int mButtonNormalBgColor = 0;
    private int mPopWindowTextColor = 0xFFADADAD;
    private int mLeftButtonBackgroundDrawableId = R.drawable.icon_plus_black;
    private int mRightButtonBackgroundDrawableId = R.drawable.icon_reduce_black;
    private int mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
    private int mMinPopWindowUpArrowDrawableId = R.drawable.icon_popup_arrow;
    private int mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;
    private int mMinPopWindowDividerColor = 0xFF141821;

    /**
     * Indicator name label, visible only in landscape; tapping it opens the holder's extra
     * parameter selection for index 0.
     */
    private ParamNameView landscapeNameView;

    /**
     * init must run before list is filled, because it creates the tab views that are added.
     */
    public KChartMiddleLayout(Context ctx) {
        super(ctx);
        mContext = ctx;
        list = new ArrayList<TextView>();
        init(ctx);

        list.add(mDayView);
        list.add(mWeekView);
        list.add(mMonthView);
        list.add(mMinuteView);
    }

    /**
     * Builds the view tree in a fixed order: colors first, since every view below reads them, then
     * the right layout so the left one can be placed LEFT_OF its id, then the tabs, the buttons,
     * the popup and the landscape name label.
     */
    private void init(Context ctx) {
        Resources res = getResources();
        ColorScheme scheme = AppSettings2.getInstance().getLookFace();
        readLookFaceColor(scheme);
        mDip1 = res.getDimensionPixelSize(R.dimen.dip1);
        mDip10 = res.getDimensionPixelSize(R.dimen.dip10);

        // 画右边的button
        mRightLayout = new RelativeLayout(ctx);
        // A RelativeLayout rule needs a view id, so the hash code serves as one for the LEFT_OF
        // rule below.
        mRightLayout.setId(mRightLayout.hashCode());
        RelativeLayout.LayoutParams relaLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relaLp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, relaLp);

        // 画左边的button
        mLeftLayout = new FrameLayout(ctx);
        relaLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relaLp.addRule(LEFT_OF, mRightLayout.getId());
        addView(mLeftLayout, relaLp);

        mTimeLayout = new LinearLayout(ctx);
        mTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLeftLayout.addView(mTimeLayout, frameLp);

        // 指标线详情
        mParamView = new ParamDetailView(ctx);
        mParamView.setClickable(true);
        // Hidden at start; resetViewVisiablity shows it only in landscape.
        mParamView.setVisibility(View.GONE);
        frameLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLeftLayout.addView(mParamView, frameLp);

        // 当前参数设置的内容
        mParamSettingData = new TextView(mContext);
        mParamSettingData.setGravity(Gravity.CENTER);
        mParamSettingData.setTextColor(mButtonTextColor);
        mParamSettingData.setTextSize(12.0F);
        mParamSettingData.setText("");
        mParamSettingData.setVisibility(View.GONE);
        frameLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        frameLp.leftMargin = mDip1 * 2;
        mLeftLayout.addView(mParamSettingData, frameLp);

        // 画日按钮
        mDayViewLayout = new RelativeLayout(ctx);
        mDayView = new TextView(ctx);
        // Clearing all paint flags drops any defaults before anti-aliasing is turned back on.
        mDayView.getPaint().setFlags(0);
        mDayView.getPaint().setAntiAlias(true);
        mDayView.setGravity(Gravity.CENTER);
        mDayView.setTextSize(NORMAL_TEXT_SZIE);
        // The day tab starts in the selected colors, matching the initial PERIOD_DAY.
        mDayView.setTextColor(mButtonSelectedTextColor);
        mDayView.setText("日");
        mDayViewLayout.setBackgroundColor(mBottonSelectedBgColor);
        mDayView.setOnClickListener(this);
        // Both the text and its wrapping cell listen, so a tap anywhere in the cell counts;
        // onClick accepts either.
        mDayViewLayout.setOnClickListener(this);
        relaLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relaLp.addRule(CENTER_IN_PARENT);
        relaLp.topMargin = mDip1;
        relaLp.bottomMargin = mDip1;
        mDayView.setPadding(mDip10 / 2, 0, mDip10 / 2, 0);
        mDayViewLayout.addView(mDayView, relaLp);

        // Zero width with weight 1 splits the row equally among the four tabs.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        mTimeLayout.addView(mDayViewLayout, llp);

        // 画周按钮
        mWeekViewLayout = new RelativeLayout(ctx);
        mWeekView = new TextView(ctx);
        mWeekView.setGravity(Gravity.CENTER);
        mWeekView.setTextSize(NORMAL_TEXT_SZIE);
        mWeekView.setTextColor(mButtonTextColor);
        mWeekView.setText("周");
        mWeekView.setOnClickListener(this);
        mWeekViewLayout.setOnClickListener(this);
        relaLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relaLp.addRule(CENTER_IN_PARENT);
        relaLp.topMargin = mDip1;
        relaLp.bottomMargin = mDip1;
        mWeekView.setPadding(mDip10 / 2, 0, mDip10 / 2, 0);
        mWeekViewLayout.addView(mWeekView, relaLp);

        llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        mTimeLayout.addView(mWeekViewLayout, llp);

        // 画月按钮
        mMonthViewLayout = new RelativeLayout(ctx);
        mMonthView = new TextView(ctx);
        mMonthView.setGravity(Gravity.CENTER);
        mMonthView.setTextSize(NORMAL_TEXT_SZIE);
        mMonthView.setTextColor(mButtonTextColor);
        mMonthView.setText("月");
        mMonthView.setOnClickListener(this);
        mMonthViewLayout.setOnClickListener(this);
        relaLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relaLp.addRule(CENTER_IN_PARENT);
        relaLp.topMargin = mDip1;
        relaLp.bottomMargin = mDip1;
        mMonthView.setPadding(mDip10 / 2, 0, mDip10 / 2, 0);
        mMonthViewLayout.addView(mMonthView, relaLp);

        llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        mTimeLayout.addView(mMonthViewLayout, llp);

        // 画分钟按钮
        mMinuteViewLayout = new RelativeLayout(ctx);
        mMinuteViewLayout.setGravity(Gravity.CENTER);
        mMinuteView = new KPeriodMinuteView(ctx);
        mMinuteView.setId(R.id.kchart_middle_minute_text);
        mMinuteView.setGravity(Gravity.CENTER);
        mMinuteView.setTextSize(NORMAL_TEXT_SZIE);
        mMinuteView.setTextColor(mButtonTextColor);
        // Shows the generic label until a popup period is picked, then getMinuteText supplies the
        // text.
        mMinuteView.setText("更多");
        mMinuteView.setAutofitMinTextSize(NORMAL_TEXT_SZIE);
        mMinuteView.setOnClickListener(this);
        mMinuteViewLayout.setOnClickListener(this);
        relaLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relaLp.addRule(CENTER_IN_PARENT);
        relaLp.topMargin = mDip1;
        relaLp.bottomMargin = mDip1;
        mMinuteView.setPadding(mDip1, 0, mDip1, 0);
        mMinuteViewLayout.addView(mMinuteView, relaLp);

        mMinuteView.setTriangle(mDip1 * 7, mDip1 * 5, mDip1 * 2);
        mMinuteView.setTriangleColor(mButtonTextColor);

        llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        mTimeLayout.addView(mMinuteViewLayout, llp);

        // 画Plus按钮
        mLeftBtn = new ImageView(ctx);
        // Id for the RIGHT_OF rule that places mRightBtn after this button.
        mLeftBtn.setId(mLeftBtn.hashCode());
        mLeftBtn.setImageResource(mLeftButtonBackgroundDrawableId);
        // Fixed 33 by 19 dip size, scaled through mDip1.
        relaLp = new RelativeLayout.LayoutParams(33 * mDip1, 19 * mDip1);
        relaLp.addRule(CENTER_VERTICAL);
        relaLp.leftMargin = mDip1 * 20;
        mLeftBtn.setPadding(0, mDip1, 0, mDip1);
        mRightLayout.addView(mLeftBtn, relaLp);
        // Touch rather than click listeners, so onTouch can start the change on press and stop it
        // on release.
        mLeftBtn.setOnTouchListener(this);

        // 画Reduce按钮
        mRightBtn = new ImageView(ctx);
        mRightBtn.setImageResource(mRightButtonBackgroundDrawableId);
        mRightBtn.setPadding(0, mDip1, 0, mDip1);
        relaLp = new RelativeLayout.LayoutParams(33 * mDip1, 19 * mDip1);
        relaLp.addRule(CENTER_VERTICAL);
        relaLp.addRule(RIGHT_OF, mLeftBtn.getId());
        relaLp.leftMargin = mDip10 * 2;
        relaLp.rightMargin = mDip10;
        mRightLayout.addView(mRightBtn, relaLp);
        mRightBtn.setOnTouchListener(this);

        // Built here once; doChangeLookFace builds it again so new colors and drawables apply.
        initMinutePeriodLayout(ctx);
        // 加载指标线名称
        addLandscapeName();
    }

    /**
     * Adds the landscape name label to this layout, wires its tap to the holder's parameter
     * selection and keeps the detail view redrawn when the label's layout moves.
     */
    private void addLandscapeName() {
        landscapeNameView = new ParamNameView(getContext());
        landscapeNameView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        llp.addRule(CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
        addView(landscapeNameView, llp);
        // Reports the tap to the tracking helper, then asks the holder to log it and open
        // parameter selection for index 0, anchored at the name view.
        landscapeNameView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            mHolder.statisticsParamButton(0);
            mHolder.showSelectExtraParamLayout(0,landscapeNameView.getNameView(),
                    true);
        });
        //添加监听器，在参数选择界面显示的时候，能够随着布局变化而调整
        landscapeNameView.addOnLayoutChangeListener(((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (mParamView != null && mParamView.getVisibility() == VISIBLE) {
                mParamView.invalidate();
            }
        }));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetViewVisiablity();
        if (((h > 0) && (h != oldh)) ||
                ((w > 0) && (w != oldw))) {
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetViewVisiablity();
    }

    /**
     * Portrait shows the tabs, hides the detail view and name label, and gives the zoom-out button
     * half of mDip10 as right margin. Landscape hides the tabs with INVISIBLE, so they keep their
     * space under the detail view in the shared frame, shows the detail view and name label, and
     * drops the margin to 0. The visibility checks skip setting a state the view already has.
     */
    public void resetViewVisiablity() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTimeLayout.setVisibility(View.INVISIBLE);
            mTimeLayout.setVisibility(View.VISIBLE);
            if (mParamView.getVisibility() != View.GONE) {
                mParamView.setVisibility(View.GONE);
            }
            // The margin is changed on the existing layout params object in place.
            LayoutParams lp = (LayoutParams) mRightBtn.getLayoutParams();
            lp.rightMargin = mDip10 / 2;
            landscapeNameView.setVisibility(View.GONE);
        } else {
            if (mTimeLayout.getVisibility() != View.INVISIBLE) {
                mTimeLayout.setVisibility(View.INVISIBLE);
            }
            if (mParamView.getVisibility() != View.VISIBLE) {
                mParamView.setVisibility(View.VISIBLE);
            }
            LayoutParams lp = (LayoutParams) mRightBtn.getLayoutParams();
            lp.rightMargin = 0;
            landscapeNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a vertical stack of up arrow, list box and down arrow; only one arrow is shown at a
     * time, chosen in onClick from where the anchor sits on screen.
     */
    private void initMinutePeriodLayout(Context ctx) {
        Resources res = getResources();
        int arrowWidth = res.getDimensionPixelSize(R.dimen.dip12);
        int arrowOverlap = res.getDimensionPixelSize(R.dimen.dip2);

        mMinPeriodLayout = new LinearLayout(ctx);
        mMinPeriodLayout.setOrientation(LinearLayout.VERTICAL);
        mMinPeriodLayout.setGravity(Gravity.CENTER);
        mArrowUpImg = new ImageView(ctx);
        mArrowUpImg.setImageResource(mMinPopWindowUpArrowDrawableId);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(arrowWidth, mDip10);
        // The negative margin overlaps the arrow onto the list box by dip2, so no gap shows
        // between them.
        param.bottomMargin = -arrowOverlap;
        mMinPeriodLayout.addView(mArrowUpImg, param);

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(mMinPopWindowBgDrawableId);

        TextView view;
        for (int i = 0; i < mMinPeriodArray.length; i++) {
            view = new DzhNewTffTextView(ctx);
            view.getPaint().setFakeBoldText(true);
            view.setTextColor(mPopWindowTextColor);
            view.setTextSize(12.0F);
            view.setGravity(Gravity.CENTER);
            view.setText(mMinPeriodArray[i]);
            // Each item is 6.5 × mDip10 wide and 4 × mDip10 tall, e.g. mDip10 = 30 gives 195 × 120
            // px.
            param = new LinearLayout.LayoutParams(mDip10 * 6 + mDip10 / 2, mDip10 * 4);
            layout.addView(view, param);

            view.setOnClickListener(this);

            // The tag carries the period that onClick applies; this chain must follow
            // mMinPeriodArray's order.
            if (i == 0) {
                view.setTag(KLinePeriodType.PERIOD_MIN_1);
            } else if (i == 1) {
                view.setTag(KLinePeriodType.PERIOD_MIN_5);
            } else if (i == 2) {
                view.setTag(KLinePeriodType.PERIOD_MIN_15);
            } else if (i == 3) {
                view.setTag(KLinePeriodType.PERIOD_MIN_30);
            } else if (i == 4) {
                view.setTag(KLinePeriodType.PERIOD_MIN_60);
            } else if (i == 5) {
                view.setTag(KLinePeriodType.PERIOD_QUARTER);
            } else if (i == 6) {
                view.setTag(KLinePeriodType.PERIOD_YEAR);
            }

            // 添加分割线
            if (i < mMinPeriodArray.length - 1) {
                View v = new View(ctx);
                v.setBackgroundColor(mMinPopWindowDividerColor);
                param = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1);
                layout.addView(v, param);
            }
        }

        // The box height is exactly items × 4 × mDip10, so the 1 px dividers take space from the
        // items rather than growing the box.
        param = new LinearLayout.LayoutParams(mDip10 * 6 + mDip10 / 2, mDip10
                * (mMinPeriodArray.length * 4));
        mMinPeriodLayout.addView(layout, param);

        mArrowDownImg = new ImageView(ctx);
        mArrowDownImg.setImageResource(mMinPopWindowDownArrowDrawableId);
        param = new LinearLayout.LayoutParams(arrowWidth, mDip10);
        param.topMargin = -arrowOverlap;

        mMinPeriodLayout.addView(mArrowDownImg, param);

        // One extra mDip10 covers the single visible arrow: 7 × 4 + 1 = 29 units.
        mPopupHeight = mDip10 * (mMinPeriodArray.length * 4 + 1);
        mPopupWidth = mDip10 * 6 + mDip10 / 2;
        mPopup = new PopupWindow(mMinPeriodLayout);
        // Wrap content sizing plus a transparent background lets outside taps dismiss it, and
        // being focusable lets it take key events such as back.
        mPopup.setWidth(LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setFocusable(true);
    }

    /**
     * Shorthand that notifies the holder when the period changes or force is set.
     */
    private void initPeriodLayout(KLinePeriodType newperiodType, boolean force) {
        initPeriodLayout(newperiodType, force, true);
    }

    /**
     * Stores the new period, optionally tells the holder, then restyles. The more tab's text comes
     * from getMinuteText, and among the four tabs only the one from getSelectedTextView gets the
     * selected background, color and size 15, while the rest revert to normal. With callback
     * false, as doChangeLookFace passes, only the look changes.
     */
    private void initPeriodLayout(KLinePeriodType newperiodType, boolean force, boolean callback) {
        KLinePeriodType oldPeriodType = mPeriodType;
        mPeriodType = newperiodType;
        // Notifying only on change skips reloading the same period on repeat taps, unless force
        // asks for it; mHolder must already be set here.
        if (callback && (oldPeriodType != newperiodType || force)) {
            // 更改周期
            mHolder.changeKLinePeriod(mPeriodType);
        }

        String minuteText = getMinuteText(newperiodType);
        mMinuteView.setText(minuteText);
        TextView selectTxView = getSelectedTextView(newperiodType);
        for (TextView tab : list) {
            // Colors go on the tab's parent cell, because that cell, not the text, fills the tab
            // slot.
            ViewGroup v = (ViewGroup) tab.getParent();
            if (tab == selectTxView) {
                v.setBackgroundColor(mBottonSelectedBgColor);
                tab.setTextColor(mButtonSelectedTextColor);
                tab.setTextSize(SELECT_TEXT_SIZE);
            } else {
                v.setBackgroundColor(mButtonNormalBgColor);
                tab.setTextColor(mButtonTextColor);
                tab.setTextSize(NORMAL_TEXT_SZIE);
            }
        }

    }

    /**
     * Day, week and month map to their own tabs, and every popup period maps to the more tab.
     * PERIOD_HOUR_4 and PERIOD_YEAR_HALF have no tab and fall back to the day tab.
     */
    private TextView getSelectedTextView(@NonNull KLinePeriodType newperiodType) {
        TextView tx = mDayView;
        switch (newperiodType) {
            case PERIOD_DAY:
                tx = mDayView;
                break;
            case PERIOD_WEEK:
                tx = mWeekView;
                break;
            case PERIOD_MONTH:
                tx = mMonthView;
                break;
            case PERIOD_MIN_1:
            case PERIOD_MIN_5:
            case PERIOD_MIN_15:
            case PERIOD_MIN_30:
            case PERIOD_MIN_60:
            case PERIOD_QUARTER:
            case PERIOD_YEAR:
                tx = mMinuteView;
                break;
            case PERIOD_HOUR_4:
            case PERIOD_YEAR_HALF:
            default:
                break;
        }
        return tx;
    }

    /**
     * Gives the more tab's label: the popup entry's text for a popup period, otherwise the generic
     * label. For example, PERIOD_MIN_15 yields the same text as mMinPeriodArray[2].
     */
    private String getMinuteText(@NonNull KLinePeriodType newperiodType) {
        String minuteText = "更多";
        switch (newperiodType) {
            case PERIOD_DAY:
            case PERIOD_WEEK:
            case PERIOD_MONTH:
                minuteText = "更多";
                break;
            case PERIOD_MIN_1:
                minuteText = "1分钟";
                break;
            case PERIOD_MIN_5:
                minuteText = "5分钟";
                break;
            case PERIOD_MIN_15:
                minuteText = "15分钟";
                break;
            case PERIOD_MIN_30:
                minuteText = "30分钟";
                break;
            case PERIOD_MIN_60:
                minuteText = "60分钟";
                break;
            case PERIOD_QUARTER:
                minuteText = "季";
                break;
            case PERIOD_YEAR:
                minuteText = "年";
                break;
            default:
                break;
        }
        return minuteText;
    }

    /**
     * While scrolling, collapses the row to the day tab drawn selected, hiding the other texts and
     * clearing their cell backgrounds. Once scrolling ends it restores them, only if they were
     * hidden, and reapplies the styling for mPeriodType. Since the period is unchanged and force
     * is false, the holder is not notified again.
     */
    void changeStyle(boolean isScrolling) {
        if (isScrolling) {
            mDayView.setTextColor(mButtonSelectedTextColor);
            mDayViewLayout.setBackgroundColor(mBottonSelectedBgColor);
            mWeekView.setVisibility(View.GONE);
            mMonthView.setVisibility(View.GONE);
            mMinuteView.setVisibility(View.GONE);

            mWeekViewLayout.setBackgroundColor(mButtonNormalBgColor);
            mMonthViewLayout.setBackgroundColor(mButtonNormalBgColor);
            mMinuteViewLayout.setBackgroundColor(mButtonNormalBgColor);
        } else if (mWeekView.getVisibility() != View.VISIBLE) {
            mWeekView.setVisibility(View.VISIBLE);
            mMonthView.setVisibility(View.VISIBLE);
            mMinuteView.setVisibility(View.VISIBLE);
            initPeriodLayout(mPeriodType, false);
        }
    }

    /**
     * Numeric code of the current period, e.g. 7 for PERIOD_DAY.
     */
    public int getKLinePeriodValue() {
        return mPeriodType.getValue();
    }

    public KLinePeriodType getKLinePeriod() {
        return mPeriodType;
    }

    /**
     * 设置K线周期
     *
     * @param newKLinePeriod KLinePeriodType 周期
     */
    public void setKLinePeriodValue(KLinePeriodType newKLinePeriod, boolean force) {
        // Notifies the holder when the period differs or force is true.
        initPeriodLayout(newKLinePeriod, force);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v == mDayView || v == mWeekView || v == mMonthView || v == mMinuteView ||
                v == mDayViewLayout || v == mWeekViewLayout || v == mMonthViewLayout || v == mMinuteViewLayout) {
            if (v == mMinuteView || v == mMinuteViewLayout) {
                int[] locs = new int[2];
                // The anchor's screen y decides placement: if more than mPopupHeight lies above
                // it, the popup opens upward with the down arrow, otherwise downward with the up
                // arrow.
                mMinuteView.getLocationOnScreen(locs);
                // Opening the popup is reported with its own action id before it shows.
                Functions.statisticsUserAction(getStockCode(),1060);
                if (locs[1] > mPopupHeight) {
                    mArrowUpImg.setVisibility(View.GONE);
                    mArrowDownImg.setVisibility(View.VISIBLE);
                    // The x offset centers the popup on the tab, e.g. a 150 px tab and a 195 px
                    // popup give (150 − 195) / 2 = −22. The y offset of minus popup height minus
                    // tab height lifts the popup from below the tab to above it.
                    mPopup.showAsDropDown(mMinuteView, (mMinuteView.getWidth() - mPopupWidth) / 2,
                            -mPopupHeight - mMinuteView.getHeight());
                } else {
                    mArrowUpImg.setVisibility(View.VISIBLE);
                    mArrowDownImg.setVisibility(View.GONE);
                    mPopup.showAsDropDown(mMinuteView, (mMinuteView.getWidth() - mPopupWidth) / 2,
                            0);
                }
            } else if (v == mDayView || v == mDayViewLayout) {
                statistics(KLinePeriodType.PERIOD_DAY);
                initPeriodLayout(KLinePeriodType.PERIOD_DAY, false);
            } else if (v == mWeekView || v == mWeekViewLayout) {
                statistics(KLinePeriodType.PERIOD_WEEK);
                initPeriodLayout(KLinePeriodType.PERIOD_WEEK, false);
            } else if (v == mMonthView || v == mMonthViewLayout) {
                statistics(KLinePeriodType.PERIOD_MONTH);
                initPeriodLayout(KLinePeriodType.PERIOD_MONTH, false);
            }
        } else if (v instanceof TextView) {
            Object tag = v.getTag();
            // Untagged text views are ignored.
            if (tag != null) {
                KLinePeriodType newPeriodType = (KLinePeriodType) tag;
                statistics(newPeriodType);
                initPeriodLayout(newPeriodType, false);
                mPopup.dismiss();
            }
        }
    }

    /**
     * Also hands the holder to the detail view; call this before any tab tap or button touch.
     */
    public void setHolder(KChartContainer holder) {
        mHolder = holder;
        mParamView.setHolder(mHolder);
    }

    /**
     * Shows and redraws the detail view in landscape and hides it otherwise, based on the current
     * configuration.
     */
    public void setIndexDetailViewVisible(boolean visible) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mParamView.setVisibility(View.VISIBLE);
            mParamView.invalidate();
        } else {
            mParamView.setVisibility(View.GONE);
        }
    }

    public void setIndexDetailViewData(String[][] data, int[] type, IndicatorType indexType) {

    }

    public void setParamSettingData(String param) {


    }

    /**
     * A press on either zoom button starts the holder's continuous width change, and release or
     * cancel stops it. Returning true for these buttons consumes the press, so the later up or
     * cancel event reaches this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == mLeftBtn || v == mRightBtn) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (v == mLeftBtn) {
                    mHolder.autoEnlargeKLineWidth();
                } else if (v == mRightBtn) {
                    mHolder.autoReduceKLineWidth();
                }
            } else if (action == MotionEvent.ACTION_CANCEL ||
                    action == MotionEvent.ACTION_UP) {
                mHolder.cancelChangeKlineSize();
            }
            return true;
        }
        return false;
    }

    /**
     * Picks colors and drawable ids for the white scheme, or for any other scheme the dark one,
     * and sets this view's background. Views already built keep their old colors until
     * doChangeLookFace reapplies them.
     */
    private void readLookFaceColor(ColorScheme scheme) {
        if (scheme == ColorScheme.WHITE) {
            mParamViewBgColor = 0xFFF3F3F7;
            mButtonTextColor = 0xFF333333;
            mButtonSelectedTextColor = getResources().getColor(R.color.white_style_blue);
            mButtonNormalBgColor = getResources().getColor(R.color.white_style_gray5);
            mPopWindowTextColor = 0xFF333333;
            mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_white_bg;
            mMinPopWindowUpArrowDrawableId = R.drawable.icon_popup_arrow_white_style;
            mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down_white_style;
            mMinPopWindowDividerColor = 0xFFD6D6D6;
            setBackgroundResource(R.drawable.stock_chart_bg_white);

            //日周月选中时背景色也是变化的
            mBottonSelectedBgColor = 0xFFEAF1FF;
        } else {
            mParamViewBgColor = 0xFF2E3137;
            mButtonTextColor = 0xFFB1C0D6;
            mButtonSelectedTextColor = getResources().getColor(R.color.black_style_blue);
            mButtonNormalBgColor = 0;
            mPopWindowTextColor = 0xFFADADAD;
            mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
            mMinPopWindowUpArrowDrawableId = R.drawable.icon_popup_arrow;
            mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;
            mMinPopWindowDividerColor = 0xFF141821;
            setBackgroundResource(R.drawable.stock_chart_bg_black);
            mBottonSelectedBgColor = 0xFF1B2130;
        }

        // Null during init, which runs this before addLandscapeName creates the label.
        if (landscapeNameView != null) {
            landscapeNameView.changeLookFace(scheme);
        }
    }

    /**
     * Reads the scheme's colors, applies them to the built views and the popup, then passes the
     * scheme to the name label.
     */
    public void changeLookFace(ColorScheme scheme) {
        readLookFaceColor(scheme);
        doChangeLookFace();
        landscapeNameView.changeLookFace(scheme);
    }

    /**
     * Makes doChangeLookFace take the default period from the holder chain only on its first run.
     */
    private boolean initPeriod = false;

    /**
     * Reapplies colors to the existing views, then restyles the tabs without notifying the holder.
     * On the first run it uses the default period from the holder's holder chain when every link
     * and the result are non-null, otherwise mPeriodType. Finally it builds the popup again so its
     * items pick up the new colors.
     */
    private void doChangeLookFace() {
        mLeftBtn.setImageResource(mLeftButtonBackgroundDrawableId);
        mRightBtn.setImageResource(mRightButtonBackgroundDrawableId);
        mDayView.setTextColor(mButtonTextColor);
        mWeekView.setTextColor(mButtonTextColor);
        mMonthView.setTextColor(mButtonTextColor);

        mMinuteView.setTextColor(mButtonTextColor);
        mParamSettingData.setTextColor(mButtonTextColor);

        mMinuteView.setTriangleColor(mButtonTextColor);


        KLinePeriodType newPeriodType = mPeriodType;
        if (!initPeriod) {
            if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null) {
                KLinePeriodType temp = mHolder.getHolder().getHolder().getDefaultPeriod();
                if (temp != null) {
                    newPeriodType = temp;
                }
            }
            initPeriod = true;
        }
        initPeriodLayout(newPeriodType, false, false);

        initMinutePeriodLayout(mContext);
    }

    public ParamDetailView getParamView() {
        return mParamView;
    }

    public KChartContainer getHolder() {
        return mHolder;
    }

    public ParamNameView getLandscapeNameView() {
        return landscapeNameView;
    }

    /**
     * Null when no holder or data model is set.
     */
    private String getStockCode() {
        StockVo vo = null;
        if (mHolder != null) {
            vo = mHolder.getDataModel();
        }
        return vo != null ? vo.getCode() : null;
    }

    /**
     * Maps a period to a fixed action id and reports it with the stock code. Null, PERIOD_HOUR_4
     * and PERIOD_YEAR_HALF keep −1, so nothing is reported for them.
     */
    private void statistics(KLinePeriodType type) {
        int id = -1;
        if (type != null) {
            switch (type) {
                case PERIOD_DAY:
                    id = 21645;
                    break;
                case PERIOD_WEEK:
                    id = 21646;
                    break;
                case PERIOD_MONTH:
                    id = 21647;
                    break;
                case PERIOD_MIN_1:
                    id = 21648;
                    break;
                case PERIOD_MIN_5:
                    id = 21649;
                    break;
                case PERIOD_MIN_15:
                    id = 21650;
                    break;
                case PERIOD_MIN_30:
                    id = 21651;
                    break;
                case PERIOD_MIN_60:
                    id = 21652;
                    break;
                case PERIOD_QUARTER:
                    id = 21653;
                    break;
                case PERIOD_YEAR:
                    id = 21654;
                    break;
                case PERIOD_HOUR_4:
                case PERIOD_YEAR_HALF:
                default:
                    break;
            }
        }
        if (id > 0) {
            Functions.statisticsUserAction(getStockCode(), id);
        }
    }
}
