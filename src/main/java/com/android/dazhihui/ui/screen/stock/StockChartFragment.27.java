package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.MarketDispatcher;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.ScreenResult;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.MinutePriceView;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;
import com.android.dazhihui.util.ZhiBiaoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockChartFragment extends BaseFragment implements OnClickListener, LoginListener, MarketDispatcher.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ScreenResult.ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {

    private View mRootView;
    private StockVo mStockVo;
    private FixedPopupWindow zhiBiaoPopupWindow;
    private View zhiBiaoLayout;
    private View zhibiaoInnerLayout;
    private int showWindowMsg;
    private TextView close;
    private TextView jump;
    private TextView msg;
    private TriangleView image_top;
    private TriangleView image_left;
    private View top_layout;
    private View bottom_layout;
    private View left_layout;
    private TriangleView image_bottom;
    private View content;
    private HistoryMinChartView history_minchart_view;


    /**
     * 显示指标窗口
     *
     * @param v        控件
     * @param data     关键属性
     * @param showType 指标类型
     */
    private void showZhibiaoPopupWindow(final View v, WindowData data, final int showType) {

        // Without stock data no indicator item can be looked up, so nothing is shown.
        if (mStockVo == null) {
            return;
        }
        if (v == null) {
            return;
        }
        // The indicator popup is never shown while the five-day chart is displayed.
        if (getCurrentContainer() != null && getCurrentContainer().isFiveDayShowing()) {
            return;
        }
        // Views are inflated once and reused for every later popup, so all the per-show state
        // below must be reset each time.
        if (zhiBiaoPopupWindow == null) {
            zhiBiaoLayout = LayoutInflater.from(getContext()).inflate(R.layout.popup_zhibiao, null);
            zhibiaoInnerLayout = zhiBiaoLayout.findViewById(R.id.window_lauout);
            image_top = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_top);
            image_left = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_left);
            top_layout = zhiBiaoLayout.findViewById(R.id.top_layout);
            bottom_layout = zhiBiaoLayout.findViewById(R.id.bottom_layout);
            left_layout = zhiBiaoLayout.findViewById(R.id.left_layout);
            image_bottom = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_bottom);
            image_top.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
            image_bottom.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, false);
            image_left.setType(TriangleView.TriangleType.LEFT_TOP, false);
            content = zhiBiaoLayout.findViewById(R.id.content);
            msg = (TextView) zhiBiaoLayout.findViewById(R.id.msg);
            jump = (TextView) zhiBiaoLayout.findViewById(R.id.jump);
            close = (TextView) zhiBiaoLayout.findViewById(R.id.close);
            // The popup is sized to the root view when shown, so a height change of the root view
            // would leave it misplaced; it is dismissed instead of being resized.
            mRootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (StockChartFragment.this.zhiBiaoPopupWindow != null && StockChartFragment.this.zhiBiaoPopupWindow.isShowing() && bottom - top != oldBottom - oldTop) {
                        StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
                    }
                }
            });
        }
        // Width of the bubble body, used as an exact measure spec and in the arrow placement
        // arithmetic below.
        int width = getResources().getDimensionPixelOffset(R.dimen.dip250);
        if (zhiBiaoPopupWindow == null) {
            zhiBiaoPopupWindow = new FixedPopupWindow();
            zhiBiaoPopupWindow.setOutsideTouchable(false);
            // A background drawable is set so the popup window handles dismissal and drawing
            // consistently; the color 0 keeps it fully transparent.
            zhiBiaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            zhiBiaoPopupWindow.setFocusable(false);
            zhiBiaoPopupWindow.setContentView(zhiBiaoLayout);
        }
        // Re-registered on every call, so the listener always refers to the current popup
        // instance.
        close.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
            }
        });
        // Type 202 shows the WEIPANDONGNENG item with a left-pointing arrow; any other type shows
        // the SHUANGTU item with a top or bottom arrow.
        if (showType == 202) {
            final ZhiBiaoItem zhiBiaoItem = ZhiBiaoManager.getInstance().getZhiBiaoItem(this.mStockVo, ZhiBiao.WEIPANDONGNENG);
            // A popup already on screen is left untouched; a new one is shown only once it has
            // been dismissed.
            if (!this.zhiBiaoPopupWindow.isShowing()) {
                if (zhiBiaoItem != null && !TextUtils.isEmpty(zhiBiaoItem.title)) {
                    if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_white);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_white);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_white);
                        image_left.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_white_zhibiao_bg));
                    } else {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_black);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_black);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_black);
                        image_left.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_black_zhibiao_bg));
                    }
                    left_layout.setVisibility(View.VISIBLE);
                    top_layout.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                    final String json = ZhiBiaoUtil.getStatisticsJson(zhiBiaoItem);
                    jump.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
                            Functions.statisticsUserAction(json, 20578);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", ZhiBiaoManager.getInstance().getZhiBiaoUrl(zhiBiaoItem));
                            intent.putExtras(bundle);
                            intent.setClass(StockChartFragment.this.getContext(), BrowserActivity.class);
                            StockChartFragment.this.getContext().startActivity(intent);

                            // Clearing permit after the user follows the link, then resetting the
                            // WPDN ad marker, keeps the same item from being advertised again.
                            if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.WEIPANDONGNENG)) {
                                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.WEIPANDONGNENG);
                                if (item != null) {
                                    item.permit = false;
                                }
                            }

                            if (StockChartFragment.this.getCurrentContainer() != null && StockChartFragment.this.getCurrentContainer().getMinChartContainer() != null) {
                                StockChartFragment.this.getCurrentContainer().getMinChartContainer().resetWPDNAdv();
                            }
                        }
                    });
                    msg.setText(zhiBiaoItem.title);
                    Functions.statisticsUserAction(json, 20577);
                    // The body is measured at the fixed width so its measured height is known
                    // before positioning; -2 is the WRAP_CONTENT value passed as the height spec.
                    zhibiaoInnerLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), -2);
                    int left_padding = getResources().getDimensionPixelOffset(R.dimen.dip75);
                    int w_image = v.getWidth();
                    int padding_corner = getResources().getDimensionPixelOffset(R.dimen.dip6);
                    int top = 0;
                    Rect anchor = new Rect();
                    v.getGlobalVisibleRect(anchor);
                    // In this branch data.x serves as a horizontal offset from the anchor's left
                    // edge, not as a position to clamp.
                    top = (int) data.x;
                    Rect r = new Rect();
                    StockChartFragment.this.getCurrentContainer().getGlobalVisibleRect(r);
                    Rect rect = new Rect();
                    StockChartFragment.this.mRootView.getGlobalVisibleRect(rect);
                    // The vertical origin is taken from the current container so the popup starts
                    // below any header above the chart.
                    rect.top = r.top;
                    int barHeight = 0;
                    // In portrait the popup is shown below the container top, so that offset is
                    // subtracted from the margins; in landscape it stays 0.
                    if (StockChartFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        barHeight = rect.top;
                    }
                    StockChartFragment.this.zhiBiaoPopupWindow.setWidth(StockChartFragment.this.mRootView.getWidth());
                    StockChartFragment.this.zhiBiaoPopupWindow.setHeight(rect.bottom - barHeight);
                    LayoutParams layoutParams = (LayoutParams) zhibiaoInnerLayout.getLayoutParams();
                    layoutParams.leftMargin = anchor.left + top;
                    // Converts the touch y (measured from the anchor view's top) into a margin
                    // inside the popup: anchor.bottom minus (height minus y) equals anchor.top
                    // plus y, less the bar offset.
                    layoutParams.topMargin = (int) (((float) anchor.bottom) - (((float) v.getHeight()) - data.y) - (float) barHeight);
                    // If the computed point lies above the visible part of the anchor, the anchor
                    // is partly scrolled off and the popup is not shown.
                    if(layoutParams.topMargin+barHeight < anchor.top)
                        return;
                    zhibiaoInnerLayout.setLayoutParams(layoutParams);
                    StockChartFragment.this.closeOtherWindow();
                    // Gravity 51 is Gravity.TOP | Gravity.LEFT, so the x and y arguments are
                    // offsets from the window's top-left corner.
                    StockChartFragment.this.zhiBiaoPopupWindow.showAtLocation(StockChartFragment.this.mRootView, 51, anchor.left, barHeight);
                    StockChartFragment.this.zhiBiaoPopupWindow.update();

                    //联动
                    if (StockChartFragment.this.getCurrentContainer() != null && StockChartFragment.this.getCurrentContainer().getMinChartContainer() != null) {

                        // Links the popup to the minute chart: the cursor is moved to the bar
                        // whose formatted time matches the item's time.
                        if(mStockVo!=null && mStockVo.getMinData() != null) {

                            StockChartFragment.this.getCurrentContainer().getMinChartContainer().setMoveViewVisibility(View.VISIBLE);
                            String timeStr = zhiBiaoItem.getFormatTime();
                            int index = -1;
                            int[][] min = mStockVo.getMinData();
                            for (int i = 0; i < min.length; i++) {
                                if(min[i]!=null) {
                                    // Null rows are skipped; if no time matches, index stays -1
                                    // and that value is passed on unchanged.
                                    if (timeStr.equals(PriceFormatter.formatTime(min[i][0]))) {
                                        index = i;
                                        break;
                                    }
                                }

                            }
                            StockChartFragment.this.getCurrentContainer().getMinChartContainer().setScreenIndex(index);
                            StockChartFragment.this.getCurrentContainer().getMinChartContainer().setVPDNzfValue();
                        }
                    }

                    // The show time is saved with the item, so whatever reads showWindowTime later
                    // sees this display.
                    zhiBiaoItem.showWindowTime = System.currentTimeMillis();
                    ZhiBiaoManager.getInstance().saveItem(zhiBiaoItem);

                    // Any earlier pending auto-dismiss is removed first, so only the timeout of
                    // this showing can close the popup.
                    getCurrentContainer().removeCallbacks(dismissWindowRunnable);
                    if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.WEIPANDONGNENG)) {
                        getCurrentContainer().postDelayed(dismissWindowRunnable, ZhiBiaoManager.getInstance().getTimeoutMillis(ZhiBiao.WEIPANDONGNENG.getValue()));
                    }

                    // Remembers which popup type is currently on screen.
                    this.showWindowMsg = showType;
                }
            }
        } else {
            left_layout.setVisibility(View.GONE);
            final ZhiBiaoItem zhiBiaoItem = ZhiBiaoManager.getInstance().getZhiBiaoItem(this.mStockVo, ZhiBiao.SHUANGTU);
            if (!this.zhiBiaoPopupWindow.isShowing()) {
                // A position of 0 means there is no point to attach the arrow to, so no SHUANGTU
                // popup is shown.
                if (data.position != 0.0F && zhiBiaoItem != null && !TextUtils.isEmpty(zhiBiaoItem.title)) {
                    if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_white);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_white);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_white);
                        image_top.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_white_zhibiao_bg));
                        image_bottom.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_white_zhibiao_bg));
                    } else {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_black);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_black);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_black);
                        image_top.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_black_zhibiao_bg));
                        image_bottom.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_black_zhibiao_bg));
                    }
                    // The arrow defaults to the top; it may switch to the bottom further down when
                    // the body would run past the popup's bottom.
                    if (top_layout.getVisibility() != View.VISIBLE) {
                        top_layout.setVisibility(View.VISIBLE);
                        bottom_layout.setVisibility(View.GONE);
                    }
                    final String json = ZhiBiaoUtil.getStatisticsJson(zhiBiaoItem);
                    jump.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
                            Functions.statisticsUserAction(json, 20578);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", ZhiBiaoManager.getInstance().getZhiBiaoUrl(zhiBiaoItem));
                            intent.putExtras(bundle);
                            intent.setClass(StockChartFragment.this.getContext(), BrowserActivity.class);
                            StockChartFragment.this.getContext().startActivity(intent);

                            if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU)) {
                                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.SHUANGTU);
                                if (item != null) {
                                    item.permit = false;
                                }
                            }
                        }
                    });
                    msg.setText(zhiBiaoItem.title);
                    Functions.statisticsUserAction(json, 20577);
                    zhibiaoInnerLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), -2);
                    int left_padding = getResources().getDimensionPixelOffset(R.dimen.dip75);
                    int padding_corner = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int b = getResources().getDimensionPixelOffset(R.dimen.dip6);
                    // left margin of the triangle
                    int top = padding_corner;
                    int left = 0;
                    boolean bm = false;
                    boolean br = false;
                    float startPos = 0.0F;
                    float endPos = 0.0F;
                    float centerPos = 1.0F;
                    // The arrow's left margin (top) and the body's shift (left) are chosen from
                    // data.x. Near the left edge the body keeps offset 0 and the arrow follows the
                    // touch, using a corner-shaped triangle when the touch falls inside the
                    // rounded corner. For example, with corner padding 10, half-width b 6 and
                    // data.x 13, endPos is (13-10)/12 = 0.25.
                    if (data.x < (float) left_padding) {
                        if (data.x > (float) (padding_corner + b)) {
                            top = (int) (data.x - (float) b);
                            centerPos = 0.0F;
                        } else if (data.x > (float) padding_corner) {
                            br = true;
                            // endPos and startPos are fractions in 0..1 across the arrow's 2*b
                            // width that tell TriangleView where the tip lies.
                            endPos = (data.x - (float) padding_corner) / (float) (b * 2);
                        } else {
                            br = true;
                            startPos = ((float) padding_corner - data.x) / ((float) (b * 2 + padding_corner) - data.x);
                        }
                    } else {
                        // Equivalent to data.x > left_padding. Since left is width - width, i.e.
                        // 0, the body is not shifted here and the arrow moves toward the right
                        // edge.
                        if (data.x + (float) width - (float) left_padding > (float) width) {
                            left = width - width;
                            if (!(data.x + (float) b + (float) padding_corner < (float) width)) {
                                bm = true;
                                int corner = b * 2;
                                if (data.x + (float) padding_corner < (float) width) {
                                    endPos = (data.x - (float) (width - padding_corner - corner)) / (float) corner;
                                } else {
                                    centerPos = (float) corner / (data.x - (float) (width - padding_corner - corner));
                                    endPos = 1.0F;
                                }
                                // The arrow is pinned against the right corner; its tip position
                                // is expressed through endPos and centerPos.
                                top = width - corner - padding_corner;
                            } else {
                                top = (int) (data.x - (float) left - (float) b);
                                centerPos = 0.0F;
                            }
                        } else {
                            // In the middle range the body slides with the touch so the arrow
                            // stays at a fixed left_padding - b from the body's left edge.
                            left = (int) (data.x - (float) left_padding);
                            top = left_padding - b;
                            centerPos = 0.0F;
                        }
                    }
                    Rect anchor = new Rect();
                    v.getGlobalVisibleRect(anchor);
                    Rect r = new Rect();
                    StockChartFragment.this.getCurrentContainer().getGlobalVisibleRect(r);
                    Rect rect = new Rect();
                    StockChartFragment.this.mRootView.getGlobalVisibleRect(rect);
                    rect.top = r.top;
                    int barHeight = 0;
                    if (StockChartFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        barHeight = rect.top;
                    }
                    // Corner cases need the asymmetric TOP triangle at the computed tip position;
                    // otherwise a centered arrow is used.
                    if (bm || br) {
                        image_top.setType(TriangleView.TriangleType.TOP, false);
                        image_top.setPosition(startPos,centerPos,endPos);
                    } else {
                        image_top.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
                    }
                    StockChartFragment.this.zhiBiaoPopupWindow.setWidth(StockChartFragment.this.mRootView.getWidth());
                    StockChartFragment.this.zhiBiaoPopupWindow.setHeight(rect.bottom - barHeight);
                    LayoutParams layoutParams = (LayoutParams) image_top.getLayoutParams();
                    layoutParams.leftMargin = top;
                    image_top.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) zhibiaoInnerLayout.getLayoutParams();
                    layoutParams.leftMargin = left + anchor.left;
                    layoutParams.topMargin = (int) (((float) anchor.bottom) - (((float) v.getHeight()) - data.y) - (float) barHeight);

                    if(layoutParams.topMargin+barHeight < anchor.top)
                        return;
                    // If the anchor lies fully above the container, the touch point is off screen
                    // and no popup is shown.
                    if(anchor.bottom < r.top)
                        return;
                    int height = zhibiaoInnerLayout.getMeasuredHeight();
                    // When the body would pass the popup's bottom, it is flipped above the touch
                    // point (the higher of y and y2) and the arrow moves to the bottom row at the
                    // same left margin.
                    if (layoutParams.topMargin + height > rect.bottom - barHeight) {
                        top_layout.setVisibility(View.GONE);
                        bottom_layout.setVisibility(View.VISIBLE);
                        layoutParams = (LayoutParams) image_bottom.getLayoutParams();
                        layoutParams.leftMargin = top;
                        image_bottom.setLayoutParams(layoutParams);
                        layoutParams = (LayoutParams) zhibiaoInnerLayout.getLayoutParams();
                        layoutParams.topMargin = (int) (((float) anchor.top) + (Math.min(data.y, data.y2) - (float) height) - (float) barHeight);
                        if (bm || br) {
                            image_bottom.setType(TriangleView.TriangleType.BOTTOM, false);
                            image_bottom.setPosition(startPos, centerPos, endPos);
                        } else {
                            image_bottom.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
                        }
                    }
                    zhibiaoInnerLayout.setLayoutParams(layoutParams);
                    StockChartFragment.this.closeOtherWindow();
                    StockChartFragment.this.zhiBiaoPopupWindow.showAtLocation(StockChartFragment.this.mRootView, 51, anchor.left, barHeight);
                    StockChartFragment.this.zhiBiaoPopupWindow.update();

                    zhiBiaoItem.showWindowTime = System.currentTimeMillis();
                    ZhiBiaoManager.getInstance().saveItem(zhiBiaoItem);
                    // The chart's remembered touch position is cleared once the popup is shown for
                    // it.
                    if (v instanceof MinutePriceView) {
                        ((MinutePriceView) v).clearLastPosition();
                    } else if (v instanceof MinChartTreadPrice) {
                        ((MinChartTreadPrice) v).clearLastPosition();
                    }
                    getCurrentContainer().removeCallbacks(dismissWindowRunnable);
                    if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU)) {
                        getCurrentContainer().postDelayed(dismissWindowRunnable, ZhiBiaoManager.getInstance().getTimeoutMillis(ZhiBiao.SHUANGTU.getValue()));
                    }

                    this.showWindowMsg = showType;
                }
            }
        }
    }

    private enum FmtStatus {RESUME, STOP}
    /**
     * Only acts while the history minute chart is visible; it then shows the K chart move line and
     * requests that chart's data with the given flag.
     */
    public void  showShaungtuHistory(int flag){
        if(history_minchart_view.getVisibility()==View.VISIBLE){
            getCurrentContainer().getKChartContainer().setMoveViewVisibility(View.VISIBLE);
            history_minchart_view.send2985Request(0,mStockVo,flag);
        }
    }
}
