package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.MinutePriceView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.ZhiBiao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class StockChartFragment extends BaseFragment implements View.OnClickListener,
		LoginListener, NetworkManager.MarketDispatchListener,
		ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnLoadMoreListener,
		StockChartPager.PagerListener, PullToRefreshBase.e {

	private IndexStockChartBottomWidget mDpIndexWidget = null;
	private StockVo mStockVo;
	private FixedPopupWindow mPopupWindow;
	private Handler mRequestHandler = new RequestHandler(this);
	private CloudRequestUtil cloudRequestUtil = new CloudRequestUtil(this);
	private FixedPopupWindow zhiBiaoPopupWindow;// 指标的悬浮窗
	private int showWindowMsg;
	private StockChartContainer mCurrentContainer;
	private HistoryMinChartView history_minchart_view;

	private enum ResumeStopState {
		RESUME, STOP
	}

	/**
	 * Requests and subscribes only when a K-line container exists, since the subscription is keyed
	 * by its current K-line period; does nothing while the indicator is not shown.
	 */
	public void requestJYB() {
		if (mStockVo != null && mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null
				&& KChartUtil.isShowingJYB()) {
			cloudRequestUtil.requestJybData();
			mStockVo.subscribeJybData(
					mCurrentContainer.getKChartContainer().getKLinePeriod()
			);
		}
	}

	/**
	 * Same preconditions as requestJYB except the visibility check; the subscription follows the
	 * current K-line period.
	 */
	public void requestBoDuanWang() {
		if (mStockVo != null && mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			cloudRequestUtil.requestBoDuanWangData();
			mStockVo.subscribeBoDuanWangData(
					mCurrentContainer.getKChartContainer().getKLinePeriod()
			);
		}
	}

	public void requestShuangtu() {
		if (mStockVo != null) {
			// Each call replaces the listener; on data change only the trend-price view is
			// redrawn, via postInvalidate so it is safe from a non-UI thread.
			mStockVo.setShuangTuDataListener(new StockVo.OnDataChangeListener() {
				@Override
				public void onChange() {
					if (mCurrentContainer != null) {
						mCurrentContainer.getMinChartContainer()
                                .getTreadPriceView().postInvalidate();
					}
				}
			});
			mStockVo.getShuangTuData();
		}
	}

	public void requestACE() {
		if (mStockVo != null) {
			// The ACE listener redraws both the index switch view and the trend-price view because
			// both draw this data.
			mStockVo.setACEDataListener(new StockVo.OnDataChangeListener() {
				@Override
				public void onChange() {
					if (mCurrentContainer != null) {
						mCurrentContainer.getMinChartContainer()
                                .getIndexSwitchView().postInvalidate();
						mCurrentContainer.getMinChartContainer()
								.getTreadPriceView().postInvalidate();
					}
				}
			});
			mStockVo.getACEData();
		}
	}

	public void cancleBoDuanWang() {
		if (mStockVo != null)
			mStockVo.cancelBoDuanWangData();
	}

	public void cancleGC() {
		if (mStockVo != null)
			mStockVo.cancelGCData();
	}

	public void cancleJiuZhuan() {
		if (mStockVo != null)
			mStockVo.cancelJiuZhuanData();
	}

	public void cancleShuangtu() {
		if (mStockVo != null)
			mStockVo.cancelShuangTuData();
	}

	public void cancleACE() {
		if (mStockVo != null)
			mStockVo.cancelACEData();
	}

	public void cancleQXZD() {
		if (mStockVo != null)
			mStockVo.cancelQXZDData();
	}

	public void cancelQCXF() {
		if (mStockVo != null)
			mStockVo.cancelQCXF();
	}

	public void cancleJYB() {
		if (mStockVo != null)
			mStockVo.cancelJYBData();
	}

	/**
	 * Closes the main popup and the bottom index widget's popup layout; the indicator popup is
	 * left untouched.
	 */
	public void closeOtherWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		if (mDpIndexWidget != null)
			mDpIndexWidget.hidePopupLayout();
	}

	// 显示指标窗口（经 mRequestHandler 延迟发送）
	public void showZhibiaoWindow(View view) {
		if (view == null)
			return;
		Message msg = null;
		WindowData windowData = null;
		if (view instanceof MinutePriceView) {
			windowData = ((MinutePriceView) view).getLastPoint();
			// 显示双图指标信息
			if (ZhiBiao.SHUANGTU.getValue().equals(windowData.type)
					&& ZhiBiaoManager.getInstance().isZhiBiaoAvailable(
							ZhiBiao.SHUANGTU)) {
				// Clears any pending 200 message but queues 201, so a pending 201 from an earlier
				// MinutePriceView touch is not cancelled here.
				mRequestHandler.removeMessages(200);
				msg = mRequestHandler.obtainMessage(201);
			}
		} else if (view instanceof MinChartTreadPrice) {// 分时图界面
			// Skips the popup while the minute chart is scrolling; the check only applies when a
			// K-line container also exists, otherwise the popup is still scheduled.
			if ((getCurrentContainer() != null
					&& getCurrentContainer().getKChartContainer() != null)
					&& getCurrentContainer().getMinChartContainer()
					.isScrolling()) {
				return;
			}
			windowData = ((MinChartTreadPrice) view).getLastPoint();
			// 显示双图指标信息
			if (ZhiBiao.SHUANGTU.getValue().equals(windowData.type)
					&& ZhiBiaoManager.getInstance().isZhiBiaoAvailable(
							ZhiBiao.SHUANGTU)) {
				mRequestHandler.removeMessages(200);
				msg = mRequestHandler.obtainMessage(200);
			}
		} else if (view instanceof MinChartIndexSwitchView) {// 指标切换界面
			if ((getCurrentContainer() != null
					&& getCurrentContainer().getKChartContainer() != null)
					&& getCurrentContainer().getMinChartContainer()
					.isScrolling()) {
				return;
			}
			windowData = ((MinChartIndexSwitchView) view).getLastPoint();
			if (ZhiBiao.WEIPANDONGNENG.getValue().equals(windowData.type)
					&& ZhiBiaoManager.getInstance().isZhiBiaoAvailable(
							ZhiBiao.WEIPANDONGNENG)) {
				mRequestHandler.removeMessages(202);
				msg = mRequestHandler.obtainMessage(202);
			}
		}
		// Reached with a null message when the view type is unhandled or the indicator type does
		// not match or is unavailable; nothing is sent.
		if (msg == null) {
			return;
		}
		// The handler receives the touched point as msg.obj and passes it to the private
		// showZhibiaoWindow overload.
		msg.obj = windowData;
		// The 50 ms delay, paired with removeMessages on the same code, coalesces rapid touch
		// updates so only the last point within the window opens a popup.
		mRequestHandler.sendMessageDelayed(msg, 50);
	}

	// 隐藏悬浮窗
	public void cancelZhibiaoWindow(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof MinChartTreadPrice) {
			// Removing before sending keeps at most one hide request queued for repeated cancel
			// calls.
			mRequestHandler.removeMessages(203);
			mRequestHandler.sendEmptyMessage(203);
		}
	}

	private void showZhibiaoWindow(int windowMsg, WindowData windowData) {
		View showView = null;
		if (windowMsg == 202) {
			MinChartContainer mcc = null;
			if (getCurrentContainer() != null) {
				mcc = getCurrentContainer().getMinChartContainer();
			}
			// Message 202 anchors to the index switch view only when the minute chart is the
			// active, visible chart; otherwise a null anchor is passed.
			showZhibiaoPopupWindow(
					(mcc != null
							&& getCurrentContainer().getSwitchType() == StockChartContainer.ChartType.MIN_CHART
							&& mcc.getVisibility() == View.VISIBLE) ? mcc
							.getIndexSwitchView() : showView, windowData,
					windowMsg);
		} else if (windowMsg == 200) {
			MinChartContainer mcc = null;
			if (getCurrentContainer() != null) {
				mcc = getCurrentContainer().getMinChartContainer();
			}
			// Message 200 anchors to the trend-price view under the same minute-chart visibility
			// rule as 202.
			showZhibiaoPopupWindow(
					(mcc != null
							&& getCurrentContainer().getSwitchType() == StockChartContainer.ChartType.MIN_CHART
							&& mcc.getVisibility() == View.VISIBLE) ? mcc
							.getTreadPriceView() : showView, windowData,
					windowMsg);
		} else {
			// Every other code, including 201, anchors to the history minute chart container, and
			// only while the K-line container is visible and the history view exists.
			KChartContainer kcc = null;
			if (getCurrentContainer() != null) {
				kcc = getCurrentContainer().getKChartContainer();
			}
			showZhibiaoPopupWindow(
					(kcc != null && kcc.getVisibility() == View.VISIBLE && history_minchart_view != null) ? history_minchart_view
							.getHistoryContainer() : showView, windowData,
					windowMsg);
		}
	}

	// 隐藏悬浮窗
	private void cancelZhibiaoWindow(int windowMsg) {
		if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
			// Only a popup opened by message 200 (trend-price view) is dismissed by 203; popups
			// from 201 or 202 stay open.
			if (windowMsg == 203 && showWindowMsg == 200) {
				zhiBiaoPopupWindow.dismiss();
			}
		}
	}

}
