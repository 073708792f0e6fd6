package com.android.dazhihui.ui.screen.stock;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;

/**
 * Chart page fragment. This part builds the one-time guide popups shown over the minute chart and
 * K-line chart.
 */
public class StockChartFragment extends BaseFragment implements OnClickListener,
        LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
        FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener
        , StockChartPager.PagerListener, PullToRefreshBase.e {
    private StockVo mStockVo;
    private int mPageCount = 0;

    private StockChartStyle style = StockChartStyle.getDefaultStyle();
    private View mRootView;
    private StockRefreshViewPager refreshStockChartPager;
    private StockChartContainer mCurrentContainer;

    /**
     * mTipPopupWindow       主图页面引导提示pop
     */
    private FixedPopupWindow mTipPopupWindow;
    private TextView close;

    private enum ResumeStopState {RESUME, STOP}

    /**
     * 显示引导图
     */
    public void showTheTipsPop(int type) {
        Activity activity = getActivity();
        if (activity == null || getActivity().isFinishing()) {
            return;
        }
        //仅在竖屏时显示引导图
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!style.showGuideDialog) {
                return;
            }

            //在IM聊天中，消息面板上移聊天窗口隐藏的状态下，不需要显示弹出窗口
            if (getActivity() instanceof IMTeamMessageActivity) {
                boolean isNotShowPop = false;
                ViewParent parent = null;
                if (mRootView != null) {
                    parent = mRootView.getParent();
                }
                // A non-zero translationY on the parent means the IM message panel has pushed the
                // chart away, so the guide would float over hidden content.
                if (parent instanceof View && ((View) parent).getTranslationY() != 0) {
                    isNotShowPop = true;
                }
                if (isNotShowPop) {
                    return;
                }
            }

            try {
                Context context = activity;

                // The "seen" flags for most types are kept here. Types 3, 10, 11 and 12 treat a
                // default of false as "not yet shown" and write true after showing. Types 14 to 23
                // treat a default of true as "still to show" and write false. Keep that polarity
                // when you add a key.
                SharedPreferences preferences = context.getSharedPreferences(
                        "DzhStockChartTips", Context.MODE_PRIVATE);

                if (mTipPopupWindow == null) {
                    initTipPopupWindow();
                }

                // Only one guide is on screen at a time. The chained calls made from click
                // handlers run after dismiss(), so they get past this check.
                if (mTipPopupWindow.isShowing()) {
                    return;
                }

                // The same window is reused for every type, and some branches switch outside touch
                // off, drop the background, install a touch interceptor or set wrap layout mode.
                // These lines put those settings back to their defaults before each new type, so
                // one tip does not inherit another's touch handling.
                mTipPopupWindow.setOutsideTouchable(true);
                mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mTipPopupWindow.setTouchInterceptor(null);

                // Zero for both sizes lets the explicit setWidth/setHeight calls below take
                // effect, in place of the wrap mode that the later branches set.
                mTipPopupWindow.setWindowLayoutMode(0, 0);
                mTipPopupWindow.setType(type);

                RelativeLayout relativeLayout = new RelativeLayout(context);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                ImageView imageView = new ImageView(context);
                // Only shown when the detail view holds trade-queue data; otherwise the call does
                // nothing at all.
                if (type == 3) {// 3.闪电图介绍
                    if (mCurrentContainer != null
                            && mCurrentContainer.getMinChartContainer() != null
                            && mCurrentContainer.getMinChartContainer().getDetailSwitchView() != null
                            && mCurrentContainer.getMinChartContainer().getDetailSwitchView().isTradeQueueData()) {
                        boolean isfastdeal = preferences.getBoolean("showFastDeal", false);
                        if (isfastdeal) {
                            // 已显示过引导,不显示弹出框
                            return;
                        }

                        ImageView imageViewTop = new ImageView(context);
                        imageViewTop.setScaleType(ScaleType.FIT_XY);
                        // Ids come from hashCode only so that RelativeLayout BELOW rules can point
                        // at views created in code.
                        imageViewTop.setId(imageViewTop.hashCode());
                        // 引导图适配非Level2数据
                        if (getLevel2Limit(mStockVo)) {
                            imageViewTop.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top_small));
                        } else {
                            imageViewTop.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top));
                        }
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.thetips_fastdeal_new));
                        // The width is a third of the root width. The dip20 height is replaced
                        // right away by the detail view's item width.
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mRootView.getWidth() / 3, getResources().getDimensionPixelOffset(R.dimen.dip20));
                        layoutParams.height = mCurrentContainer.getMinChartContainer().getDetailSwitchView().getTheItemWidth();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The dip70 offset plus the switch view's own top offset lines the
                        // highlight up with the detail rows.
                        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip70) + mCurrentContainer.getMinChartContainer().getDetailSwitchView().getTheTopoffSet();
                        relativeLayout.addView(imageViewTop, layoutParams);

                        layoutParams2.addRule(RelativeLayout.BELOW, imageViewTop.getId());
                        layoutParams2.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip40);
                        relativeLayout.addView(imageView, layoutParams2);
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        mTipPopupWindow.setHeight(mRootView.getHeight());
                        mTipPopupWindow.setWidth(mRootView.getWidth());
                        if (mLookFace == ColorScheme.WHITE) {
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
                        } else {
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));
                        }
                        mTipPopupWindow.setContentView(relativeLayout);
                        mTipPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
                        mTipPopupWindow.update();

                        // Written only after the popup is shown, so a return above leaves the tip
                        // pending.
                        preferences.edit().putBoolean("showFastDeal", true).commit();
                    }
                } else if (type == 6) { // 6.分时图点击切换K线
                    // Type 6 keeps its flag in MarketDataBase instead of the preferences, and the
                    // handle is closed once the branch finishes.
                    final MarketDataBase base = MarketDataBase.getInstance();

                    // The value 0 means not yet shown. On the first call this tip is drawn and the
                    // chain continues when it is tapped. Later calls skip straight to the next
                    // tip.
                    if (base.getIntOrDefault("minClickToKline", 0) == 0) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                                if (AppSettings2.getInstance().isGuideTipEnabled()) {
                                    if ("SH000001".equals(mStockVo.getCode())) {
                                        showTheTipsPop(14);
                                    } else if ("SZ399006".equals(mStockVo.getCode())) {
                                        showTheTipsPop(15);
                                    } else {
                                        showTheTipsPop(16);
                                    }
                                }
                            }
                        });
                        //画指示箭头
                        // 分时按钮区域加高亮显示遮罩
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();
                        int viewWidth = treadPriceView.getWidth();
                        int viewHeight = treadPriceView.getHeight();
                        // Width and height fall back to the measured size when the view has not
                        // been laid out yet. Both stay 0 if it was never measured.
                        viewWidth = viewWidth > 0 ? viewWidth : treadPriceView.getMeasuredWidth();
                        viewHeight = viewHeight > 0 ? viewHeight : treadPriceView.getMeasuredHeight();

                        //显示提示圆点
                        ImageView iv = new ImageView(context);
                        iv.setId(iv.hashCode());
                        iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.stockchart_tip_point));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // With no known height the dot cannot be centred vertically, so it is only
                        // centred horizontally.
                        if (viewHeight > 0) {
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        } else {
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }
                        relativeLayout.addView(iv, params);

                        imageView.setId(imageView.hashCode());
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                        params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip16), getResources().getDimensionPixelOffset(R.dimen.dip7));
                        params.addRule(RelativeLayout.BELOW, iv.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        relativeLayout.addView(imageView, params);

                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                        TextView hintTextView = new TextView(context);
                        hintTextView.setId(hintTextView.hashCode());
                        hintTextView.setTextColor(Color.WHITE);
                        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        hintTextView.setText("点击切换K线");
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                        hintTextView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, imageView.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                        relativeLayout.addView(hintTextView, params);

                        if (viewWidth > 0) {
                            //分时按钮边界的高亮显示
                            relativeLayout.setBackgroundResource(R.drawable.tip_minchart_popuwindow_bg);
                            // The highlight is 1.5 times the price view's height. For example, a
                            // height of 100 px gives a popup 150 px tall, with room for the arrow
                            // and the hint below the view.
                            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, (viewHeight * 3) / 2));
                            mTipPopupWindow.setHeight((viewHeight * 3) / (2 * 1));
                            mTipPopupWindow.setWidth(viewWidth);
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
                            mTipPopupWindow.setContentView(relativeLayout);
                            int[] location = new int[2];
                            treadPriceView.getLocationOnScreen(location);
                            int offX = location[0];
                            int offY = location[1];
                            // LEFT|TOP with screen coordinates places the highlight exactly over
                            // the price view.
                            mTipPopupWindow.showAtLocation(treadPriceView, Gravity.LEFT | Gravity.TOP, offX, offY);
                            mTipPopupWindow.update();
                        } else {
                            // Fallback when the price view has no width: the tip is sized to its
                            // content and placed relative to the pager.
                            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            relativeLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            mTipPopupWindow.setHeight(relativeLayout.getMeasuredHeight());
                            mTipPopupWindow.setWidth(relativeLayout.getMeasuredWidth());
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            mTipPopupWindow.setContentView(relativeLayout);
                            int[] location = new int[2];
                            refreshStockChartPager.getLocationOnScreen(location);
                            int offX = location[0];
                            int offY = location[1];
                            mTipPopupWindow.showAtLocation(refreshStockChartPager, Gravity.LEFT | Gravity.TOP,
                                    refreshStockChartPager.getWidth() / 2 - relativeLayout.getMeasuredWidth(),
                                    offY + relativeLayout.getMeasuredHeight() * 2);
                            mTipPopupWindow.update();
                        }
                        // Marked as shown even when the fallback placement was used.
                        base.putInt("minClickToKline", 1);
                    } else {
                        if (AppSettings2.getInstance().isGuideTipEnabled()) {
                            if ("SH000001".equals(mStockVo.getCode())) {
                                showTheTipsPop(14);
                            } else if ("SZ399006".equals(mStockVo.getCode())) {
                                showTheTipsPop(15);
                            } else {
                                showTheTipsPop(16);
                            }
                        } else {
                            // The guide-tip setting is off, so the index and stock info tips are
                            // skipped and the chain goes straight to the 500-level tip.
                            showTheTipsPop(11);
                        }
                    }
                    base.closeResources();
                } else if (type == 10) { // 10.分时点击历史分时
                    boolean isShowMinTip = preferences.getBoolean(
                            "historyMinTip", false);
                    if (isShowMinTip) {
                        //如果不能满足显示条件，则不显示弹出框
                        return;
                    }
                    imageView.setId(imageView.hashCode());
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip16), getResources().getDimensionPixelOffset(R.dimen.dip7));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    relativeLayout.addView(imageView, layoutParams);

                    int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                    TextView hintTextView = new TextView(context);
                    hintTextView.setId(hintTextView.hashCode());
                    hintTextView.setTextColor(Color.WHITE);
                    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    hintTextView.setText("长按之后，这里可以查看历史分时哦！");
                    hintTextView.setGravity(Gravity.CENTER);
                    hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                    hintTextView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                    relativeLayout.addView(hintTextView, layoutParams);

                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    relativeLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mTipPopupWindow.setContentView(relativeLayout);
                    int[] location = new int[2];
                    refreshStockChartPager.getLocationOnScreen(location);
                    int offX = location[0];
                    int offY = location[1];
                    // The tip is right-aligned against the pager and dropped below the detail
                    // view's height.
                    mTipPopupWindow.showAtLocation(refreshStockChartPager, Gravity.RIGHT | Gravity.TOP,
                            refreshStockChartPager.getWidth() - relativeLayout.getMeasuredWidth(),
                            offY + mCurrentContainer.getmDetailView().getHeight());
                    mTipPopupWindow.update();
                    // Written right after showing, so the history tip appears once.
                    preferences.edit().putBoolean("historyMinTip", true).commit();
                } else if (type == 11) {// 11.五百档买卖提示
                    boolean kchartMoveTip = preferences.getBoolean(
                            "show500BuySellTip", false);
                    // Self-index stocks and already-seen users skip to the bidding tip (21).
                    if (kchartMoveTip || (mStockVo != null && mStockVo.isSelfIndex())) {
                        showTheTipsPop(21);
                        return;
                    }
                    int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                    TextView hintTextView = new TextView(context);
                    hintTextView.setId(hintTextView.hashCode());
                    hintTextView.setTextColor(Color.WHITE);
                    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    hintTextView.setText("真正的500档!");
                    hintTextView.setGravity(Gravity.CENTER);
                    hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                    hintTextView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    relativeLayout.addView(hintTextView, p);

                    imageView.setId(imageView.hashCode());
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tip_arrow_down));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip16), getResources().getDimensionPixelOffset(R.dimen.dip7));
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.BELOW, hintTextView.getId());
                    layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                    relativeLayout.addView(imageView, layoutParams);

                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    relativeLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setHeight(relativeLayout.getMeasuredHeight());
                    mTipPopupWindow.setWidth(relativeLayout.getMeasuredWidth());
                    mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mTipPopupWindow.setContentView(relativeLayout);
                    View buySellBottomView = mCurrentContainer.getMinChartContainer().getBuySellBottomView();
                    View rightLayoutMinChart = mCurrentContainer.getMinChartContainer().getmRightLayout();
                    // Anchored only when the buy/sell bottom view and the right layout are both
                    // visible and the minute chart is the current chart. Otherwise the chain moves
                    // on and the flag stays unset.
                    if (buySellBottomView != null && buySellBottomView.getVisibility() == View.VISIBLE
                            && rightLayoutMinChart != null && rightLayoutMinChart.getVisibility() == View.VISIBLE
                            && mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                        // Centres the tip horizontally on the bottom view and lifts it above the
                        // view. For example, with a view 300 wide and 60 high and a tip 200 by 50,
                        // the offsets are x = 50 and y = -110.
                        mTipPopupWindow.showAsDropDown(buySellBottomView, (buySellBottomView.getWidth() - relativeLayout.getMeasuredWidth()) / 2, -buySellBottomView.getHeight() - relativeLayout.getMeasuredHeight());
                        preferences.edit().putBoolean("show500BuySellTip", true).commit();
                    } else {
                        showTheTipsPop(21);
                    }
                } else if (type == 12) {// 12.K线左右移动
                    // Without a K-line container nothing is shown and the flag is not written.
                    if (mCurrentContainer.getKChartContainer() != null) {
                        boolean kchartMoveTip = preferences.getBoolean(
                                "kchart_view_move_tip", false);
                        if (kchartMoveTip) {
                            showTheTipsPop(13);
                            return;
                        }

                        View kView = mCurrentContainer.getKChartContainer().getKlineView();
                        int viewWidth = kView.getWidth();
                        int viewHeight = kView.getHeight();
                        viewWidth = viewWidth > 0 ? viewWidth : kView.getMeasuredWidth();
                        viewHeight = viewHeight > 0 ? viewHeight : kView.getMeasuredHeight();

                        relativeLayout.setGravity(Gravity.CENTER);

                        ImageView iv = new ImageView(context);
                        iv.setId(iv.hashCode());
                        iv.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        relativeLayout.addView(iv, params);

                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                        TextView hintTextView = new TextView(context);
                        hintTextView.setId(hintTextView.hashCode());
                        hintTextView.setTextColor(Color.WHITE);
                        hintTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        hintTextView.setText("滑动查看历史K线");
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, iv.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        relativeLayout.addView(hintTextView, params);

                        if (viewWidth > 0) {
                            //K线区域的高亮显示
                            int[] location = new int[2];
                            kView.getLocationOnScreen(location);
                            int offX = location[0];
                            int offY = location[1];

                            mRootView.getLocationOnScreen(location);
                            int rootTop = location[1];
                            relativeLayout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);

                            RelativeLayout relativeLayout1 = new RelativeLayout(context);
                            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                    viewWidth, viewHeight);
                            // With a header layout the popup's origin is the root view, so the
                            // K-line top is taken relative to the root. Otherwise raw screen
                            // coordinates are used.
                            if (style.showHeaderLayout) {
                                relativeParams.topMargin = offY - rootTop;
                            } else {
                                relativeParams.topMargin = offY;
                                relativeParams.leftMargin = offX;
                            }
                            relativeLayout1.addView(relativeLayout, relativeParams);

                            relativeLayout.setId(relativeLayout.hashCode());

                            TextView closeText = new TextView(context);
                            closeText.setTextColor(Color.WHITE);
                            closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            closeText.setTypeface(Typeface.DEFAULT_BOLD);
                            closeText.setText("知道了");
                            closeText.setBackgroundResource(R.drawable.mark_close);
                            closeText.setGravity(Gravity.CENTER);
                            // Closing this tip continues the chain to the K-line info tip (17),
                            // but only when guide tips are enabled.
                            closeText.setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mTipPopupWindow.dismiss();
                                    if (AppSettings2.getInstance().isGuideTipEnabled()) {
                                        showTheTipsPop(17);
                                    }
                                }
                            });
                            // The close button is 17 by 4 times dip10. At dip10 = 30 px that is
                            // 510 by 120 px.
                            params = new RelativeLayout.LayoutParams(paddingLeftOrRight * 17, paddingLeftOrRight * 4);
                            params.addRule(RelativeLayout.BELOW, relativeLayout.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
                            relativeLayout1.addView(closeText, params);

                            relativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            relativeLayout1.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setWidth(LayoutParams.MATCH_PARENT);

                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
                            mTipPopupWindow.setContentView(relativeLayout1);
                            mTipPopupWindow.showAtLocation(mRootView, Gravity.LEFT | Gravity.TOP, 0, 0);
                            mTipPopupWindow.update();
                        }
                        // The flag is written even when viewWidth is 0 and nothing was shown, so
                        // this tip is not tried again.
                        preferences.edit().putBoolean("kchart_view_move_tip", true).commit();
                    }
                } else if (type == 13) {// 13.K线左右滑动切换股票
                    // Without horizontal scroll, swiping between stocks does not apply, and the
                    // chain stops here.
                    if (!style.horizontalScroll) {
                        return;
                    }
                    if (mCurrentContainer.getKChartContainer() != null) {
                        boolean kchartViewChangeStockTip = preferences.getBoolean(
                                "kchart_view_change_stock_tip", false);
                        // Fewer than two pages means there is no other stock to swipe to, so the
                        // chain goes to the ex-rights tip (23). Self-index stocks take the same
                        // path.
                        if (kchartViewChangeStockTip || mPageCount < 2 || (mStockVo != null && mStockVo.isSelfIndex())) {
                            showTheTipsPop(23);
                            return;
                        }
                        View kView = mCurrentContainer.getKChartContainer().getKlineView();
                        //K线图以外部分的高度
                        int lookHeight = mCurrentContainer.getKChartContainer().getHeightExceptKlineView();

                        int viewWidth = kView.getWidth();
                        int viewHeight = kView.getHeight();
                        viewWidth = viewWidth > 0 ? viewWidth : kView.getMeasuredWidth();
                        viewHeight = viewHeight > 0 ? viewHeight : kView.getMeasuredHeight();

                        relativeLayout.setGravity(Gravity.CENTER);

                        ImageView iv = new ImageView(context);
                        iv.setId(iv.hashCode());
                        iv.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        relativeLayout.addView(iv, params);

                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                        TextView hintTextView = new TextView(context);
                        hintTextView.setId(hintTextView.hashCode());
                        hintTextView.setTextColor(Color.WHITE);
                        hintTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        hintTextView.setText("左右滑动切换股票");
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, iv.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        relativeLayout.addView(hintTextView, params);

                        // Both the K-line width and the height of the area outside the K-line must
                        // be known to place the highlight.
                        if (viewWidth > 0 && lookHeight > 0) {
                            //K线以外区域的高亮显示
                            relativeLayout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);
                            int[] location = new int[2];
                            kView.getLocationOnScreen(location);
                            int kViewTop = location[1];
                            mRootView.getLocationOnScreen(location);
                            int rootTop = location[1];
                            relativeLayout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);

                            RelativeLayout relativeLayout1 = new RelativeLayout(context);
                            TextView closeText = new TextView(context);
                            closeText.setTextColor(Color.WHITE);
                            closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            closeText.setTypeface(Typeface.DEFAULT_BOLD);
                            closeText.setText("知道了");
                            closeText.setBackgroundResource(R.drawable.mark_close);
                            closeText.setGravity(Gravity.CENTER);
                            closeText.setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mTipPopupWindow.dismiss();
                                }
                            });
                            params = new RelativeLayout.LayoutParams(paddingLeftOrRight * 17, paddingLeftOrRight * 4);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // Puts the close button just above the area below the K-line. For
                            // example, kViewTop 400, rootTop 100, viewHeight 600, dip10 30 and a
                            // middle height 40 give 400 - 100 + 600 - 150 + 40 = 790.
                            params.topMargin = kViewTop - rootTop + viewHeight - paddingLeftOrRight * 5 + mCurrentContainer.getKChartContainer().getMiddleLayoutHeight();
                            relativeLayout1.addView(closeText, params);

                            closeText.setId(closeText.hashCode());

                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(viewWidth, lookHeight);
                            // The highlighted block hangs under the close button, so it follows
                            // the close button's computed top.
                            layoutParams1.addRule(RelativeLayout.BELOW, closeText.getId());
                            layoutParams1.topMargin = paddingLeftOrRight;
                            relativeLayout1.addView(relativeLayout, layoutParams1);

                            relativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            relativeLayout1.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setWidth(LayoutParams.MATCH_PARENT);

                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
                            mTipPopupWindow.setContentView(relativeLayout1);
                            // Clipping is off so the full-screen mask may extend past the screen
                            // bounds.
                            mTipPopupWindow.setClippingEnabled(false);
                            mTipPopupWindow.showAtLocation(mRootView, Gravity.LEFT | Gravity.TOP, 0, 0);
                            mTipPopupWindow.update();
                        }
                        // Written even when the highlight could not be placed.
                        preferences.edit().putBoolean("kchart_view_change_stock_tip", true).commit();
                    }
                } else if (type == 14) {// 14.上证指数分时
                    // A default of true means not yet shown. After display false is written, so
                    // the next call forwards to type 11.
                    boolean szzsmininfotip = preferences.getBoolean("szzs_min_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("上证指数分时");
                        // The line colour named in the text follows the theme: blue on the white
                        // scheme, white otherwise.
                        String lineColor = "";
                        if (mLookFace == ColorScheme.WHITE) {
                            lineColor = "蓝线";
                        } else {
                            lineColor = "白线";
                        }
                        ((TextView) popView.findViewById(R.id.content_text)).setText(lineColor + getResources().getString(R.string.shang_zheng_zhi_shu_min_info));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是上证指数》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                // A configured menu item with a non-empty callurl overrides the
                                // built-in article link.
                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("22");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309829.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();

                        // Outside touch is off and the background is null so that only the
                        // interceptor below decides what a touch outside does.
                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        // Swallows an ACTION_DOWN outside the measured popup bounds, and any
                        // ACTION_OUTSIDE. A stray tap therefore neither dismisses the tip nor
                        // reaches the chart underneath; only the close view or the link dismisses
                        // it.
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Centres the tip on the anchor horizontally. For example, an anchor 600
                        // wide and a tip 400 wide give x = 100. The y offset of -dip10 pulls the
                        // tip up onto the anchor.
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("szzs_min_info_tip", false).commit();
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 15) {// 15.创业板指分时
                    boolean szzsmininfotip = preferences.getBoolean("cyzs_min_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("创业板指分时");
                        String lineColor = "";
                        if (mLookFace == ColorScheme.WHITE) {
                            lineColor = "蓝线";
                        } else {
                            lineColor = "白线";
                        }
                        ((TextView) popView.findViewById(R.id.content_text)).setText(lineColor + getResources().getString(R.string.chang_ye_ban_zhi_min_info));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是创业板指》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("23");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309830.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("cyzs_min_info_tip", false).commit();
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 16) {// 16.分时图（股票当日走势）
                    boolean szzsmininfotip = preferences.getBoolean("min_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("分时图（股票当日走势）");
                        String lineColor = "";
                        if (mLookFace == ColorScheme.WHITE) {
                            lineColor = "蓝线";
                        } else {
                            lineColor = "白线";
                        }
                        ((TextView) popView.findViewById(R.id.content_text)).setText(lineColor + getResources().getString(R.string.min_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是分时》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("20");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309824.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("min_info_tip", false).commit();
                    } else if (AppSettings2.getInstance().isGuideTipEnabled()) {// 18.显示五档/明细切换引导
                        showTheTipsPop(18);
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 17) {//17. K线图（股票历史走势）
                    boolean szzsmininfotip = preferences.getBoolean("kline_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("K线图（股票历史走势）");

                        ((TextView) popView.findViewById(R.id.content_text)).setText(getResources().getString(R.string.kline_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是K线》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("21");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309827.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        // The K-line view is used as the anchor here, not the price view.
                        View treadPriceView = mCurrentContainer.getKChartContainer().getKlineView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("kline_info_tip", false).commit();
                    }
                } else if (type == 18) {// 18.五档切换成交明细引导
                    boolean switchFiveDetailInfoTip = preferences.getBoolean("switch_five_detail_info_tip", true);
                    // Shown only while the switch view asks for the five-level/detail tip.
                    // Otherwise, and on every later call, the chain goes to 11.
                    if (switchFiveDetailInfoTip && mCurrentContainer != null && mCurrentContainer.getMinChartContainer() != null && mCurrentContainer.getMinChartContainer().getDetailSwitchView() != null && mCurrentContainer.getMinChartContainer().getDetailSwitchView().isNeedShowSwitchFiveDetailTip()) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_switch_five_detail_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("点击下方可切换五档/明细");
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getmTabLayout();

                        mTipPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Right-aligned inside the tab layout, dip10 in from its edge, and lifted
                        // by the tip's own height so it sits above the tabs.
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() - tipPopWidth - paddingLeftOrRight, -tipPopHeight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("switch_five_detail_info_tip", false).commit();
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 19) {// 19.买卖五档
                    boolean kchartChangeStockTip = preferences.getBoolean(
                            "five_info_tip", true);
                    if (kchartChangeStockTip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("五档");
                        ((TextView) popView.findViewById(R.id.content_text)).setText(getResources().getString(R.string.five_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是买卖五档》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("24");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309828.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);

                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getDetailSwitchView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Puts the tip to the left of the detail switch view, overlapping it by
                        // dip10, and centres it vertically on the view.
                        mTipPopupWindow.showAsDropDown(treadPriceView, -tipPopWidth + paddingLeftOrRight, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("five_info_tip", false).commit();
                    }
                } else if (type == 20) {// 20.成交明细
                    boolean kchartChangeStockTip = preferences.getBoolean(
                            "detail_info_tip", true);
                    if (kchartChangeStockTip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("明细");
                        ((TextView) popView.findViewById(R.id.content_text)).setText(getResources().getString(R.string.detail_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setVisibility(View.GONE);
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getDetailSwitchView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, -tipPopWidth + paddingLeftOrRight, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("detail_info_tip", false).commit();
                    }
                } else if (type == 21) {//竞价成交价 引导图
                    boolean bidding_tip = preferences.getBoolean(
                            "set_bidding_min_info_tip", true);
                    // The bidding tips apply only to stocks that isBiddingStock accepts. Otherwise
                    // nothing is shown and the chain ends.
                    if (bidding_tip && AppSettings.getInstance().isBiddingStock(mStockVo, false)) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                                // Closing the price tip continues the chain to the volume tip.
                                showTheTipsPop(22);
                            }
                        });

                        popView.findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.set_bidding_min_info_tip));
                        ((TextView) popView.findViewById(R.id.content_text)).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看详情 >");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("28");
                                String url = "https://news.example/wap/data/news/xmt/2019/08/312214.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getPriceBeforeTradeView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Offset two dip10 to the right of the anchor's left edge and centred
                        // vertically on the anchor.
                        mTipPopupWindow.showAsDropDown(treadPriceView, paddingLeftOrRight * 2, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("set_bidding_min_info_tip", false).commit();
                    }
                } else if (type == 22) {//竞价成交量 引导图
                    boolean vol_bidding_tip = preferences.getBoolean(
                            "set_bidding_vol_info_tip", true);
                    if (vol_bidding_tip && AppSettings.getInstance().isBiddingStock(mStockVo, false)) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });

                        popView.findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.set_bidding_vol_info_tip));
                        ((TextView) popView.findViewById(R.id.content_text)).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看详情 >");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("29");
                                String url = "https://news.example/wap/data/news/xmt/2019/08/312214.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getVolumeBeforeTradeView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, paddingLeftOrRight * 2, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("set_bidding_vol_info_tip", false).commit();
                    }
                } else if (type == 23) {//K线图复权 引导图
                    // Only for non-self-index stocks on a K-line page whose container needs
                    // ex-rights.
                    if (mStockVo != null && !mStockVo.isSelfIndex() && mCurrentContainer.getKChartContainer() != null) {
                        boolean vol_bidding_tip = preferences.getBoolean(
                                "set_k_boll_info_tip", true);
                        if (vol_bidding_tip && mCurrentContainer.getKChartContainer().getNeedExRight()) {
                            relativeLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_pop_layout, null);
                            int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                            popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mTipPopupWindow.dismiss();
                                }
                            });

                            View view = popView.findViewById(R.id.top_iv);
                            view.setVisibility(View.VISIBLE);
                            // The cast assumes top_iv sits in a LinearLayout in
                            // mask_base_pop_layout. Its left margin points the arrow at the
                            // ex-rights button.
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
                            p.leftMargin = paddingLeftOrRight * 3;
                            view.setLayoutParams(p);

                            popView.findViewById(R.id.bottom_iv).setVisibility(View.GONE);

                            ((TextView) popView.findViewById(R.id.text)).setText(getResources().getString(R.string.set_k_boll_info_tip));
                            popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            final int tipPopWidth = popView.getMeasuredWidth();
                            final int tipPopHeight = popView.getMeasuredHeight();
                            View treadPriceView = mCurrentContainer.getKChartContainer().getmExRightBtnLayout();

                            mTipPopupWindow.setOutsideTouchable(false);
                            mTipPopupWindow.setBackgroundDrawable(null);
                            mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();
                                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                            && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                        return true;
                                    }
                                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            mTipPopupWindow.setContentView(popView);
                            // Dropped just below the ex-rights button, dip10 to the right.
                            mTipPopupWindow.showAsDropDown(treadPriceView, paddingLeftOrRight, 0);
                            mTipPopupWindow.update();
                            preferences.edit().putBoolean("set_k_boll_info_tip", false).commit();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
