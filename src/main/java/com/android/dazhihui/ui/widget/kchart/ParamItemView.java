/*
 * Builds one indicator bar of the K-line chart. It has a detail strip on top and, below it, a
 * layout stacking a KChartParamView and a KChartDDEView; update shows one of the two according to
 * the indicator's group. It also has a clickable name button and, at position 1, a button that
 * requests landscape. init must run before update or any name-text path, since those read holder
 * and position. In both update and onConfigurationChanged, the name and details are hidden in
 * landscape at position 0; there the holder's middle layout shows them instead.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.KChartAbsView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/** K线图中单个指标栏的容器：指标图、名称按钮和数值详情 **/
public class ParamItemView extends RelativeLayout {
    /**
     * Holds paramView and ddeView filling it, plus the orientation button; resetParams replaces
     * its layout params.
     */
    private RelativeLayout bottomLayout;
    private KChartParamView paramView;
    private KChartDDEView ddeView;
    private ParamNameView nameView;
    private ParamDetailView detailView;

    private KChartContainer holder;
    private int position;

    private ColorScheme lookFace;
    private IndicatorType param;

    /**
     * Fixed height of detailView, read from dip19 once in addTopDetailView.
     */
    private int portraitDetailHeight;
    private ImageView imageView;

    public ParamItemView(@NonNull Context context) {
        super(context);

        // Created first because addParamView and addDdeView add into it and addTopDetailView
        // attaches it. addNameView runs last, so the name button is the last child and draws above
        // the others.
        bottomLayout = new RelativeLayout(getContext());
        addParamView();
        addDdeView();
        addTopDetailView();
        addNameView();
    }

    /**
     * 初始化方法
     *
     * @param view         Container View
     * @param p            这个View所代表的指标在K线图中的位置
     * @param rightDiatas  画布相对于整个K线图View右侧的距离
     */
    void init(@NonNull KChartContainer view, int p, int rightDiatas) {
        holder = view;
        position = p;

        paramView.setHolder(view);
        paramView.setPosition(p);
        paramView.setRightDistance(rightDiatas);

        ddeView.setHolder(view);
        ddeView.setPosition(p);
        ddeView.setRightDistance(rightDiatas);

        detailView.setHolder(view);

        // Details are hidden here in portrait or at position 0. A later update makes them visible
        // again unless it is landscape at position 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || p == 0) {
            detailView.setVisibility(GONE);
        }
        initChangeOrientationImage();
        // Applies the layout for the current configuration. resetParams also calls
        // initChangeOrientationImage, which does nothing once imageView exists.
        resetParams(getResources().getConfiguration());
    }

    /**
     * 初始化切换方向按钮
     *
     * 第3栏的时候添加切换横竖屏按钮
     */
    private void initChangeOrientationImage() {
        // 第3栏的时候添加切换横竖屏按钮
        if ((position == 1) && (imageView == null)) {
            imageView = new ImageView(getContext());
            int padding = getResources().getDimensionPixelSize(R.dimen.dip5);
            // The button is a square six times the padding: dip5 padding gives a 30dip button with
            // a 20dip content area.
            int contentSize = padding * 6;
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(contentSize, contentSize);
            pm.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            imageView.setPadding(padding, padding, padding, padding);
            bottomLayout.addView(imageView, pm);
            // The button only requests landscape, so it starts hidden when already landscape;
            // onConfigurationChanged toggles it afterwards.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageView.setVisibility(GONE);
            }

            imageView.setOnClickListener(v -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Records a usage event with the stock code only when a data model exists; the
                // orientation request does not depend on it.
                StockVo stockVo = holder.getDataModel();
                if (stockVo != null)
                    Functions.statisticsUserAction(stockVo.getCode(), 20380);

                StockChartContainer stockChartContainer = holder.getHolder();
                StockChartFragment stockChartFragment = stockChartContainer != null ? stockChartContainer.getHolder() : null;
                // Stops when the container or fragment is missing or the fragment is not attached,
                // so no request is sent through a detached fragment.
                if (stockChartFragment == null || !stockChartFragment.isAdded() || stockChartFragment.isDetached())
                    return;

                FragmentActivity activity = stockChartFragment.getActivity();
                if (activity == null || activity.isFinishing())
                    return;

                // 切换屏幕到横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            });
        }
    }

    /**
     * 初始化组件位置
     *
     * @param p 参数
     */
    void update(@NonNull IndicatorType p) {
        param = p;
        // SECOND_INDEX shows paramView and THIRD_INDEX shows ddeView; any other group leaves both
        // visibilities unchanged. getParamView relies on this visibility to return the active
        // chart.
        if (param.group == IndicatorType2.SECOND_INDEX) {
            paramView.setVisibility(VISIBLE);
            paramView.postInvalidate();

            ddeView.setVisibility(GONE);

            paramView.setMode(param.getKIndex());
        } else if (param.group == IndicatorType2.THIRD_INDEX) {
            ddeView.setVisibility(VISIBLE);
            ddeView.postInvalidate();

            paramView.setVisibility(GONE);

            ddeView.setDDEModel(param.getDDEModel());
        }

        // Same rule as onConfigurationChanged: landscape at position 0 hides the local name and
        // details.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && position == 0) {
            nameView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
        }
        // 数据
        getDetailView().refreshIfNeed(p);
        // 名字
        setNameText(nameView, param);
    }

    /**
     * With true, the redraw is posted and works from any thread; with false, invalidate is called
     * directly and must run on the UI thread. A null or hidden detail view is skipped.
     */
    void updateDetail(boolean postInvalidate) {
        if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
            if (!postInvalidate) {
                detailView.invalidate();
            } else {
                detailView.postInvalidate();
            }
        }
    }

    @Nullable
    KChartAbsView getParamView(@NonNull IndicatorType2 indexAt) {
        KChartAbsView view = null;
        if (indexAt == IndicatorType2.SECOND_INDEX) {
            view = paramView;
        } else if (indexAt == IndicatorType2.THIRD_INDEX) {
            view = ddeView;
        }

        return view == null || view.getVisibility() != View.VISIBLE ? null : view;
    }

    /**
     * The button icon uses the white variant only for WHITE; any other scheme gets the black
     * variant.
     */
    void changeLookFace(ColorScheme isBlack) {
        lookFace = isBlack;

        paramView.changeLookFace(lookFace);
        ddeView.changeLookFace(lookFace);

        if (nameView != null)
            nameView.changeLookFace(lookFace);

        if (imageView != null) {
            imageView.setImageResource(isBlack == ColorScheme.WHITE ? R.drawable.icon_change_orientation_white : R.drawable.icon_change_orientation_black);
        }
    }

    void setAlwaysWhiteStyle(boolean b) {
        paramView.setAlwaysWhiteStyle(b);
        ddeView.setAlwaysWhiteStyle(b);
    }

    /**
     * Both orientations return the same value: the name button's right edge, or 0 while it is
     * hidden.
     */
    public int getPortraitSettingLayoutPosition() {
        return getLandscapeSettingLayoutPosition();
    }

    public int getLandscapeSettingLayoutPosition() {
        return nameView.getRightPosition();
    }

    /**
     * Starts at 0, which matches no real orientation, so the first configuration change always
     * redraws the visible chart.
     */
    private int lastOrientation;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        resetParams(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && position == 0) {
            nameView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
        }
        if (param != null) {
            setNameText(nameView, param);
        }

        // Charts are redrawn only when the orientation actually changed, not on other
        // configuration changes.
        if (lastOrientation != newConfig.orientation) {
            if (paramView.getVisibility() == View.VISIBLE) {
                paramView.invalidate();
            }
            if (ddeView.getVisibility() == View.VISIBLE) {
                ddeView.invalidate();
            }
        }

        if (imageView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        lastOrientation = newConfig.orientation;
    }

    /**
     * Chooses between two layouts. In landscape or with the non-compact setting, the lower layout
     * sits below detailView and the button is vertically centred. In compact portrait, the lower
     * layout fills this view from a 1dip top margin without the BELOW rule, so it overlaps the
     * detail strip, and the button sits at the bottom with a padding-sized margin.
     */
    private void resetParams(Configuration newConfig) {
        initChangeOrientationImage();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || !AppSettings2.getInstance().isCompactParamLayout()) {
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.BELOW, detailView.getId());
            bottomLayout.setLayoutParams(p);
            if (imageView != null) {
                int padding = getResources().getDimensionPixelSize(R.dimen.dip5);
                int contentSize = padding * 6;
                RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(contentSize, contentSize);
                pm.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                imageView.setLayoutParams(pm);
            }
        } else {
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            p.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip1);
            bottomLayout.setLayoutParams(p);
            if (imageView != null) {
                int padding = getResources().getDimensionPixelSize(R.dimen.dip5);
                int contentSize = padding * 6;
                RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(contentSize, contentSize);
                pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                pm.bottomMargin = padding;
                imageView.setLayoutParams(pm);

            }
        }
    }

    private void addTopDetailView() {
        Resources resources = getResources();
        portraitDetailHeight = resources.getDimensionPixelOffset(R.dimen.dip19);
        detailView = new ParamDetailView(getContext());

        int margin = resources.getDimensionPixelOffset(R.dimen.dip4);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, portraitDetailHeight);
        // The top margin is half of dip4, the same offset addNameView gives the name button, so
        // both start on one line.
        p.topMargin = margin / 2;
        // The id comes from hashCode so that bottomLayout's BELOW rule, added just below, can
        // point at detailView before detailView itself is added.
        detailView.setId(detailView.hashCode());

        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomParams.addRule(RelativeLayout.BELOW, detailView.getId());
        // bottomLayout is added before detailView, so detailView draws above it where the two
        // overlap in compact mode.
        addView(bottomLayout, bottomParams);

        addView(detailView, p);
    }

    private void addDdeView() {
        ddeView = new KChartDDEView(getContext());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomLayout.addView(ddeView, p);
    }

    private void addParamView() {
        paramView = new KChartParamView(getContext());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomLayout.addView(paramView, p);
    }

    private void addNameView() {

        if (nameView != null) {
            return;
        }

        Resources resources = getResources();
        int rightMargin = resources.getDimensionPixelOffset(R.dimen.dip4);

        nameView = new ParamNameView(getContext());
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is half of dip4. The padding is that half on the right and three times
        // dip4 at the bottom: 4dip gives 2dip and 12dip, which enlarges the clickable area below
        // the label.
        p.topMargin = rightMargin / 2;
        addView(nameView, p);

        nameView.setPadding(0, 0, p.topMargin, rightMargin * 3);

        nameView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Both orientations first record the button statistic. Landscape then opens the
            // holder's extra-parameter selector, anchored at the name layout, and returns;
            // portrait asks the fragment to show its sort window for this position.
            if (ParamItemView.this.holder != null) {
                ParamItemView.this.holder.statisticsParamButton(position);
                if (ParamItemView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ParamItemView.this.holder.showSelectExtraParamLayout(position, nameView.getNameView());
                    return;
                }
                StockChartContainer stockChartContainer = ParamItemView.this.holder.getHolder();
                StockChartFragment stockChartFragment = stockChartContainer != null ? stockChartContainer.getHolder() : null;
                if (stockChartFragment != null) {
                    stockChartFragment.showSortWindow(position);
                }
            }
        });

        // Called from the constructor, lookFace is still null here, so the non-WHITE styling
        // applies until changeLookFace runs.
        nameView.changeLookFace(lookFace);
        // 名字布局变化时重绘详情
        nameView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
                detailView.invalidate();
            }
        });
    }

    public void refreshDetails(String[][] data, int[] color) {
        refreshDetails(data, color, false);
    }

    /**
     * 设置数据
     *
     * @param data  数据
     * @param color 颜色
     */
    public void refreshDetails(String[][] data, int[] color, boolean postInvalidate) {
        // In landscape at position 0 the target comes from getDetailView: the middle layout's
        // detail view, or detailView if there is no middle layout. Otherwise the target is
        // detailView, but only while the name button is visible. With no target the data is
        // dropped.
        ParamDetailView view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && position == 0) {
            view = getDetailView();
        } else if (nameView != null && nameView.getVisibility() == View.VISIBLE) {
            view = detailView;
        }

        if (view != null)
            view.setDetails(data, color, param, postInvalidate);
    }

    /**
     * Picks the target the same way as refreshDetails, for a single mark and label.
     */
    public void refreshDetail(String mark, String label) {
        ParamDetailView view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && position == 0) {
            view = getDetailView();
        } else if (nameView != null && nameView.getVisibility() == View.VISIBLE) {
            view = detailView;
        }

        if (view != null)
            view.setDetail(mark, label, param);
    }

    /**
     * In landscape at position 0 with a middle layout, this also writes the landscape name text
     * and returns the middle layout's detail view. Otherwise it returns the local detailView.
     * Needs holder set by init.
     */
    private ParamDetailView getDetailView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && position == 0) {
            KChartMiddleLayout mLayout = holder.getMiddleLayout();
            if (mLayout != null) {
                setNameText(mLayout.getLandscapeNameView(), param);
                return mLayout.getParamView();
            }
        }
        return detailView;
    }

    public KChartContainer getHolder(){
        return holder;
    }

    /**
     * A null param clears the text. Otherwise the label is param's own, unless param is an overlay
     * whose VIP rule's canShow is false. In that case it shows the label of IndicatorManager's
     * indicator at this position.
     */
    private void setNameText(ParamNameView view, IndicatorType param) {
        if (param == null) {
            view.setText("");
            return;
        }

        String label;
        StockVo stockVo = holder.getDataModel();
        if (!param.overlay || IndexRules.getVipIndicator(param).canShow(stockVo, holder)) {
            label = param.label;
        } else {
            IndicatorType indicatorType = IndicatorManager.getInstance().getIndicatorAtIndex(position);
            label = indicatorType.label;
        }
        view.setText(label);
    }
}
