package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryDetailView;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPBaseAdvert;
import com.android.dazhihui.ui.widget.adv.SSPImgAdvert;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("all")
public class StockChartFragment extends BaseFragment implements View.OnClickListener,
		LoginListener, NetworkManager.MarketDispatchListener,
		ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener ,
		OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener,
		StockChartPager.PagerListener, PullToRefreshBase.e {

	private View mTitle;
	private StockChartHeaderTitleView mStockTitle;
	private StockChartPager mViewPager;
	private FixedPopupWindow mPopupWindow;
	private LinearLayout mMinPeriodLayout;
	private PopupMenu mTipsDelStockView;
	private StockVo mStockVo;
	private int mPopupHeight;
	
	private HistoryMinChartView history_minchart_view;
	private StockRefreshViewPager refreshStockChartPager;
	
	private Vector<StockVo> stockVos;
	private ListView mNameListView;
	private int mCurrentPage = 0;
	private List<AdvertView> advertViews = new ArrayList<AdvertView>();
	private IndexStockChartBottomWidget mDpIndexWidget;
	private AdvertView advertView154;
	private AdvertView advertView155;
	private AdvertView advertView158;
	private StockChartContainer mCurrentContainer;
	private KChartPhaseStatsDetailLandView mKChartPhaseStatsDetailLandView;
	 
	private StockLandView mStockLandView;
	private StockLandTitle mStockLandTitle;

	private int mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
	private int mMinPopWindowDividerColor = -11907497;
	private int mPopWindowTextColor = -5395027;

	private enum ScreenState {
		RESUME,
		STOP
	}

	private void changeToStock(int position) {
		// The global stock list is replaced with this fragment's list so the index passed next
		// refers to stockVos.
		ConfigController.getInstance().clearStockList();
		ConfigController.getInstance().getStockList().addAll(stockVos);
		ConfigController.getInstance().setCurrentStockIndex(position);
		Bundle bundle = new Bundle();
		mCurrentContainer.getSwitchType();
		bundle.putBoolean("change_list", true);
		// Old data is cleared and the price view redrawn before switching, so the previous stock's
		// figures are not shown while the new one loads.
		if (mStockVo != null) {
			mStockVo.cleanData();
			mCurrentContainer.getMinChartContainer().getTreadPriceView()
					.postInvalidate();
		}
		stockChartInternGoto(bundle);
		NameListAdapter.notifyDataSetChanged();
		// -1 resets the min chart screen index after the switch.
		mCurrentContainer.getMinChartContainer().setScreenIndex(-1);
	}

	private void resetSwitchType() {

		StockChartContainer.ChartType type = mCurrentContainer.getSwitchType();

		// Min and K-line tabs are kept across a stock change; other tabs fall back to the default
		// tab if the new stock supports it, else to the min chart.
		if (type == StockChartContainer.ChartType.MIN_CHART
				|| type == StockChartContainer.ChartType.KLINE_CHART) {
			return;
		}
		StockChartContainer.ChartType tempType = null;
		if (mStockVo != null && isSupportShowPreviousType(mStockVo)) {
			tempType = getDefaultTab();
		}
		if (tempType != null) {
			mCurrentContainer.changeTabOnStockChanage(tempType);
			return;
		}
		mCurrentContainer
				.changeTabOnStockChanage(StockChartContainer.ChartType.MIN_CHART);
	}

	/**
	 * 广告
	 * 
	 * @param adView
	 */
	public void removeAdvFromScreen(AdvertView adView) {
		if (getActivity() instanceof AdvertBaseActivity) {
			// Each view is registered with the activity at most once; advertViews tracks what was
			// added so removal stays symmetric.
			if (!advertViews.contains(adView)) {
				return;
			}
			advertViews.remove(adView);
			((AdvertBaseActivity) getActivity()).removeAdvert(adView);
		}
	}

	public void addAdvToScreen(AdvertView adView) {
		if (getActivity() instanceof AdvertBaseActivity) {
			if (advertViews.contains(adView)) {
				return;
			}
			advertViews.add(adView);
			adView.setAlwaysWhiteLookFace(this.isAlwaysWhiteLookFace());
			((AdvertBaseActivity) getActivity()).addAdvert(adView);
		}
	}

	public void addAdvToScreen(SSPBaseAdvert adView) {
		if (getActivity() instanceof AdvertBaseActivity) {
			((AdvertBaseActivity) getActivity()).addAdvert(adView);
		}
	}

	private void addAdvToScreen() {
		if (getActivity() instanceof AdvertBaseActivity) {
			if (mDpIndexWidget != null) {
				AdvertView advert153 = null;
				advert153 = mDpIndexWidget.advert153;
				Bundle bundle = getBundle();
				// A missing bundle counts as not coming from a paired K-line.
				boolean fromPairKLine = bundle != null ? bundle.getBoolean("go_kline", false) : false;
				if(SSPManager.getInstance().shouldShowAd(153)) {
					// Automatic SSP refresh of ad 153 is turned off unless the screen was opened
					// from a paired K-line.
					if (!fromPairKLine) {
						advert153.setIfAutoUpdateSSP(false);
					}
				}
				advert153.setAdvCode(153);
				((AdvertBaseActivity) getActivity()).addAdvert(advert153);
				AdvertCallback advertCallback[] = mDpIndexWidget.getAdvert();
				if (advertCallback != null && advertCallback.length > 0) {
					for (AdvertCallback advertView : advertCallback) {
						if (advertView != null) {
							((AdvertBaseActivity) getActivity())
									.addAdvert(advertView);
						}
					}
				}
			}
			// Ad 271 is registered only the first time the current container is picked up, which
			// also sets mCurrentContainer.
			if (mCurrentContainer == null) {
				mCurrentContainer = mViewPager.getCurrentContainer();
				SSPImgAdvert advert271 = mCurrentContainer.advert271;
				if (mCurrentContainer.advert271 != null) {
					((AdvertBaseActivity) getActivity()).addAdvert(advert271);
				}
			}
		}
	}

	public StockVo getStockVoByIndex(int index) {
		// Out-of-range or negative-free check: indexes at or past the size, or a null list, give
		// null rather than throwing.
		if (stockVos != null && stockVos.size() > index) {
			return stockVos.get(index);
		}
		return null;
	}

	private void removeAdvFromScreen() {

		if (getActivity() instanceof StockChartScreen) {
			((StockChartScreen) getActivity()).removeAdvert(advertView154);
			((StockChartScreen) getActivity()).removeAdvert(advertView155);
			((StockChartScreen) getActivity()).removeAdvert(advertView158);
			if (mDpIndexWidget != null) {
				((StockChartScreen) getActivity())
						.removeAdvert(mDpIndexWidget.advert153);
				// The looping display of ad 153 is stopped only when that slot is active, matching
				// how it was started.
				if(SSPManager.getInstance().shouldShowAd(153)){
					mDpIndexWidget.advert153.startLooperShow(false);
				}
			}
			
			// Slots 268 and 269 get an update with false only when they are enabled.
			if(SSPManager.getInstance().shouldShowAd(268)) {
				SSPManager.getInstance().updateAdData(false, new int[]{268});
			}
			
			if(SSPManager.getInstance().shouldShowAd(269)) {
				SSPManager.getInstance().updateAdData(false, new int[]{269});
			}
			if (advertViews != null && advertViews.size() > 0) {
				for (AdvertView adView : advertViews) {
					((StockChartScreen) getActivity()).removeAdvert(adView);
				}
			}
			if (mCurrentContainer != null
					&& mCurrentContainer.advert271 != null) {
				((StockChartScreen) getActivity())
						.removeAdvert(mCurrentContainer.advert271);
			}
			if (mCurrentContainer != null
					&& mCurrentContainer.getMinChartContainer() != null
					&& mCurrentContainer.getMinChartContainer().getmBottomView()!=null) {
				AdvertView adView=mCurrentContainer.getMinChartContainer().getmBottomView().getAdvertOthers();
				((StockChartScreen) getActivity())
						.removeAdvert(adView);
				// The ad's own pcode is used so only that slot is updated.
				SSPManager.getInstance().updateAdData(false, new int[]{adView.getPcode()});
			}
			
			if (mCurrentContainer != null
					&& mCurrentContainer.getKChartContainer() != null) {
				AdvertView adView=mCurrentContainer.getKChartContainer().getAdvertViewOthers();
				((StockChartScreen) getActivity())
						.removeAdvert(adView);
				SSPManager.getInstance().updateAdData(false, new int[]{adView.getPcode()});
			}
			if (mCurrentContainer != null&& mCurrentContainer.advert271 != null) {
				mCurrentContainer.advert271.startLooperShow(false);
			}
		}
	}

	private void showStockNameList() {
		int type = 0;
		// In portrait the list is always hidden; in landscape the button toggles it. type tells
		// the land title the state: 0 portrait, 1 hidden in landscape, 2 shown.
		Configuration cf = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = cf.orientation; // 获取屏幕方向
		if (ori == cf.ORIENTATION_PORTRAIT) {
			mNameListView.setVisibility(View.GONE);
			type = 0;
		} else {
			if (mNameListView.getVisibility() == View.VISIBLE) {
				mNameListView.setVisibility(View.GONE);
				type = 1;
			} else {
				NameListAdapter.notifyDataSetChanged();
				mNameListView.setVisibility(View.VISIBLE);
				// Scrolls the list to the stock now on screen.
				mNameListView.setSelection(mCurrentPage);
				type = 2;
			}
		}
		mStockLandTitle.setmExistList(type);
		mCurrentContainer.getMinChartContainer()
				.updateMinChartTabIndicatorLand();
	}

	 
	
	public void showPhaseStatsDetailLandView(boolean isShow) {
		if (isShow) {
			mKChartPhaseStatsDetailLandView.setVisibility(View.VISIBLE);
		} else {
			mKChartPhaseStatsDetailLandView.setVisibility(View.GONE);
		}
	}

	public void resetPhaseStatsDetailData(int phaseFirst, int phaseLast) {
		mKChartPhaseStatsDetailLandView.resetDetailData(phaseFirst, phaseLast);
	}

	public void refreshStockLandTitle() {
		mStockLandTitle.invalidate();
	}

	/**
	 * @Description: 显示血眸图
	 * @return void
	 */
	public void showHistoryMinChartView() {
		if (mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			// The history view height is taken from the K-line container before showing so it fits
			// the chart area.
			updateMinChartViewHeight(getCurrentContainer().getKChartContainer()
					.getHistoryMinChartViewHeight());
			mCurrentContainer.getKChartContainer().cancelHideMoveView();
		}
		history_minchart_view.setVisibility(View.VISIBLE);
		history_minchart_view.getHistoryDetailView().setVisibility(
				View.VISIBLE);
		// While the history view is shown, pull-to-refresh, paging and the K-line scroll view are
		// locked so gestures reach the history view; hideHistoryMinChartView undoes all three.
		refreshStockChartPager.setCanScrool(false);
		mViewPager.setDragAble(false);
		if (mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null
				&& mCurrentContainer.getKChartContainer().getmScrollView() != null) {
			mCurrentContainer.getKChartContainer().getmScrollView()
					.setScroolEnable(false);
		}
	}
	/**
	 * @Description: 隐藏血眸图
	 * @return void
	 */
	public void hideHistoryMinChartView() {
		// Only restores scrolling when the view was actually visible, so repeated calls do
		// nothing.
		if (isHistoryMinChartViewVisiable()){
			history_minchart_view.setVisibility(View.GONE);
			refreshStockChartPager.setCanScrool(true);
			mViewPager.setDragAble(true);
			if (mCurrentContainer != null
					&& mCurrentContainer.getKChartContainer() != null
					&& mCurrentContainer.getKChartContainer().getmScrollView() != null) {
				mCurrentContainer.getKChartContainer().getmScrollView()
						.setScroolEnable(true);
			}
		}
	}
	
	/**
	 * @Description: 判断血眸图是否显示
	 * @return boolean
	 */
	public boolean isHistoryMinChartViewVisiable() {
		return history_minchart_view.getVisibility() == View.VISIBLE;
	}
	public void setKchartMoveViewVisibility(int visibility){
		if (mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			mCurrentContainer.getKChartContainer().setMoveViewVisibility(visibility);
		}
	}
	
	public void requestHistoryMinChart(int period, StockVo stockVo,int date) {
		
		history_minchart_view.send2985Request(period, stockVo, date);
	}
	/**
	 * @Description: 更新分时图的高度
	 * @param visibility
	 * @return void
	 */
	public void updateMinChartViewHeight(int visibility) {
		// Heights of zero or less are ignored.
		if (history_minchart_view != null && visibility > 0)
			history_minchart_view.updateMinChartViewHeight(visibility);
	}
	/**
	 * @Description: 更新历史分时图
	 * @return void
	 */
	public void updateHistoryDetailView() {
		HistoryDetailView tempHistoryDetailView = history_minchart_view
				.getHistoryDetailView();
		if (tempHistoryDetailView != null) {
			// Redraws only when shown to avoid work on a hidden view.
			if (tempHistoryDetailView.getVisibility() == View.VISIBLE) {
				tempHistoryDetailView.invalidate();
			}
		}
	}

	
	public void moveKchartPrevious() {
		if (mCurrentContainer != null) {
			mCurrentContainer.moveKchartPrevious();
		}
	}

	public void moveKchartNext() {
		if (mCurrentContainer != null) {
			mCurrentContainer.moveKchartNext();
		}
	}

	public void openAddDelSelfStockPop() {
		// A second tap while the popup is open closes it instead of reopening, so the same action
		// toggles the menu.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow.update();
			return;
		}
		initPopupWindow();
		int[] location = new int[2];
		int width = mStockLandView.getKlineAddSelfStockLocation(location);
		Resources res = getResources();
		int itemHeight = res.getDimensionPixelSize(R.dimen.dip35);
		int dividerHeight = res.getDimensionPixelSize(R.dimen.dipHalf);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(mMinPopWindowBgDrawableId);
		TextView tv = new TextView(getActivity());
		tv.setTextColor(0xffef3939);
		tv.setGravity(Gravity.CENTER);
		tv.setText("删除自选");
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mStockVo == null) {
					return;
				}
				String code = mStockVo.getCode();
				ConfigController.getInstance().getSelfStockManager().removeSelfStock(code);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
		ll.addView(tv, lp);
		View view = new View(getActivity());
		view.setBackgroundColor(mMinPopWindowDividerColor);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dividerHeight);
		ll.addView(view, lp);

		tv = new TextView(getActivity());
		tv.setTextColor(mPopWindowTextColor);
		tv.setGravity(Gravity.CENTER);
		tv.setText("取消");
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				itemHeight);
		ll.addView(tv, lp);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		// Two rows of itemHeight plus one divider; must match the children added to ll above or
		// the content is clipped.
		int height = itemHeight * 2 + dividerHeight;
		mPopupWindow.setContentView(ll);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The window is anchored below mStockLandView, so the y offset is negative to lift it
		// above the title: its own height plus the title height plus two divider heights. With
		// 35px items and a 1px divider the content height is 71, giving -71 - titleHeight - 2.
		height = -height - mStockLandView.getHeight() - dividerHeight * 2;
		mPopupWindow.showAsDropDown(mStockLandView, location[0], height);
		mPopupWindow.update();
	}

	public void openPeriodKindPop() {
		// Same toggle rule as the self-stock popup: an open window is dismissed and nothing new is
		// shown.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow.update();
			return;
		}
		initPopupWindow();
		int[] location = new int[2];
		int width = mStockLandView.getKlineMinViewLocation(location);
		// The layout must be built before its height is read, since mPopupHeight is used right
		// after.
		initMinutePeriodLayout(getActivity());
		mPopupWindow.setContentView(mMinPeriodLayout);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(mPopupHeight);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Lifts the period menu above mStockLandView by its full height plus the title height,
		// using mPopupHeight as set by the layout built just before.
		int height = -mPopupHeight - mStockLandView.getHeight();
		mPopupWindow.showAsDropDown(mStockLandView, location[0], height);
		mPopupWindow.update();
	}

	
	int currentEntrustType;

	public void sendCountInfo(String count, int entrustType) {
		StockVo stockVo = mStockVo;
		if (stockVo != null) {
			// Remembered so the reply handler can tell which entrust type the count belongs to.
			currentEntrustType = entrustType;
			// The first two characters of the code are dropped before sending; codes shorter than
			// two characters would throw here.
			OfflineCapitalManager.getInstance().sendCountRequest(
					stockVo.getCode().substring(2, stockVo.getCode().length()),
					count, stockVo.getUnit(),entrustType);
		}
	}

	
	public void addOrDelFreeStock() {
		if (mStockVo == null) {
			return;
		}
		Functions.statisticsUserAction(mStockVo.getCode(), 20212);
		mDpIndexWidget.addUserActionZengshanzixuan(mStockVo.getCode(),
				getCurrentTabType());
		String code = mStockVo.getCode();
		String stockName = mStockVo.getName();
		// If the stock is already a self stock, deletion is offered: a tip view in portrait, a
		// popup in landscape. Otherwise it is added at once.
		if (ConfigController.getInstance().getSelfStockManager().exitSelfStock(code)) {
			 
			Configuration cf = getResources().getConfiguration(); // 获取设置的配置信息
			int ori = cf.orientation; // 获取屏幕方向
			if (ori != cf.ORIENTATION_LANDSCAPE) {
				mTipsDelStockView.setVisibility(View.VISIBLE);
				mTipsDelStockView.open();
			} else {
				openAddDelSelfStockPop();
			}
			SAFunctions.getInstance().statisticsSelfStocksDelete(code,
					stockName);
		} else {
			ConfigController.getInstance().getSelfStockManager().addSelfStock(code, stockName, getActivity());
			SAFunctions.getInstance().statisticsSelfStocksAdd(code, stockName);
		}
		
	}

 

	public StockChartHeaderTitleView getHeaderTitle() {
		return mStockTitle;
	}

	public int getTitleHeight() {
		// Zero before the title view exists.
		return mTitle == null ? 0 : mTitle.getHeight();
	}

	 

	 
}
