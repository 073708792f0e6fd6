/*
 * Shows a stock-cost panel: a cost-distribution chart stacked above one of four detail tables
 * (minute or K-line, each in a portrait and a landscape form), with a "go enable" overlay drawn on
 * top. setHolder fixes the chart type and hands the container to the matching children.
 * updateVisiable then picks the table from the chart type and screen orientation.
 * updateLayoutParams records a chart height and, after a 100 ms handler delay, gives the chart
 * that height and the visible table the rest. changeLookFace recolours every child for the white
 * or dark scheme, and touches go through a lazily created ClickGuard whose state ignoreClick
 * reports.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.ChartType;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockCostView extends RelativeLayout
{
    private LinearLayout mContentLayout;
    private StockCostDistributionView mDistributeView;
    private StockCostDetailsTable mCostDeatailsTable;
    private StockCostDetailsTableKline mCostDeatailsTableKline;
    private StockCostDetailsTableLand mCostDeatailsTableLand;
    private StockCostDetailsTableKlineLand mCostDeatailsTableKlineLand;

    private RelativeLayout mNoLimitLayout;
    private TextView mNoLimitTextView;
    private StockChartContainer mHolder;
    /**
     * Defaults to the minute chart until setHolder runs; it decides which table pair
     * updateVisiable, updateViewLayout and refresh use, and whether the overlay may appear.
     */
    StockChartContainer.ChartType mSwitchType = ChartType.MIN_CHART;

    /**
     * Created on the first touch event, so it stays null until the view has been touched.
     */
    private ClickGuard checker;

    /**
     * These four values are set only by changeLookFace and hold the current scheme's colours and
     * drawable resource ids.
     */
    private int mBgColor;
    private int mNoLimitTextColor;
    private int mNoLimitLayoutBg;
    private int mNoLimitTextBg;

    public StockCostView(Context context)
    {
        super(context);
        init(context);
    }

    public StockCostView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public StockCostView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context)
    {
        // 内容容器
        mContentLayout = new LinearLayout(context);
        // Children get height 0 and weight 1, so the visible ones split the height equally until
        // updateViewLayout assigns fixed heights; GONE tables take no space.
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        mDistributeView = new StockCostDistributionView(context);
        mContentLayout.addView(mDistributeView, param1);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        mCostDeatailsTable = new StockCostDetailsTable(context);
        mContentLayout.addView(mCostDeatailsTable, param2);

        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        mCostDeatailsTableLand = new StockCostDetailsTableLand(context);
        // Only the distribution chart and the portrait minute table start visible; updateVisiable
        // switches the tables later.
        mCostDeatailsTableLand.setVisibility(View.GONE);
        mContentLayout.addView(mCostDeatailsTableLand, param3);

        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        mCostDeatailsTableKline = new StockCostDetailsTableKline(context);
        mCostDeatailsTableKline.setVisibility(View.GONE);
        mContentLayout.addView(mCostDeatailsTableKline, param4);

        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        mCostDeatailsTableKlineLand = new StockCostDetailsTableKlineLand(context);
        mCostDeatailsTableKlineLand.setVisibility(View.GONE);
        mContentLayout.addView(mCostDeatailsTableKlineLand, param5);

        LayoutParams contentLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content goes in first so that the overlay, added later with MATCH_PARENT size, is
        // drawn over it and covers it completely.
        addView(mContentLayout, contentLayoutParam);
        // 成本分解请先开启
        mNoLimitLayout = new RelativeLayout(context);
        mNoLimitTextView = new TextView(context);

        mNoLimitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        mNoLimitTextView.setText("去开启");
        mNoLimitTextView.setGravity(Gravity.CENTER);
        LayoutParams param = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip85),
                getResources().getDimensionPixelOffset(R.dimen.dip25));
        param.addRule(CENTER_IN_PARENT);
        mNoLimitLayout.addView(mNoLimitTextView, param);
        LayoutParams noLimitLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The overlay starts hidden; only setVisibility(VISIBLE) can show it.
        mNoLimitLayout.setVisibility(View.GONE);
        addView(mNoLimitLayout, noLimitLayoutParam);
        mNoLimitTextView.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Logged in: the cost views are shown in the K-line container when one exists and
                // in the minute container. Otherwise a BrowserActivity is started with
                // COST_VIEW_OPEN_URL passed as the "nexturl" extra. Both paths use mHolder, which
                // setVisibility guarantees is set whenever the overlay can be seen.
                if (AppSettings.getInstance().checkLogin(true))
                {
                    if (mHolder.getKChartContainer() != null)
                    {
                        mHolder.getKChartContainer().setChengBenViewVisiable(VISIBLE);
                    }
                    mHolder.getMinChartContainer().changeCostViewVisiblity(VISIBLE, true);
                }
                else
                {
                    Intent it = new Intent();
                    Bundle b = new Bundle();
                    b.putString("nexturl", NetworkConfig.COST_VIEW_OPEN_URL);
                    it.putExtras(b);
                    it.setClass(mHolder.getHolder().getActivity(), BrowserActivity.class);
                    mHolder.getHolder().getActivity().startActivity(it);
                }
            }
        });

        // Applies the current scheme at construction, after every child exists, so none of the
        // null guards in changeLookFace are hit here.
        changeLookFace(AppSettings2.getInstance().getColorScheme());
    }

    @Override
    public void setVisibility(int visibility)
    {
        // The overlay is re-evaluated only when the view becomes visible; hiding the view leaves
        // the overlay state unchanged.
        if (visibility == View.VISIBLE)
        {// 可见，则判断是否未开通，如果未开通，则提示
            // The prompt shows only for the minute chart, after setHolder, and when isNoLimit
            // reports false; K-line panels never show it.
            if (mHolder != null && mSwitchType == ChartType.MIN_CHART
                    && !AppSettings.getInstance().isNoLimit())
            {
                mNoLimitLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mNoLimitLayout.setVisibility(View.GONE);
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Created without an explicit Looper, so messages run on the thread that constructed the view;
     * message 0 is the deferred relayout queued by updateLayoutParams.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    updateViewLayout();
                    break;
            }
        }
    };

    /**
     * Gives the chart height1 and the visible table of the active pair getHeight() minus height1.
     * For example, height1 = 300 and a view 800 high give the chart 300 and the table 500. Nothing
     * changes if either part is zero or negative, as before the first layout or when height1 is at
     * least the view height.
     */
    private void updateViewLayout()
    {
        int itemHeight = height1;
        int itemHeight2 = getHeight() - itemHeight;
        if ((itemHeight > 0)
                && (itemHeight2 > 0))
        {
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) mDistributeView.getLayoutParams();
            View view = mDistributeView;
            // The chart's params are also reapplied when they already match but the measured
            // height differs, which forces a fresh layout pass.
            if (param1.height != itemHeight
                    || view.getHeight() != itemHeight)
            {
                param1.height = itemHeight;
                mDistributeView.setLayoutParams(param1);
            }

            if (mSwitchType == ChartType.MIN_CHART)
            {
                // Only the table that is visible now is resized; its hidden partner keeps its old
                // params until it becomes visible and this runs again.
                if (mCostDeatailsTableLand.getVisibility() == View.VISIBLE)
                {
                    LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mCostDeatailsTableLand
                            .getLayoutParams();
                    if (param2.height != itemHeight2)
                    {
                        param2.height = itemHeight2;
                        mCostDeatailsTableLand.setLayoutParams(param2);
                    }
                }
                else
                {
                    LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mCostDeatailsTable.getLayoutParams();
                    if (param2.height != itemHeight2)
                    {
                        param2.height = itemHeight2;
                        mCostDeatailsTable.setLayoutParams(param2);
                    }
                }
            }
            else
            {
                if (mCostDeatailsTableKlineLand.getVisibility() == View.VISIBLE)
                {
                    LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mCostDeatailsTableKlineLand
                            .getLayoutParams();
                    if (param2.height != itemHeight2)
                    {
                        param2.height = itemHeight2;
                        mCostDeatailsTableKlineLand.setLayoutParams(param2);
                    }
                }
                else
                {
                    LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) mCostDeatailsTableKline
                            .getLayoutParams();
                    if (param2.height != itemHeight2)
                    {
                        param2.height = itemHeight2;
                        mCostDeatailsTableKline.setLayoutParams(param2);
                    }
                }
            }
        }
    }

    /**
     * Chart height from the last updateLayoutParams call; it is 0 until then, which makes
     * updateViewLayout a no-op.
     */
    int height1;

    public void updateLayoutParams(int itemHeight)
    {
        this.height1 = itemHeight;
        // Removing the pending message merges bursts of calls: only the height from the last call
        // within 100 ms is applied.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Any orientation other than portrait, including undefined, selects the landscape table. For
     * K-line charts the portrait minute table is also hidden, because it starts visible from init.
     */
    public void updateVisiable()
    {
        if (mSwitchType == ChartType.MIN_CHART)
        {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            {
                mCostDeatailsTable.setVisibility(GONE);
                mCostDeatailsTableLand.setVisibility(VISIBLE);
            }
            else
            {
                mCostDeatailsTable.setVisibility(VISIBLE);
                mCostDeatailsTableLand.setVisibility(GONE);
            }
        }
        else
        {
            mCostDeatailsTable.setVisibility(GONE);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            {
                mCostDeatailsTableKline.setVisibility(GONE);
                mCostDeatailsTableKlineLand.setVisibility(VISIBLE);
            }
            else
            {
                mCostDeatailsTableKline.setVisibility(VISIBLE);
                mCostDeatailsTableKlineLand.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reacts only to real, non-zero size changes; the first layout counts, since the old size
        // is 0.
        if ((h > 0 && h != oldh) || (w > 0 && w != oldw))
        {
            updateVisiable();
            if (mHolder != null)
            {
                // The container is asked to recompute the cost view height only when the height
                // changed; width-only changes just re-pick tables.
                if (h > 0 && h != oldh)
                {
                    mHolder.updateCostViewHeight();
                }
            }
        }
    }

    /**
     * Call this before relying on the overlay or its click handler. Only the table pair of the
     * given chart type receives the container; the distribution view receives both the container
     * and the type.
     */
    public void setHolder(StockChartContainer holder, StockChartContainer.ChartType switchType)
    {
        mHolder = holder;
        mSwitchType = switchType;
        updateVisiable();
        if (mSwitchType == ChartType.MIN_CHART)
        {
            mCostDeatailsTable.setHolder(holder);
            mCostDeatailsTableLand.setHolder(holder);
        }
        else
        {
            mCostDeatailsTableKline.setHolder(holder);
            mCostDeatailsTableKlineLand.setHolder(holder);
        }
        mDistributeView.setHolder(holder, switchType);
    }

    public void refresh()
    {
        // Both tables of the active pair are updated, visible or not, so an orientation change
        // shows already updated data.
        if (mSwitchType == ChartType.MIN_CHART)
        {
            mCostDeatailsTableLand.updataView();
            mCostDeatailsTable.updataView();
        }
        else
        {
            mCostDeatailsTableKlineLand.updataView();
            mCostDeatailsTableKline.updataView();
        }
        // postInvalidate lets refresh be called off the UI thread for the chart redraw.
        mDistributeView.postInvalidate();
    }

    public void changeLookFace(ColorScheme screenType)
    {
        // Any scheme other than WHITE gets the dark colours.
        if (screenType == ColorScheme.WHITE)
        {
            mBgColor = 0xffffffff;
            mNoLimitTextColor = 0xff3e6ac5;
            mNoLimitLayoutBg = R.drawable.stock_cost_nolimit_layout_bg_white;
            mNoLimitTextBg = R.drawable.stock_cost_nolimit_text_bg_white;
        }
        else
        {
            mNoLimitTextColor = 0xff3a83d7;
            mBgColor = 0xff262834;
            mNoLimitLayoutBg = R.drawable.stock_cost_nolimit_layout_bg_black;
            mNoLimitTextBg = R.drawable.stock_cost_nolimit_text_bg_black;
        }

        setBackgroundColor(mBgColor);
        // The null guards cover a call made before init has created the children.
        if (mNoLimitLayout != null)
        {
            mNoLimitLayout.setBackgroundResource(mNoLimitLayoutBg);
        }

        if (mNoLimitTextView != null)
        {
            mNoLimitTextView.setBackgroundResource(mNoLimitTextBg);
            mNoLimitTextView.setTextColor(mNoLimitTextColor);
        }
        if (mCostDeatailsTable != null)
        {
            mCostDeatailsTable.initColor(screenType);
        }
        if (mCostDeatailsTableLand!= null)
        {
            mCostDeatailsTableLand.initColor(screenType);
        }
        if (mCostDeatailsTableKline != null)
        {
            mCostDeatailsTableKline.initColor(screenType);
        }
        if (mCostDeatailsTableKlineLand != null)
        {
            mCostDeatailsTableKlineLand.initColor(screenType);
        }
        if (mDistributeView != null)
        {
            mDistributeView.initColor(screenType);
        }
    }

    public void setTitleHeight(int height)
    {
        mDistributeView.setTitleHeight(height);
    }

    /**
     * The parameter is compared with the orientation constants; only landscape schedules a content
     * relayout 100 ms later, and other values do nothing.
     */
    public void onConfigurationChanged(int revise)
    {
        if (revise == Configuration.ORIENTATION_LANDSCAPE)
        {
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mContentLayout.requestLayout();
                }
            }, 100);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Logs the measured height under the "DebugHeight" tag; measuring itself is left to
        // RelativeLayout.
        Functions.Log("DebugHeight", "onMeasure height=" + getMeasuredHeight());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        // Logs the requested height after the params are applied, to trace the heights set from
        // outside.
        Functions.Log("DebugHeight", "setLayoutParams height=" + params.height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch is passed to the guard before normal handling, and super's result is
        // returned unchanged, so the guard only observes the gesture.
        if (checker == null)
            checker = new ClickGuard(this);
        checker.handleTouch(event);
        return super.onTouchEvent(event);
    }

    // 触摸判定为非点击时忽略点击
    boolean ignoreClick()
    {
        // Returns false until the first touch has created the guard.
        if (checker != null)
            return checker.isIgnoringClick();
        return false;
    }
}
