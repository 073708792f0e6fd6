package com.android.dazhihui.ui.screen.stock;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorUtils;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.List;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
		NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {

	private View mRootView;

	private StockChartHeaderTitleView mStockTitle;
	private IndexStockChartBottomWidget mDpIndexWidget;

	private StockVo mStockVo;
	private StockChartPager mViewPager;
	private StockChartContainer mCurrentContainer;

    private enum ResumeStopState {
        RESUME, STOP
    }

	private ResumeStopState mFmtStatus = ResumeStopState.RESUME;
	private FastDealsView mFastDealsView;
	private FastDealMenu mFastDealsMenu;
	private HistoryMinChartView history_minchart_view;// 历史分时图
	private boolean isPushRefrush = false;
	private ZhiBiaoObserver observer = new ZhiBiaoObserver();
	private boolean gotoGuba;

	List<SelfStock> list;

	private DdeRequestUtil ddeRequestUtil = new DdeRequestUtil(this);

	/**
	 * Handles the quick-trade menu buttons. An HK stock needs an HK trade session. Any other stock
	 * needs a session that is not HK; margin sessions are also logged out when going to the trade
	 * page. On a type mismatch the session is logged out first and the user is sent to the login
	 * or entrust page. The in-page quick order panel opens only when the logged-in type matches.
	 * For non-HK buy and sell, that means TRADE_TYPE_NORMAL only.
	 */
	public void dealViewMenuView(View v) {
		// With no stock loaded, every menu click is ignored, including the cancel buttons.
		if(mStockVo == null){
			return;
		}

		if (v.getId() == R.id.fast_gototrade_id) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
				if (TradeHelper.isTradeLogin()) {
					if (TradeHelper.currentTradeType != TradeHelper.TRADE_TYPE_HK) {
						TradeHelper.logoutTrade();
						
						TradeHelper.gotoHkTrade(getActivity());
					} else {

						TradeHelper.gotoTradeMenu((Context) getActivity(), 5);
					}

				} else {
					TradeHelper.gotoHkTrade(getActivity());

				}
			} else {

				if (TradeHelper.isTradeLogin()) {
					if ((TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_HK)
							|| (TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_MARGIN)) {
						TradeHelper.logoutTrade();
						
						TradeHelper.gotoTrade(getActivity());

					} else {

						TradeHelper.gotoTradeMenu((Context) getActivity(), 1);
					}

				} else {
					TradeHelper.gotoTrade(getActivity());

				}
			}

		} else if (v.getId() == R.id.fastmenu_cancel) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {

				if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType != TradeHelper.TRADE_TYPE_HK) {

					TradeHelper.logoutTrade();
					
				}
				TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
						22);

			} else {

				if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_HK) {
					TradeHelper.logoutTrade();
					
				}
				TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
						2);

			}
		} else if (v.getId() == R.id.fastmenu_buy) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
				if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType != TradeHelper.TRADE_TYPE_HK) {
					TradeHelper.logoutTrade();
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							19);
				} else if (TradeHelper.isTradeLogin()) {
					sendCountInfo(mStockVo.getCurrentValue(), 6);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.Buyer);
					mFastDealsView.updataView();

					// Switching the minute-chart detail view is disabled while the quick order
					// panel is open. The cancel branch below turns it back on.
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();
					showTheTipsPop(3);
				} else {
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							19);
				}

			} else {
				if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_HK) {
					TradeHelper.logoutTrade();
					
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							0);
				} else if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_NORMAL) {
					sendCountInfo(mStockVo.getCurrentValue(),0);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.Buyer);
					mFastDealsView.updataView();
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();

					showTheTipsPop(3);
				} else {
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							0);
				}

			}

		} else if (v.getId() == R.id.fastmenu_sell) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {

				if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType != TradeHelper.TRADE_TYPE_HK) {
					TradeHelper.logoutTrade();
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							20);
				} else if (TradeHelper.isTradeLogin()) {
					sendCountInfo(mStockVo.getCurrentValue(),7);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.SELLER);
					mFastDealsView.updataView();
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();
					showTheTipsPop(3);
				} else {
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							20);
				}

			} else {
				if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_HK) {

					TradeHelper.logoutTrade();
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							1);
				} else if (TradeHelper.isTradeLogin()
						&& TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_NORMAL) {

					sendCountInfo(mStockVo.getCurrentValue(),1);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.SELLER);
					mFastDealsView.updataView();
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();
					showTheTipsPop(3);
				} else {
					TradeHelper.gotoEntrust(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							1);
				}

			}

		} else if (v.getId() == R.id.fast_menu_cancel) {
			// Closing the panel clears its entered data, hides the key view and menu, and turns
			// detail switching back on. This undoes what the buy and sell branches set.
			mFastDealsView.clearData();
			mFastDealsView.setVisibility(View.GONE);
			mFastDealsView.setKeyViewVisibility(View.GONE);
			mFastDealsMenu.setVisibility(View.GONE);
			mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
		}else if(v.getId() == R.id.fastmenu_hk_limit_text){
			mFastDealsMenu.setVisibility(View.GONE);
			LinkageJumpUtil.gotoPageAdv(NetworkConfig.URL_HK_LIMIT, getActivity(), "", null);
		}
		
	}


	boolean firstInit = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// firstInit is reset before super.onActivityCreated, so the next doResume performs a full
		// initialisation.
		firstInit = true;
		super.onActivityCreated(savedInstanceState);
		// This listener is removed in onDestroy.
		UserManager.getInstance().addLoginListener(this);

		initArguments();
		if (mCurrentContainer != null)
			mCurrentContainer.addUserAction(mStockVo);
		// 新增的指标在K线图上时, 请求所需的DDE数据
		IndicatorManager.getInstance().addListener((oldItems, newItems) -> {
		  // removeAll changes newItems in place. Only indicators that were not in oldItems remain,
		  // so re-applying an unchanged set sends no DDE request.
		  newItems.removeAll(oldItems);
		  // DDE data is fetched only for the K-line chart. The minute chart and other types ignore
		  // indicator changes here.
		  if (mCurrentContainer == null || newItems.size() == 0) return;
		  if (mCurrentContainer.getSwitchType() != StockChartContainer.ChartType.KLINE_CHART) return;
		  KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
		  if (kChartContainer == null) return;
		  KChartMiddleLayout.KLinePeriodType klinePeriodType = kChartContainer.getKLinePeriod();
		  for (IndicatorType expectedIndicator : IndicatorUtils.sortIndicators(newItems)) {
		   KChartDDEView.KChartDDEModel expectedModel = expectedIndicator.getDDEModel();
		   // Indicators with no DDE model, or whose model is not supported for the current K-line
		   // period, are skipped. The loop goes in the order given by sortIndicators.
		   if (expectedModel == null || !KChartUtil.supportDDEModel(klinePeriodType, expectedModel)) continue;
		   if (!ddeRequestUtil.isIndicatorReady(expectedIndicator, mStockVo, klinePeriodType)) continue;
		   // A normal request is used unless ddeRequestUtil reports that this indicator needs more
		   // data than the standard request returns.
		   boolean isNormal = !ddeRequestUtil.needRequestMore(expectedIndicator);
		   requestDDEData(expectedIndicator, isNormal);
		}
		});
	}

	public int getCurrentOrientation() {
		return this.mOrientation;
	}


	public void doResume() {
		// This guard matters mainly for the delayed call from onResume: the activity may be
		// finishing or the fragment removed by the time the Runnable runs.
		if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
		// initDataModel and updateView run only on the first doResume after onActivityCreated
		// resets firstInit. firstInit is cleared right after, so later resumes only refresh.
		if (firstInit) {
			initDataModel();
			updateView(false);
		}
		firstInit = false;
		// From here on mCurrentContainer is dereferenced without a null check, so initDataModel
		// must leave it set. refresh() relies on the same assumption.
		final StockVo vo = mCurrentContainer.getDataModel();
		if (vo != null) {
			// When the container holds a different StockVo instance than this fragment's, that
			// stale model's data is cleared before it is shown in the title.
			if (mStockVo != vo) {
				vo.cleanData();
			}

		}
		if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART)
			mCurrentContainer.mStockKLineLayout.onResume();
		mStockTitle.setStockVo(vo);
		if (mDpIndexWidget != null && mDpIndexWidget.getVisibility() == View.VISIBLE) {
			mDpIndexWidget.resume();
		}
		refresh( );
		if(mCurrentContainer != null  && mCurrentContainer.mStockMinChartLayout != null){
			mCurrentContainer.mStockMinChartLayout.updateBoforeTradeViewAccordingToStockType();
		}
	}


	private long resumeTime;
	@Override
	public void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		mFmtStatus = ResumeStopState.RESUME;
		if (mCurrentContainer != null)
			mCurrentContainer.onFragmentResume();
		DecisionManager.getInstance().refresh(false);
		NetworkManager.getInstance().addListener(this);
		OfflineCapitalManager.getInstance().addListener(this);

		// The first resume after onActivityCreated defers doResume by 100 ms, presumably so the
		// views are laid out first; later resumes run it at once. Because the deferred run can
		// fire after the fragment has been detached, doResume re-checks the activity and
		// isAdded().
		if (firstInit) {
			mRootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					doResume();
				}
			}, 100);
		} else {
			doResume();
		}

		// This receiver is registered on the application context in every onResume and must be
		// unregistered in every onPause. Unregistering a receiver that was never registered throws
		// IllegalArgumentException, so keep both calls paired.
		getActivity().getApplicationContext().registerReceiver(mSelfStockReceiver,
				new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));

		// The appropriateness flow resumes only if this fragment is still the manager's current
		// listener and the flow had navigated away. Otherwise a flow started elsewhere is left
		// alone.
		if(TradeHelper.isTradeLogin() && TradeHelper.needAppropriatenessCheck()) {
			if(ApproriatenessManager.getInstance().isCurrentListener(this) && ApproriatenessManager.getInstance().isNavigated()) {
				ApproriatenessManager.getInstance().continueFlow();
			}
		}
		// This observer is paired with the removal in onPause, so it is attached only while the
		// fragment is resumed.
		ZhiBiaoManager.getInstance().addDataSetObserver(observer);
	}
	
	@Override
	public void onPause() {
		// A zero resumeTime marks the fragment as not resumed.
		resumeTime = 0;
		// The observer is removed before the network and receiver cleanup, undoing what onResume
		// added.
		ZhiBiaoManager.getInstance().removeDataSetObserver(observer);
		super.onPause();
		requestUnRegist2978Data();
		unRegist2915Request();
		NetworkManager.getInstance().removeListener(this);
		OfflineCapitalManager.getInstance().removeListener(this);
		getActivity().getApplicationContext().unregisterReceiver(mSelfStockReceiver);
		if(mCurrentContainer != null){
			mCurrentContainer.doAddUserTimeIfNeed();
		}
		// pauseTag records that the fragment has been paused at least once. It is not reset here
		// on resume.
		pauseTag = true;
		IndicatorManager.getInstance().onDataChanged();
	}

	public void refresh(boolean isPushRefrush) {
		refresh(isPushRefrush,false);
	}
	public void refresh(boolean isPushRefrush, boolean auto) {
		this.isPushRefrush = isPushRefrush;
		// mCurrentContainer is used here before the null check below, so callers must ensure it is
		// set.
		StockChartContainer.ChartType currentType = mCurrentContainer.getSwitchType();
		if (currentType == StockChartContainer.ChartType.MIN_CHART) {
			// For Shanghai/Shenzhen stocks, an empty index switch view means its minute data is
			// discarded. initData then fetches it again.
			if (mStockVo != null && Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
				if (mCurrentContainer != null && mCurrentContainer.getMinChartContainer() != null
						&&mCurrentContainer.getMinChartContainer().getIndexSwitchView()!=null
						&&mCurrentContainer.getMinChartContainer().getIndexSwitchView().dataIsNull()) {
					mStockVo.cleanMinData();
					DzhLog.debugLog("StockChartFragment---->分时 DDX 、总买总卖、单数查 数据为空");
					Log.d("StockChartFragment", "分时 DDX 、总买总卖、单数查 数据为空");
				}
			}
			mCurrentContainer.updateShortTHreadView();
			initData(auto);
		} else if (currentType == StockChartContainer.ChartType.KLINE_CHART) {
			initData(auto);
		} else if(gotoGuba){
			request3321();
			request3017(auto);
			request2939StaticData();
			requestAuto2940();
			gotoGuba = false;
			   sendStockGroupRequest(false);
		}
	 
		// While the five-day view is showing, every refresh clears its data and fetches it again,
		// instead of appending to it.
		if (mCurrentContainer.isFiveDayShowing()) {
			mStockVo.clearFiveDayDatas();
			requestFiveDayData(true);
		}

	}

	@Override
	public void refresh() {
		refresh( false);
	}

	@Override
	public void onStop() {
		mFmtStatus = ResumeStopState.STOP;
		// onStop drops only the message codes that drive periodic requests. onDestroy removes a
		// larger set. Any new message code posted to mRequestHandler must be removed in the
		// matching place(s), or it can fire after stop or destroy.
		mRequestHandler.removeMessages(0);
		mRequestHandler.removeMessages(6);
		mRequestHandler.removeMessages(1);
		mRequestHandler.removeMessages(5);
		mRequestHandler.removeMessages(2);
		mRequestHandler.removeMessages(4);
		mRequestHandler.removeMessages(7);
		mRequestHandler.removeMessages(301);
		mRequestHandler.removeMessages(302);
		mRequestHandler.removeMessages(303);
		mRequestHandler.removeMessages(130);
		mFastDealsMenu.setVisibility(View.GONE);
		mFastDealsView.setVisibility(View.GONE);
		mFastDealsView.clearData();
		if (mDpIndexWidget != null)
			mDpIndexWidget.stop();
		if (history_minchart_view != null && history_minchart_view.getVisibility() == View.VISIBLE) {
			history_minchart_view.cancelAutoRequest();
		}
		super.onStop();

	}

	@Override
	public void onDestroy() {
		DecisionManager.getInstance().deleteObserver(mDpIndexWidget);
		// 移除回调
		if (getCurrentContainer() != null) {
			// Removing this callback stops dismissWindowRunnable from running after the fragment
			// is destroyed.
			getCurrentContainer().removeCallbacks(dismissWindowRunnable);
		}
		if (mStockVo != null) {
			// 取消请求
			mStockVo.cancelWPDNData();
			mStockVo.cancelGCData();
			mStockVo.cancelJiuZhuanData();
			mStockVo.cancelShuangTuData();
			mStockVo.cancelBoDuanWangData();
			mStockVo.cancelACEData();
			mStockVo.cancelQXZDData();
		}
		mStockVo = null;
		mReq2939 = null;
		mReqExtend = null;
		mDynamicReq = null;
		mPastKReq = null;
		mReq2918 = null;
		mReq2919 = null;
		mReq2920 = null;
		mReq2928 = null;
		mReq2958 = null;
		mReq2206 = null;
		mAutoLevel2Req = null;
		mRegist2915Req = null;
		mAutoMinChartReq = null;
		mReq2955Attr = null;
		mAutoKChartReq = null;
		mStockPollInfoRequest = null;
		mRequest3320 = null;
		mRequest3321 = null;
		mRequest3329 = null;
		// The request fields are set to null before clearRequest.
		clearRequest();
		mRequestHandler.removeMessages(0);
		mRequestHandler.removeMessages(6);
		mRequestHandler.removeMessages(1);
		mRequestHandler.removeMessages(5);
		mRequestHandler.removeMessages(2);
		mRequestHandler.removeMessages(4);
		mRequestHandler.removeMessages(7);
		mRequestHandler.removeMessages(126);
		mRequestHandler.removeMessages(120);
		mRequestHandler.removeMessages(118);
		mRequestHandler.removeMessages(122);
		mRequestHandler.removeMessages(124);
		mRequestHandler.removeMessages(116);
		mRequestHandler.removeMessages(301);
		mRequestHandler.removeMessages(302);
		mRequestHandler.removeMessages(303);
		mRequestHandler.removeMessages(130);
		mRequestHandler.removeMessages(129);
		if (mDpIndexWidget != null) {
			mDpIndexWidget.destory();
		}
		// mCurrentContainer is re-read from the pager, so the page cleared is the one shown now,
		// not an earlier reference.
		if (mViewPager != null) {
			mCurrentContainer = mViewPager.getCurrentContainer();
		}
		if (mCurrentContainer != null) {
			mCurrentContainer.clearView();
			mCurrentContainer.clearRelyOnInstance();
			mCurrentContainer.hideLottieView(0);
		}
		// The pager also holds the previous and next pages. Each is cleared the same way before
		// the pager itself is destroyed.
		if (mViewPager != null) {
			StockChartContainer chartContainer = mViewPager.getPreviousContainer();
			if (chartContainer != null) {
				chartContainer.clearView();
				chartContainer.clearRelyOnInstance();
				chartContainer.hideLottieView(0);
			}
			chartContainer = mViewPager.getNextContainer();
			if (chartContainer != null) {
				chartContainer.clearView();
				chartContainer.clearRelyOnInstance();
				chartContainer.hideLottieView(0);
			}
			mViewPager.destory();
		}
		removeAdvFromScreen();
		UserManager.getInstance().removeLoginListener(this);
		super.onDestroy();
	}

	private boolean pauseTag = false;

	/**
	 * 横竖屏标识
	 */
	int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	private ProtocolPacket mReq2939, mReqExtend;
	private ProtocolPacket mDynamicReq;
	private ProtocolPacket mPastKReq;
	private ProtocolPacket mReq2918;
	private ProtocolPacket mReq2919;
	private ProtocolPacket mReq2920;
	private ProtocolPacket mReq2928;
	private ProtocolPacket mReq2958;
	private ProtocolPacket mReq2206;
	/**
	 * 自动二档请求
	 */
	private ProtocolPacket mAutoLevel2Req;
	/**
	 * 注册2915
	 */
	private ProtocolPacket mRegist2915Req;
	/**
	 * 自动分时刷新请求
	 */
	private ProtocolPacket mAutoMinChartReq;
	private HttpRequest2 mStockPollInfoRequest;
	/**
	 * 2955属性请求
	 */
	private ProtocolPacket mReq2955Attr;
	/**
	 * 自动K线图刷新请求
	 */
	private ProtocolPacket mAutoKChartReq;

	private ProtocolPacket mRequest3320;

	private ProtocolPacket mRequest3321;

	private ProtocolPacket mRequest3329;

	/**
	 * UI线程处理消息的Handler
	 */
	private Handler mRequestHandler = new RequestHandler(this);
}
