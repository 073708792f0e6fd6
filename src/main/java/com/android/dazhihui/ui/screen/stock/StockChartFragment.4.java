package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    int currentEntrustType;
    private int fastDealtextSize;
    private StockChartContainer mCurrentContainer;
    private FastDealMenu mFastDealsMenu;
    private FastDealsView mFastDealsView;
    private Handler mRequestHandler = new RequestHandler(this);
    private View mRootView;
    private StockVo mStockVo;
    private FixedPopupWindow mPopupWindow;
    private StockChartPager mViewPager;

    private enum ResumeStopState {
        RESUME,
        STOP
    }

    /**
     * Nothing is shown when no stock is set. The confirm button's color and action depend on the
     * deal side.
     */
    public void showFastDealConfirmPop(final FastDealsView.DealSide type) {
        if (this.mStockVo != null) {
            // Any popup that is still showing is closed before the shared mPopupWindow is rebuilt,
            // because both popups reuse that one window.
            if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
                this.mPopupWindow.dismiss();
            }
            initPopupWindow();
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fastdeal_confirm_pop, null);
            View fastDealPopRoot = contentView.findViewById(R.id.fast_pop_root);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fastDealPopRoot.getLayoutParams();
            // The dialog body is two thirds of the root width; for example, a 1080 px root gives
            // 720 px. A height of -2 is WRAP_CONTENT. mRootView must already be laid out, or its
            // width reads 0.
            layoutParams.width = (this.mRootView.getWidth() * 2) / 3;
            layoutParams.height = -2;
            TextView fastPopTips = (TextView) contentView.findViewById(R.id.fast_pop_tips);
            TextView fastPopUserInfo = (TextView) contentView.findViewById(R.id.fastdeal_pop_userinfo_id);
            TextView fastPopName = (TextView) contentView.findViewById(R.id.fastdeal_pop_name);
            TextView fastPopCode = (TextView) contentView.findViewById(R.id.fastdeal_pop_code);
            TextView fastPopCount = (TextView) contentView.findViewById(R.id.fastdeal_pop_count);
            TextView fastPopPrice = (TextView) contentView.findViewById(R.id.fastdeal_pop_price);
            TextView fastPopCancel = (TextView) contentView.findViewById(R.id.fastdeal_pop_cancel);
            TextView fastPopConfirm = (TextView) contentView.findViewById(R.id.fastdeal_pop_confirm);
            fastPopCode.setText("代码： " + this.mStockVo.getCode());
            fastPopName.setText("名称： " + this.mStockVo.getName());
            TradeFormData mTradeForm = AccountManager.getInstance().getTradeForm();
            if (mTradeForm != null) {
                // The account line is left at its layout default when no trade form is present.
                fastPopUserInfo.setText("账户： " + mTradeForm.getPrice() + " " + mTradeForm.getStockCode());
            }
            String priceText = "价格： " + this.mFastDealsView.getDealPrice();
            SpannableString sp = new SpannableString(priceText);
            // The red color (-65536 is 0xFFFF0000) starts at index 3, which skips the
            // three-character label "价格：" plus its trailing space offset. The label must keep that
            // length. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            sp.setSpan(new ForegroundColorSpan(-65536), 3, sp.length(), 33);
            fastPopPrice.setText(sp);
            String cout = "数量： " + this.mFastDealsView.getDealCount();
            SpannableString scout = new SpannableString(cout);
            scout.setSpan(new ForegroundColorSpan(-65536), 3, scout.length(), 33);
            fastPopCount.setText(scout);
            fastPopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            });
            if (type == FastDealsView.DealSide.Buyer) {
                fastPopConfirm.setText("确认买入");
                fastPopConfirm.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                fastPopConfirm.setText("确认卖出");
                fastPopConfirm.setBackgroundColor(getResources().getColor(R.color.fastdeal_buyer_bg));
            }
            fastPopConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    // Stays false while the appropriateness check is pending
                    boolean hideFastDeal = false;
                    if (StockChartFragment.this.mStockVo != null) {
                        if (type == FastDealsView.DealSide.Buyer) {
                            if (Functions.isHKStock(StockChartFragment.this.mStockVo.getType(), StockChartFragment.this.mStockVo.getMarketType())) {
                                // Only the Hong Kong buy path and the two direct submits hide the
                                // fast-deal panel at once. The appropriateness path leaves it open
                                // until its listener reports back.
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 0, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()));
                                hideFastDeal = true;
                            } else if (TradeHelper.needsAppropriateness()) {
                                ApproriatenessManager.getInstance().reset();
                                // The manager is reset before startCheck so that a new check
                                // begins from a clean state. The date range is read twice, and
                                // both reads must return the same array shape with at least two
                                // entries.
                                ApproriatenessManager.getInstance().startCheck(StockChartFragment.this.getActivity(), StockChartFragment.this, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()), OfflineCapitalManager.getInstance().getDateRange()[0], OfflineCapitalManager.getInstance().getDateRange()[1], "1", "1", "0");
                            } else {
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 0, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()), null);
                                hideFastDeal = true;
                            }
                        } else {
                            if (Functions.isHKStock(StockChartFragment.this.mStockVo.getType(), StockChartFragment.this.mStockVo.getMarketType())) {
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 1, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()));
                            } else {
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 1, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()), null);
                            }
                            hideFastDeal = true;
                        }
                    } else {
                        // If the stock was cleared while the popup was open, nothing is submitted,
                        // but the panel is still closed.
                        hideFastDeal = true;
                    }
                    // The popup is dismissed on every path, including the pending check. Only the
                    // fast-deal widgets depend on the flag.
                    StockChartFragment.this.mPopupWindow.dismiss();
                    if (hideFastDeal) {
                        StockChartFragment.this.mFastDealsView.clearData();
                        StockChartFragment.this.mFastDealsView.setVisibility(8);
                        StockChartFragment.this.mFastDealsView.setKeyViewVisibility(8);
                        StockChartFragment.this.mFastDealsMenu.setVisibility(8);
                        // Detail switching is turned back on only after the panel is hidden, so
                        // the switch view cannot change while a deal is being entered.
                        StockChartFragment.this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
                    }
                }
            });
            this.mPopupWindow.setContentView(contentView);
            // The popup itself covers the whole root view, so the half-transparent background dims
            // everything behind the centered dialog.
            this.mPopupWindow.setWidth(this.mRootView.getWidth());
            this.mPopupWindow.setHeight(this.mRootView.getHeight());
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
            // Gravity 17 is CENTER, with a y offset of dip25 to push the dialog down.
            this.mPopupWindow.showAtLocation(this.mRootView, 17, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
        }
    }

    /**
     * This popup depends on mStockVo being non-null. If get2997Data returns null, nothing is
     * shown, but any earlier popup has already been dismissed.
     */
    public void showHkdetailsPop() {
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
        initPopupWindow();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.stock_hkfuse_pop_layout, null);
        View hkParent = contentView.findViewById(R.id.hk_parent_id);
        int fontColor;
        if (this.mLookFace == ColorScheme.BLACK) {
            hkParent.setBackgroundColor(-13157822);
            fontColor = -2892312;
        } else {
            hkParent.setBackgroundColor(getResources().getColor(R.color.white));
            fontColor = -14540254;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hkParent.getLayoutParams();
        // The dialog takes 8/12 of the root width; for example, a 1080 px root gives 720 px.
        layoutParams.width = (this.mRootView.getWidth() * 8) / 12;
        layoutParams.height = -2;
        TextView beginTime = (TextView) contentView.findViewById(R.id.begin_time_id);
        TextView endTime = (TextView) contentView.findViewById(R.id.end_time_id);
        TextView advicePrice = (TextView) contentView.findViewById(R.id.advice_price_id);
        TextView upPrice = (TextView) contentView.findViewById(R.id.up_price_id);
        TextView lowPrice = (TextView) contentView.findViewById(R.id.low_price_id);
        TextView hkPopTitle = (TextView) contentView.findViewById(R.id.hk_pop_title);
        TextView beginTimeContent = (TextView) contentView.findViewById(R.id.begin_time_content_id);
        TextView endTimeContent = (TextView) contentView.findViewById(R.id.end_time_content_id);
        TextView advicePriceContent = (TextView) contentView.findViewById(R.id.advice_price_content_id);
        TextView upPriceContent = (TextView) contentView.findViewById(R.id.up_price_content_id);
        TextView lowPriceContent = (TextView) contentView.findViewById(R.id.low_price_content_id);
        hkPopTitle.setTextColor(fontColor);
        beginTime.setTextColor(fontColor);
        endTime.setTextColor(fontColor);
        advicePrice.setTextColor(fontColor);
        upPrice.setTextColor(fontColor);
        lowPrice.setTextColor(fontColor);
        hkPopTitle.setTextColor(fontColor);
        beginTimeContent.setTextColor(fontColor);
        endTimeContent.setTextColor(fontColor);
        advicePriceContent.setTextColor(fontColor);
        upPriceContent.setTextColor(fontColor);
        lowPriceContent.setTextColor(fontColor);
        // The code reads five entries, indices 0 to 4. A shorter array throws here.
        String[] data = this.mStockVo.get2997Data();
        if (data != null) {
            // Tapping anywhere on the content closes the popup.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            });
            beginTimeContent.setText(data[0]);
            endTimeContent.setText(data[1]);
            advicePriceContent.setText(data[2]);
            upPriceContent.setText(data[3]);
            lowPriceContent.setText(data[4]);
            this.mPopupWindow.setContentView(contentView);
            this.mPopupWindow.setWidth(this.mRootView.getWidth());
            this.mPopupWindow.setHeight(this.mRootView.getHeight());
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
            this.mPopupWindow.showAtLocation(this.mRootView, 17, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
        }
    }

    public void setFastDealPrice(String price) {
        // Any text-size animation still queued for the price view is cancelled first. Otherwise an
        // old step could shrink the new price while it is being redrawn.
        this.mRequestHandler.removeMessages(126);
        this.mRequestHandler.removeMessages(120);
        this.mRequestHandler.removeMessages(118);
        this.mRequestHandler.removeMessages(122);
        this.mRequestHandler.removeMessages(124);
        this.mRequestHandler.removeMessages(116);
        // The original price text size is captured only once, the first time the price is set.
        // Later calls would otherwise record the enlarged 21sp size.
        if (this.fastDealtextSize == 0) {
            this.fastDealtextSize = (int) this.mFastDealsView.getPriceTextView().getTextSize();
        }
        this.mFastDealsView.setDealsPrice(price);
        sendCountInfo(price, this.currentEntrustType);
        // The price is enlarged to 21sp and then shrunk step by step through handler messages,
        // starting 100 ms later.
        this.mFastDealsView.getPriceTextView().setTextSize(2, 21.0f);
        this.mRequestHandler.sendEmptyMessageDelayed(126, 100);
    }

    /**
     * Each handler step applies currentSize and posts the message again after 100 ms. The
     * animation stops once the size reaches 16 or less, and the size is then pinned at 16sp. The
     * caller must lower currentSize between steps, or the loop never ends.
     */
    public void dealWithTextAnimation(int result, int currentSize) {
        this.mFastDealsView.getPriceTextView().setTextSize(2, (float) currentSize);
        if (currentSize <= 16) {
            this.mFastDealsView.getPriceTextView().setTextSize(2, 16.0f);
        } else {
            this.mRequestHandler.sendEmptyMessageDelayed(result, 100);
        }
    }

    /**
     * The stock layout is scrolled down by the header height, which hides the buy/sell header, and
     * the min-chart scroll view is reset to the top.
     */
    public void resetViewShowPosition() {
        int buySellHeight = this.mViewPager.getHeaderHeight();
        this.mCurrentContainer.mStockLayout.scrollTo(0, buySellHeight);
        this.mCurrentContainer.getMinChartContainer().getmScoolView().scrollTo(0, 0);
        resetTitleView();
    }
}
