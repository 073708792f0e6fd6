/*
 * Vertical stack of ParamItemView rows under a K-line chart, one row for each indicator that
 * IndicatorManager lists. setHolder must run first. It stores the KChartContainer that height
 * lookups and updates read, subscribes to indicator changes through a weak reference, and adds the
 * first row. On each change, updateItems adds rows until they match the indicators, hides surplus
 * rows instead of removing them, and rebinds the rest; updateLayoutParam then sets row heights for
 * the orientation. resetView, resetMaxValue and the period and DDE methods walk the rows and
 * forward redraw or data calls to each row's chart views.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.KChartAbsView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class KParamGroup extends LinearLayout {

    /**
     * Set by setHolder. getItemHight and updateItems read it without a null check, so both need
     * setHolder to have run.
     */
    private KChartContainer mHolder;
    /**
     * Read only when a row is created. Set it before setHolder; rows that already exist keep the
     * old distance.
     */
    private int rightDistance;
    /**
     * Colour scheme given to rows when they are created or shown again. It starts from the app
     * settings and follows changeLookFace.
     */
    private ColorScheme lookFace;

    public KParamGroup(Context context) {
        super(context);
        init();
    }

    public KParamGroup(Context context,
                       AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KParamGroup(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KParamGroup(Context context, AttributeSet attrs,
                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sets the height to one item height per non-GONE row and keeps the parent's mode.
        // Example: 3 visible rows at 120 px → 360 px. Without a holder, or when the group is not
        // visible, the normal measure applies.
        if (mHolder != null && getVisibility() == VISIBLE) {
            int len = getChildCount();
            int number = 0;
            for (int i = 0; i < len; i++) {
                View view = getChildAt(i);
                int hide = view.getVisibility();
                if (hide != GONE) {
                    number++;
                }
            }
            int ma = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getItemHight() * number, ma);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs 100 ms later on the view's queue. In landscape, if the laid-out height differs from
        // the measured one, the parent is asked to lay out again; the rows are then refreshed.
        postDelayed(() -> {
            ViewParent parent = getParent();
            if (KParamGroup.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && KParamGroup.this.getHeight() != KParamGroup.this.getMeasuredHeight()
                    && parent != null) {
                parent.requestLayout();
            }
            updateItems();
        }, 100);
    }

    private int getItemHight() {
        // Row height for the current orientation, as the holder reports it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return this.mHolder.getLandscapeKParamItemHeight();
        }
        return this.mHolder.getKParamItemHeight();
    }


    /**
     * Gives the top offset of row index by sharing the current height evenly among non-GONE rows.
     * Example: height 300, 3 visible rows, index 1 → 300*1/3 = 100. An index at or past the
     * visible count returns the full height, which also covers index 0 when no row is visible.
     */
    public int getItemHeight(int index) {

        int len = getChildCount();
        int childNum = 0;
        for (int i = 0; i < len; i++) {
            View view = getChildAt(i);
            int hide = view.getVisibility();
            if (hide != GONE) {
                childNum++;
            }
        }
        if (index >= childNum) {
            return getHeight();
        }
        return getHeight() * index / childNum;
    }

    /**
     * Creates a row bound to the holder with this index and the current right distance, colours
     * it, and appends it at the orientation's item height.
     */
    private void addItem(int index) {
        ParamItemView itemView = new ParamItemView(getContext());
        itemView.init(mHolder, index, this.rightDistance);
        itemView.changeLookFace(lookFace);//设置背景颜色
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHight());
        addView(itemView, params);
    }

    /**
     * 设置窗口间距
     */
    public void setRightDistance(int distance) {
        this.rightDistance = distance;
    }

    public void setHolder(KChartContainer mHolder) {
        setOrientation(LinearLayout.VERTICAL);
        this.mHolder = mHolder;
        // The callback reaches the group only through a weak reference, so the callback itself
        // does not keep the group alive; once the group is collected, it returns without work.
        // Each call registers one more listener and appends one more row created with index 0.
        final WeakReference<KParamGroup> groupRef = new WeakReference<>(this);
        IndicatorManager.getInstance().addListener((oldIndicators, newIndicators) -> {
            KParamGroup group = groupRef.get();
            if (group == null) {
                return;
            }
            // Hidden groups skip the refresh. The order is: the holder's current index data, then
            // the rows, then the max and min of the SECOND and THIRD group series.
            if (group.getVisibility() == View.VISIBLE) {
                if (group.mHolder != null) {
                    group.mHolder.updateCurrentIndexData();
                }
                group.update();
                group.resetMaxValue(IndicatorType2.SECOND_INDEX, IndicatorType2.THIRD_INDEX);
            }
        });
        addItem(0);
    }

    private void init() {
        this.lookFace = AppSettings2.getInstance().getLookFace();
    }

    public void update() {
        updateItems();
        updateLayoutParam(getResources().getConfiguration().orientation);
    }

    private void updateItems() {

        // Does nothing until the holder has a data model.
        if (mHolder.getDataModel() != null) {
            List<IndicatorType> paramList = IndicatorManager.getInstance().getIndicators();
            int size = paramList.size();
            int childCount = this.getChildCount();
            // Adds rows until there is one per indicator; rows are never removed. Example: 4 rows
            // and 2 indicators → rows 2 and 3 become GONE and rows 0 and 1 are rebound.
            while (childCount < size) {
                this.addItem(this.getChildCount());
                childCount = this.getChildCount();
            }
            childCount = this.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View view = this.getChildAt(i);
                if (i >= size) {
                    view.setVisibility(View.GONE);
                    continue;
                }
                IndicatorType param = paramList.get(i);
                if (view instanceof ParamItemView) {
                    this.updateItem(view, param);
                }
            }
        }
    }

    private void updateItem(View view, IndicatorType param) {
        // A row that was not visible is shown and recoloured with the current scheme. Rows that
        // were already visible only get the new indicator.
        boolean reset = false;
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            reset = true;
        }

        ParamItemView itemView = (ParamItemView) view;
        itemView.update(param);
        if (reset) {
            itemView.changeLookFace(lookFace);//设置背景颜色
        }

    }

    /**
     * 基于当前屏幕方向， 更新参数行的布局高度
     */
    public void updateLayoutParam(int orientation) {
        // Row 0 always takes the orientation's item height; in landscape the other rows take the
        // holder's landscape bottom-row height. The LayoutParams are changed in place and take
        // effect through the parent's requestLayout, which needs the group to be attached.
        int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            LayoutParams param = (LayoutParams) view.getLayoutParams();
            if (i == 0 || orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.height = this.getItemHight();
            } else {
                param.height = this.mHolder.getLandscapeBottomParamItemHeight();
            }
        }

        this.getParent().requestLayout();
    }

    /**
     * 重置series的最大最小值
     */
    public void resetMaxValue(IndicatorType2... indicatorGroups) {
        // Resets the max and min of each listed group's view in every row, GONE rows included.
        if (indicatorGroups != null && indicatorGroups.length != 0) {
            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                View view = this.getChildAt(i);
                IndicatorType2[] arrKParamIndex = indicatorGroups;
                int kParamIndex = indicatorGroups.length;

                for (int n = 0; n < kParamIndex; ++n) {
                    IndicatorType2 group = arrKParamIndex[n];
                    KChartAbsView paramView = this.getParamView(view, group);
                    if (paramView != null) {
                        paramView.resetMaxMinValue();
                    }
                }
            }
        }
    }

    private void updateDetail(View view, boolean post) {
        ParamItemView itemView = (ParamItemView) view;
        itemView.updateDetail(post);

    }

    /**
     * Casts the row to ParamItemView, which every row added by addItem is. It returns null when
     * the row has no view for that group.
     */
    private KChartAbsView getParamView(View view, IndicatorType2 e) {
        ParamItemView itemView = (ParamItemView) view;
        return itemView.getParamView(e);

    }

    /**
     * Redraws on the calling thread. For each visible row and each listed group, it invalidates
     * that group's view and refreshes the row's detail, so the detail is refreshed once per group.
     */
    public void resetView(IndicatorType2... indicatorGrousp) {
        if (indicatorGrousp != null && indicatorGrousp.length != 0) {
            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                View view = this.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    IndicatorType2[] arrKParamIndex = indicatorGrousp;
                    int kParamIndex = indicatorGrousp.length;

                    for (int n = 0; n < kParamIndex; ++n) {
                        IndicatorType2 group = arrKParamIndex[n];
                        KChartAbsView paramView = this.getParamView(view, group);
                        if (paramView != null) {
                            paramView.invalidate();
                        }

                        this.updateDetail(view, false);
                    }
                }
            }
        }
    }

    /**
     * Acts only on rows whose current indicator is one of params. It checks the row's SECOND_INDEX
     * view, or its THIRD_INDEX view when there is no second one. post true uses postInvalidate,
     * which may be called off the UI thread; otherwise invalidate is used. The loop stops at the
     * first match, so each row is redrawn once.
     */
    public void resetView(boolean post, IndicatorType... params) {
        if (params != null && params.length != 0) {
            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                View view = this.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    KChartAbsView second = this.getParamView(view, IndicatorType2.SECOND_INDEX);
                    KChartAbsView third = second == null ? this.getParamView(view, IndicatorType2.THIRD_INDEX) : second;
                    if (third != null) {
                        IndicatorType currentParam = third.getKParam();
                        IndicatorType[] arrParam = params;
                        int paramNum = params.length;

                        for (int n = 0; n < paramNum; ++n) {
                            IndicatorType param = arrParam[n];
                            if (currentParam == param) {
                                this.updateDetail(view, post);
                                if (post) {
                                    third.postInvalidate();
                                } else {
                                    third.invalidate();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Like the group overload above, except that post chooses postInvalidate or invalidate. The
     * row's detail is refreshed even when the group has no view in that row.
     */
    public void resetView(boolean post, IndicatorType2... indicatorGroups) {
        if (indicatorGroups != null && indicatorGroups.length != 0) {
            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                View view = this.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    IndicatorType2[] arrIndicatorType2 = indicatorGroups;
                    int indicatorType2Num = indicatorGroups.length;

                    for (int n = 0; n < indicatorType2Num; ++n) {
                        IndicatorType2 group = arrIndicatorType2[n];
                        KChartAbsView paramView = this.getParamView(view, group);
                        this.updateDetail(view, post);
                        if (paramView != null) {
                            if (post) {
                                paramView.postInvalidate();
                            } else {
                                paramView.invalidate();
                            }
                        }
                    }
                }
            }
        }
    }

    public void changeLookFace(ColorScheme scheme) {
        // Stores the scheme so rows created or shown later use it, then recolours every existing
        // row, hidden ones included.
        lookFace = scheme;

        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View v = this.getChildAt(i);
            if (v instanceof ParamItemView) {
                ParamItemView itemView = (ParamItemView) v;
                itemView.changeLookFace(scheme);
            }
        }
    }

    public void setAlwaysWhiteStyle(boolean isAlwaysWhite) {
        // Not stored, so only rows that exist now get this style.
        int count = this.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = getChildAt(i);
            if (v instanceof ParamItemView) {
                ParamItemView itemView = (ParamItemView) v;
                itemView.setAlwaysWhiteStyle(isAlwaysWhite);
            }
        }
    }

    //更新DDE周期
    public void updateViewByPeriod(KChartMiddleLayout.KLinePeriodType period) {
        // Only visible rows whose THIRD_INDEX view is a KChartDDEView get the new period.
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = this.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                KChartAbsView paramView = this.getParamView(view, IndicatorType2.THIRD_INDEX);
                if (paramView instanceof KChartDDEView) {
                    KChartDDEView ddeView = (KChartDDEView) paramView;
                    ddeView.updateViewByPeriod(period);
                }
            }
        }
    }

    /**
     * Same walk as updateViewByPeriod, passing the DDE model instead.
     */
    public void updateViewByDDEModel(KChartDDEView.DDEModel model) {
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = this.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                KChartAbsView paramView = this.getParamView(view, IndicatorType2.THIRD_INDEX);
                if (paramView instanceof KChartDDEView) {
                    KChartDDEView ddeView = (KChartDDEView) paramView;
                    ddeView.updateViewByDDEModel(model);
                }
            }
        }
    }

}
