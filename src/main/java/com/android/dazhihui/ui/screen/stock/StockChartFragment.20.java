package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockTabModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.kchart.ExtraParamPopup;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.SetParamDialog;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockDetailWindowUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    long lastFinishMarketDispatchTime;
    private StockChartContainer mCurrentContainer;
    private IndexStockChartBottomWidget mDpIndexWidget;
    private FastDealMenu mFastDealsMenu;
    private FastDealsView mFastDealsView;
    private ListView mNameListView;
    private ProtocolPacket mPastKReq;
    private FixedPopupWindow mPopupWindow;
    private StockLandTitle mStockLandTitle;
    private View mStockLandTitleLayout;
    private StockLandView mStockLandView;
    private StockVo mStockVo;
    private FixedPopupWindow mTipPopupWindow;
    private PopupMenu mTipsDelStockView;
    private View mTitle;
    private StockChartPager mViewPager;
    private Dialog paramInfoDialog;
    private StockRefreshViewPager refreshStockChartPager;
    private SetParamDialog setParamDialog;
    private ExtraParamPopup sortWindow;
    private Vector<StockVo> stockVos;
    private StockDetailWindowUtil windowUtil;
    private FixedPopupWindow zhiBiaoPopupWindow;
    private boolean isAddData = false;
    private String[] mMinPeriodArray = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "季线", "年线"};
    private boolean isPushRefrush = false;
    private StockChartStyle style = StockChartStyle.getDefaultStyle();
    private Handler mRequestHandler = new RequestHandler(this);
    private Map<ProtocolPacket, String> requestCodeMap = new WeakHashMap<>();
    private StockChartContainer.ChartType mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
    private String defaultTabLabel = null;
    int mOrientation = 1;
    private boolean showEditParamDialog = false;

    private enum PageState {
        RESUME,
        STOP
    }

    public void changeTab() {
        // Only the min and K-line tabs reset the push state and rerun the dynamic requests. Every
        // other tab hides the fast-deal widgets and, unless it is MORE, requests 2940 data.
        StockChartContainer.ChartType mCurrentType = this.mCurrentContainer.getSwitchType();
        if (mCurrentType == StockChartContainer.ChartType.MIN_CHART || mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
            this.isAddData = false;
            this.isPushRefrush = false;
            clearRequest();
            requestDynamicData();
            if (mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
                setFastDealGone();
                requestVirtualVolumeData();
            } else if (mCurrentType == StockChartContainer.ChartType.MIN_CHART) {
                requetExternDataAfter2939(false);
            }
            this.mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
        } else {
            this.mFastDealsMenu.setVisibility(8);
            this.mFastDealsView.setVisibility(8);
            this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
            this.mFastDealsView.clearData();
            if (mCurrentType != StockChartContainer.ChartType.MORE) {
                requestAuto2940();
            }
            this.mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
        }
        // When the stock allows it, the current tab and its label are remembered so they can be
        // restored later; otherwise the remembered label is cleared. The default switch type was
        // reset to MIN_CHART just above, so it only changes here.
        if (this.mStockVo != null) {
            if (isSupportShowPreviousType(this.mStockVo)) {
                this.mDefaultSwitchType = this.mCurrentContainer.getSwitchType();
                StockTabModel model = this.mStockVo.getStockTabModel();
                if (model != null) {
                    this.defaultTabLabel = model.findLabel(this.mDefaultSwitchType);
                }
            } else {
                this.defaultTabLabel = null;
            }
            // Overlay feeds follow the tab. The min chart keeps ShuangTu and pauses the
            // K-line-only feeds, the K-line chart does the reverse and drops ACE, and any other
            // tab cancels all of them. onConfigurationChanged repeats this same switch.
            if (mCurrentType == StockChartContainer.ChartType.MIN_CHART) {
                this.mStockVo.getShuangTuData();
                if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                    this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                }
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelGCData();
            } else if (mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.continueJiuZhuanData();
                this.mStockVo.continueBoDuanWangData();
                this.mStockVo.continueGCData();
                this.mStockVo.continueQXZDData();
                this.mStockVo.cancelACEData();
            } else {
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelGCData();
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.cancelACEData();
            }
        }
        changeHuiYouShuoAdvertLayoutVisible(false);
    }

    private void gotoKlineSetting() {
        if (this.mStockVo != null) {
            Functions.statisticsUserAction(this.mStockVo.getCode(), 20338);
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingKlineIndicator.class);
        getActivity().startActivity(intent);
    }

    private void initPopupWindow() {
        this.mPopupWindow = new FixedPopupWindow();
        this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override // android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                // The dismiss callback can fire after the fragment has been detached or its
                // activity is finishing, so views are touched only while the fragment is attached.
                if (StockChartFragment.this.getActivity() != null && !StockChartFragment.this.getActivity().isFinishing() && StockChartFragment.this.isAdded()) {
                    try {
                        if (StockChartFragment.this.mTipPopupWindow != null && StockChartFragment.this.mTipPopupWindow.isShowing()) {
                            StockChartFragment.this.mTipPopupWindow.dismiss();
                        }
                        if (StockChartFragment.this.mCurrentContainer != null && StockChartFragment.this.mCurrentContainer.getmDetailView() != null) {
                            StockChartFragment.this.mCurrentContainer.getmDetailView().setDetailPopShow(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initTipPopupWindow() {
        this.mTipPopupWindow = new FixedPopupWindow();
        this.mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mTipPopupWindow.setFocusable(true);
        this.mTipPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override // android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                // Closing the tip also closes the main popup. A tip of type 18 chains into tip 19
                // when settings ask for the next tip.
                if (StockChartFragment.this.mPopupWindow != null && StockChartFragment.this.mPopupWindow.isShowing()) {
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
                if (StockChartFragment.this.mTipPopupWindow.getType() == 18 && AppSettings2.getInstance().needShowNextTip()) {
                    StockChartFragment.this.showTheTipsPop(19);
                }
            }
        });
    }

    public void needChangeKLineData() {
        // Cached K-line data is dropped and the view is redrawn before any re-request. The network
        // request is sent only while the K-line tab is visible.
        this.mStockVo.cleanKlineData();
        if (this.mCurrentContainer.getKChartContainer() != null) {
            this.mCurrentContainer.getKChartContainer().updateView(true);
        }
        if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
            requestDynamicData();
            this.isPushRefrush = false;
        }
    }

    public static boolean getIsCircuitStatus(StockVo vo) {
        // Bit 14 of the stock status word is read only for Hong Kong stocks; any other market, or
        // a null stock, yields false.
        return vo != null && Functions.isHKStock(vo.getType(), vo.getMarketType()) && (vo.getmStockStatus() >>> 14 & 1) == 1;
    }

    public static boolean getIsCircuitStock(StockVo vo) {
        // Same layout as getIsCircuitStatus but tests bit 11 of the status word, again only for
        // Hong Kong stocks.
        return vo != null && Functions.isHKStock(vo.getType(), vo.getMarketType()) && (vo.getmStockStatus() >>> 11 & 1) == 1;
    }

    public static int getGGTStatus(StockVo vo) {
        if (vo == null || !Functions.isHKStock(vo.getType(), vo.getMarketType())) {
            return -1;
        }
        // Bit 4 contributes 1 and bit 5 contributes 2, so haveS ranges over 0 to 3. With status
        // 0x30 both bits are set, haveS is 3 and the method returns 0.
        int haveS = 0 + (((vo.getmStockStatus() >>> 4) & 1) == 1 ? 1 : 0);
        if (((vo.getmStockStatus() >>> 5) & 1) == 1) {
            haveS += 2;
        }
        // Mapping: neither bit gives -1, bit 4 alone gives 1, bit 5 alone gives 2, both give 0. A
        // null or non Hong Kong stock also gives -1, so callers cannot tell that case apart from
        // "neither bit".
        switch (haveS) {
            case 0:
                return -1;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    public static boolean getQXPKLimit(StockVo mStockVo) {
        // True only when the user holds the level-2 right for this stock's market and the stock
        // type supports QXPK; a null stock is false.
        if (mStockVo != null && getLevel2Limit(mStockVo) && Functions.isSuportQXPK(mStockVo.getType(), mStockVo.getMarketType())) {
            return true;
        }
        return false;
    }

    public static boolean getLevel2Limit(StockVo mStockVo) {
        // A logged-out user never has the right, whatever the limit bits hold.
        if (mStockVo == null || !UserManager.getInstance().isLogin()) {
            return false;
        }
        boolean has = false;
        // Market 0 is gated by bit 8 of the user's limit rights, market 1 by bit 7, and any other
        // market only counts if it is a Hong Kong stock with bit 19 set.
        switch (mStockVo.getMarketType()) {
            case 0:
                if (((UserManager.getInstance().getLimitRight() >>> 8) & 1) == 1) {
                    has = true;
                    break;
                }
                break;
            case 1:
                if (((UserManager.getInstance().getLimitRight() >>> 7) & 1) == 1) {
                    has = true;
                    break;
                }
                break;
            default:
                if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    if (((UserManager.getInstance().getLimitRight() >>> 19) & 1) == 1) {
                        has = true;
                        break;
                    }
                }
                break;
        }
        // Type 0 is refused even when the matching rights bit is set, because this check runs
        // after the switch.
        if (mStockVo.getType() == 0) {
            return false;
        }
        return has;
    }

    /**
     * Builds one packet holding a 2944 request for 150 bars before getKIndexDay, plus a 2933
     * request over the same window when the period is daily. The packet is mapped to the stock
     * code so a reply can be matched to the stock it was sent for; the weak map drops the entry
     * once the packet is no longer referenced.
     */
    public void requestPastKData(boolean isDayKLine) {
        int num = 0;
        if (this.mStockVo != null && this.mCurrentContainer.getKChartContainer() != null) {
            this.mPastKReq = new ProtocolPacket();
            PacketWriter writer = new PacketWriter(2944);
            this.requestCodeMap.put(this.mPastKReq, this.mStockVo.getCode());
            writer.writeString(this.mStockVo.getCode());
            writer.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
            writer.writeInt(this.mStockVo.getKIndexDay());
            writer.writeShort(150);
            // The rights byte is written only when the chart wants ex-right data. getExRights 1
            // maps to 1, 0 maps to 2, and any other value sends 0.
            if (this.mCurrentContainer.getKChartContainer().getNeedExRight()) {
                int right = StockVo.getExRights();
                if (right == 1) {
                    num = 1;
                } else if (right == 0) {
                    num = 2;
                }
                writer.writeByte(num);
            }
            this.mPastKReq.addMessage(writer);
            // The 2933 message is added to the same packet, so both replies come back through the
            // one registered listener.
            if (this.mCurrentContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
                PacketWriter writer2 = new PacketWriter(2933);
                writer2.writeString(this.mStockVo.getCode());
                writer2.writeInt(this.mStockVo.getKIndexDay());
                writer2.writeShort(150);
                this.mPastKReq.addMessage(writer2);
            }
            registRequestListener(this.mPastKReq);
            sendRequest(this.mPastKReq);
        }
    }

    public void stockChartInternGoto(Bundle bundle) {
        // Order matters: the bundle is set first, the old container records user time, and then
        // the arguments and data model are rebuilt before the view and refresh use them.
        setBundle(bundle);
        if (this.mCurrentContainer != null) {
            this.mCurrentContainer.doAddUserTimeIfNeed();
        }
        initArguments();
        initDataModel();
        updateView(true);
        refresh();
    }

    private void updateView(boolean needRequest) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            updateBottomChengBenStatus(false);
            // Orientation 1 is portrait. Portrait shows the header and index widget; any other
            // orientation hides them and shows the landscape title and bar.
            if (getResources().getConfiguration().orientation == 1) {
                if (this.mDpIndexWidget != null) {
                    showIndexBottomWidget();
                    this.mDpIndexWidget.resume();
                }
                if (this.style.showHeaderLayout) {
                    this.mTitle.setVisibility(0);
                } else {
                    this.mTitle.setVisibility(8);
                }
                this.mStockLandTitleLayout.setVisibility(8);
                this.mStockLandView.setVisibility(8);
                if (this.mStockVo != null && this.mStockVo.isSelfIndex()) {
                    ViewGroup.LayoutParams layoutParams = this.mViewPager.getLayoutParams();
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
                    // The layout params are reset only when the margin is non-zero, which avoids a
                    // relayout on every update. The cast assumes the pager sits in a FrameLayout.
                    if (layoutParams2.bottomMargin != 0) {
                        layoutParams2.bottomMargin = 0;
                        this.mViewPager.setLayoutParams(layoutParams2);
                    }
                }
                this.mCurrentContainer.mTopRelativeLayout.setVisibility(0);
                this.mNameListView.setVisibility(8);
            } else {
                if (this.mDpIndexWidget != null) {
                    hideIndexBottomWidget();
                    this.mDpIndexWidget.stop();
                }
                this.mCurrentContainer.mTopRelativeLayout.setVisibility(8);
                this.mFastDealsMenu.setVisibility(8);
                this.mFastDealsView.setVisibility(8);
                this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
                this.mFastDealsView.clearData();
                this.mTitle.setVisibility(8);
                this.mStockLandTitleLayout.setVisibility(0);
                this.mStockLandTitle.setHolder(this.mCurrentContainer);
                this.mStockLandView.setVisibility(0);
                // The landscape title gets 2 when there are several stocks and the name list is
                // visible, 1 when there are several stocks but the list is hidden, and 0 for a
                // single stock.
                if (this.stockVos.size() > 1) {
                    if (this.mNameListView.getVisibility() == 0) {
                        this.mStockLandTitle.setmExistList(2);
                    } else {
                        this.mStockLandTitle.setmExistList(1);
                    }
                } else {
                    this.mStockLandTitle.setmExistList(0);
                }
            }
            this.mCurrentContainer.getMinChartContainer().updateTabText();
            resetStockType(needRequest);
            updateLandBottomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is stored and handed to IndicatorManager before updateView, so the
        // indicators match the new layout.
        this.mOrientation = newConfig.orientation;
        IndicatorManager.getInstance().setCurrentType(this.mOrientation);
        if (this.refreshStockChartPager != null) {
            this.refreshStockChartPager.onRefreshComplete();
            if (newConfig.orientation == 1) {
                this.refreshStockChartPager.setCanScrool(true);
            } else {
                this.refreshStockChartPager.setCanScrool(false);
            }
        }
        this.mTipsDelStockView.setVisibility(8);
        updateView(true);
        refresh(false, true);
        dismissPopuWindows();
        // The tip popup reference is dropped after dismissal, so code that uses it must check for
        // null or recreate it.
        if (this.mTipPopupWindow != null) {
            this.mTipPopupWindow = null;
        }
        if (this.mDpIndexWidget != null) {
            this.mDpIndexWidget.hidePopupLayout();
        }
        if (!(this.mCurrentContainer == null || this.mStockVo == null)) {
            StockChartContainer.ChartType mCurrentType = this.mCurrentContainer.getSwitchType();
            if (mCurrentType == StockChartContainer.ChartType.MIN_CHART) {
                this.mStockVo.getShuangTuData();
                if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                    this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                }
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelGCData();
            } else if (mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.continueJiuZhuanData();
                this.mStockVo.continueBoDuanWangData();
                this.mStockVo.continueGCData();
                this.mStockVo.continueQXZDData();
                this.mStockVo.cancelACEData();
            } else {
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelGCData();
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.cancelACEData();
            }
        }
        if (this.paramInfoDialog != null) {
            this.paramInfoDialog.dismiss();
        }
        if (this.windowUtil != null) {
            this.windowUtil.dismissDialog();
        }
        if (this.zhiBiaoPopupWindow != null && this.zhiBiaoPopupWindow.isShowing()) {
            this.zhiBiaoPopupWindow.dismiss();
        }
        if (this.sortWindow != null) {
            this.sortWindow.hide();
        }
        // The parameter dialog is reopened only on return to portrait, one second later, so that
        // the rotation can settle first.
        if (this.showEditParamDialog && newConfig.orientation == 1) {
            this.mRequestHandler.postDelayed(this.showEditParamDialogRunnable, 1000);
        }
        if (this.setParamDialog != null) {
            this.setParamDialog.dismiss();
        }
        if (this.mCurrentContainer != null) {
            this.mCurrentContainer.onConfigurationChanged(newConfig.orientation);
        }
        // A leftover touch point in the index view is cleared after rotation, together with the
        // move view and screen index, so a stale crosshair is not drawn.
        if (!(this.mCurrentContainer == null || this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().getLastPoint().position == 0.0f)) {
            if (this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() != null) {
                this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().clearLastPosition();
                this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().invalidate();
            }
            this.mCurrentContainer.getMinChartContainer().setMoveViewVisibility(8);
            this.mCurrentContainer.getMinChartContainer().setScreenIndex(-1);
        }
        if (immersionBarEnabled()) {
            // Immersion bar setup is delayed 300 ms to run after the rotation has applied.
            this.mRequestHandler.postDelayed(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    StockChartFragment.this.initImmersionBar();
                }
            }, 300);
        }
    }

    public void dismissPopuWindows() {
        // Dismissing while detached or finishing is skipped; exceptions thrown by dismiss are only
        // logged.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            try {
                if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
                    this.mPopupWindow.dismiss();
                }
                if (this.mTipPopupWindow != null && this.mTipPopupWindow.isShowing()) {
                    this.mTipPopupWindow.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateLandBottomView() {
        int kLinePeriod;
        if (this.mStockLandView != null) {
            // The five-day view takes priority, but only in landscape (orientation 2); otherwise
            // it is hidden before a min or K-line tab is selected.
            if (this.mCurrentContainer.isFiveDayShowing() && getResources().getConfiguration().orientation == 2) {
                this.mStockLandView.setSelected(1);
            } else if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                this.mCurrentContainer.showFiveDay(8);
                this.mStockLandView.setSelected(0);
            } else if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART && this.mCurrentContainer.getKChartContainer() != null) {
                this.mCurrentContainer.showFiveDay(8);
                // Period values are converted to a 0-based index. Indexes below 5, plus 9 and 11,
                // are minute or special periods shown under tab 5 with their text taken from
                // mMinPeriodArray; 9 becomes slot 5 and 11 becomes slot 6. For example, value 10
                // gives index 9, which shows the seventh... no, the sixth entry. Any other index
                // selects tab index minus 4, so value 7 gives index 6 and selects tab 2.
                int kLinePeriod2 = this.mCurrentContainer.getKChartContainer().getKLinePeriodValue() - 1;
                if (kLinePeriod2 < 5 || kLinePeriod2 == 9 || kLinePeriod2 == 11) {
                    this.mStockLandView.setSelected(5);
                    if (kLinePeriod2 == 9) {
                        kLinePeriod = 5;
                    } else {
                        kLinePeriod = kLinePeriod2 == 11 ? 6 : kLinePeriod2;
                    }
                    this.mStockLandView.setViewText(this.mMinPeriodArray[kLinePeriod]);
                } else {
                    this.mStockLandView.setSelected(kLinePeriod2 - 4);
                }
            }
            this.mStockLandView.updateSelfStockText();
        }
    }

    public void updateBottomChengBenStatus(boolean isRefresh) {
        if (this.mStockLandView != null) {
            this.mStockLandView.updateChengBenStatus(isRefresh);
        }
    }

    @Override
    public void finishMarketDispatch() {
        // Throttle: at most one immediate update every 500 ms, otherwise postpone it
        if (System.currentTimeMillis() - this.lastFinishMarketDispatchTime > 500L) {
            this.mRequestHandler.sendEmptyMessage(7);
        } else {
            this.mRequestHandler.removeMessages(7);
            this.mRequestHandler.sendEmptyMessageDelayed(7, 500L);
        }
        // The timestamp is updated on every call, so a steady stream of dispatches keeps pushing
        // message 7 back 500 ms until the stream pauses.
        this.lastFinishMarketDispatchTime = System.currentTimeMillis();
    }

    public StockVo getStockVo() {
        return this.mStockVo;
    }
}
