package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockTabModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.ChartType;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.Map;

public class StockChartFragment extends BaseFragment implements View.OnClickListener,
		LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener,
		StockChartPager.PagerListener, PullToRefreshBase.e {

	private enum ResumeStopState {
		RESUME,
		STOP,
	}

	private StockVo mStockVo;
	private boolean isMoved = false;

	private StockChartHeaderTitleView mStockTitle;
	private FastDealMenu mFastDealsMenu;
	private FastDealsView mFastDealsView;
	private StockChartContainer mCurrentContainer;
	private ChartType mDefaultSwitchType = ChartType.MIN_CHART;
	private FixedPopupWindow mPopupWindow;

	private String defaultTabLabel = null;

	private void parse2942Data(byte[] buffer, boolean isMoreMin) {
		try {
			PacketReader packetReader = new PacketReader(buffer);
			int type = packetReader.readByte();
			packetReader.readByte();
			packetReader.readByte();
			int minIndex = packetReader.readShort();// 分时更新位置
			// A position of 0 or 1 lower than the stored one means a new session has started;
			// stored points are cleared and the view reset, and this packet's points are dropped.
			if (minIndex == 0 || minIndex == 1) {
				if (mStockVo.getMinIndex() > minIndex) {
					mStockVo.cleanMinData();
					mCurrentContainer.getMinChartContainer().resetView();
					packetReader.release();
					return;
				}
			}
			mStockVo.setMinIndex(minIndex);

			int newPoint = packetReader.readShort();// 新增点数
			int minTotalPoint = mStockVo.getMinTotalPoint();
			int[][] minData = mStockVo.getMinData();
			int minLength = mStockVo.getMinLength();
			long[] minTradeVolum = mStockVo.getMinTradeVolum();
			int[] minTime = mStockVo.getMinTime();
			int cp = mStockVo.getCp();
			int minOffset = mStockVo.getMinOffset();
			int endTime = 931;
			if (isMoreMin) {
				int interval = packetReader.readByte();// 分析周期
				int timeIntervalCount = packetReader.readShort();// 时间区间个数
				int fPointTime = 0;
				int firstOpen = 0;
				int latestColse = 0;
				for (int i = 0; i < timeIntervalCount; i++) {
					int STime = packetReader.readShort();// 开始时间
					if (i == 0)
						firstOpen = STime;
					int ETime = packetReader.readShort();// 结束时间
					if (i == timeIntervalCount - 1)
						latestColse = ETime;
					int sHour = getHour(STime);
					int eHour = getHour(ETime);
					int sMin = getMin(STime);
					int eMin = getMin(ETime);
					int fenXiProd = 0;
					if (sHour <= eHour) {
						fenXiProd = (eHour - sHour) * 60 + (eMin - sMin);
					} else {
						// An interval whose end hour is below its start hour crosses midnight.
						// Example: 2100 to 0230 gives 1440 - 1260 + 150 = 330 minutes.
						fenXiProd = 24 * 60 - (sHour * 60 + sMin) + (eHour * 60 + eMin);
					}
					fenXiProd = fenXiProd / interval;
					fPointTime += fenXiProd;
				}
				mStockVo.setMinFirstOpen(firstOpen);
				mStockVo.setLatestColse(latestColse);
				// A sum of zero (no intervals, or all shorter than one interval) falls back to 240
				// slots; the extra slot holds the closing point. Example: 0930-1130 and 1300-1500
				// at interval 1 give 120 + 120 = 240 slots, so 241.
				minTotalPoint = fPointTime <= 0 ? 240 + 1 : fPointTime + 1;
				// The new point count is clamped to the slot count so the copy below cannot run
				// past the end of minData.
				if (newPoint > minTotalPoint) {
					newPoint = minTotalPoint;
				}
				// The arrays are only reallocated when the slot count changes; this drops the
				// stored points while minLength keeps its old value.
				if (minData == null || minData.length != minTotalPoint) {
					minData = new int[minTotalPoint][];
					minTradeVolum = new long[minTotalPoint];
					minTime = new int[minTotalPoint];
				}
			}

			long[] newTradeVolunm = new long[newPoint];
			int[][] points = new int[newPoint][];
			int size = newPoint;

			// 构建新增的点
			if (type == 1) {
				for (int i = 0; i < size; i++) {
					points[i] = new int[5];
				}
			} else {
				for (int i = 0; i < size; i++) {
					points[i] = new int[4];
				}
			}
			for (int i = 0; i < points.length; i++) {
				int time = packetReader.readInt();
				points[i][0] = time;
				points[i][1] = packetReader.readInt();
				// On the wire the third int is volume and the fourth is average price, so they go
				// to slots 3 and 2. Slot 3 holds cumulative volume until it is turned into
				// per-minute volume below.
				points[i][3] = packetReader.readInt();
				points[i][2] = packetReader.readInt();
				newTradeVolunm[i] = PriceFormatter.toLongValue(points[i][3]);
				if (type == 1) {
					points[i][4] = packetReader.readInt();
				}
				if (i == points.length - 1) {
					endTime = time;
				}
			}
			if (points.length > 0) {// 合并数据
				if (minLength != 0) { // 已有数据
					int nowBeginTime = points[0][0];
					// The search runs backwards, so the newest stored point with the same time as
					// the packet's first point is overwritten; with no match the packet is
					// appended after the stored points.
					minOffset = minLength;// 未找到相同时间时追加到末尾
					for (int i = minLength - 1; i >= 0; i--) {
						if (minData[i][0] == nowBeginTime) {// 新增包的首个点时间等于已有点的时间
							minOffset = i;
							break;
						}
					}
					// Points are stored as cumulative volume, so the new length ends where the
					// copied block ends, even if stored points were beyond it. Example: 50 stored,
					// match at 48, 3 new points give length 51.
					size = points.length + minOffset;
					System.arraycopy(points, 0, minData, minOffset, points.length);
					System.arraycopy(newTradeVolunm, 0, minTradeVolum, minOffset,
							points.length);
					minLength = size;
				} else {
					size = points.length;
					System.arraycopy(points, 0, minData, 0, points.length);
					System.arraycopy(newTradeVolunm, 0, minTradeVolum, 0, newTradeVolunm.length);
					minLength = size;
				}

				try {
					if (minData[0][1] == 0) {// 现价为0时,用cp补齐
						minData[0][1] = cp;
					}
					if (minData[0][2] == 0) {// 均价为0时,用cp补齐
						minData[0][2] = cp;
					}
					// The forward pass stops one short of the end and skips null slots. Zero
					// prices take the previous point's value, and cumulative volume is never
					// allowed to drop, so the differences taken later are never negative.
					for (int i = 1; i < minData.length - 1; i++) {
						if (minData[i] == null) {
							continue;
						}
						minTime[i] = minData[i][0];
						if (minData[i][1] == 0) {// 现价为0时,拿前一个补齐
							minData[i][1] = minData[i - 1][1];
						}
						if (minData[i][2] == 0) {// 均价为0时,拿前一个补齐
							minData[i][2] = minData[i - 1][2];
						}
						if (minTradeVolum[i] == 0) {// 成交总量为0时,拿前一个成交总量补齐
							minTradeVolum[i] = minTradeVolum[i - 1];
						}
						if (minTradeVolum[i] < minTradeVolum[i - 1]) {
							minTradeVolum[i] = minTradeVolum[i - 1];
						}
					}
				} catch (Exception e) {
				}
				// The backward pass fills zeros that lead the series from the next point. At the
				// last index, or when the next slot is null, the exception ends the whole pass.
				try {
					for (int i = minData.length - 1; i >= 0; i--) {
						if (minData[i] == null) {
							continue;
						}
						if (minData[i][1] == 0) {// 现价为0时,拿后一个补齐
							minData[i][1] = minData[i + 1][1];
						}
						if (minData[i][2] == 0) {// 均价为0时,拿后一个补齐
							minData[i][2] = minData[i + 1][2];
						}
					}
				} catch (Exception e) {
				}
				// Prices still zero fall back to cp. Slot 3 becomes the difference of cumulative
				// volumes, so point i holds the volume traded in that minute. Index 0 keeps its
				// cumulative value as the opening volume.
				for (int i = minData.length - 1; i > 0; i--) {
					try {
						if (minData[i][1] == 0) {// 现价为0时,用cp补齐
							minData[i][1] = cp;
						}
						if (minData[i][2] == 0) {// 均价为0时,用cp补齐
							minData[i][2] = cp;
						}
						int endValue = (int) (minTradeVolum[i] - minTradeVolum[i - 1]);
						minData[i][3] = endValue;
					} catch (Exception e) {
					}
				}
				int volume = minData[0][3];// 再取一次开盘量
				minData[0][3] = volume;
			}

			mStockVo.setMinTotalPoint(minTotalPoint);
			mStockVo.setMinData(minData);
			mStockVo.setMinLength(minLength);
			mStockVo.setMinTradeVolum(minTradeVolum);
			mStockVo.setMinTime(minTime);
			mStockVo.setMinOffset(minOffset);

			// 分时成本
			if (AppSettings.getInstance().isStockCostEnabled() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType()) && !isMoved) {
				// The stock cost request uses the time of the last point in this packet, or 931
				// when the packet has no points.
				requestStockCost(endTime, 1, 0, ChartType.MIN_CHART);
			}

			resetDataPriceAndVol();
			mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
			mCurrentContainer.getMinChartContainer().getTradeVolumnView().postInvalidate();
			MinChartIndexSwitchView switchView = mCurrentContainer.getMinChartContainer().getIndexSwitchView();
			switchView.resetVolDataModel();
			switchView.updateWPDNRightView();
			switchView.updateTitleTopView();
			// The reader is released before the follow-up requests. An exception earlier in this
			// method skips the release.
			packetReader.release();

			if (switchView.getMode() == MinChartIndexSwitchView.IndexModel.FSDD) {
				requestFSDD();
			}
			requestDRZJDXSJ();
			requestDZJRD();
			requestZLLC_ZLZJ();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetMinMaxPriceAndMinPrice() {
		if (mStockVo == null) {
			return;
		}
		boolean isSanBan = Functions.isShenSanBan(mStockVo.getMarketType());
		int maxPrice = Integer.MIN_VALUE;// 最高价
		int minPrice = Integer.MAX_VALUE;// 最低价
		int[][] mMinData = mStockVo.getMinData();
		int fenShiIndex = mStockVo.getMinIndex();
		int maxDrawY = 2;
		int minDrawY = 0;
		// Stocks of the ShenSanBan market with transfer type 'C' are scaled from reference prices
		// instead of the up/down values.
		if (!(isSanBan && mStockVo.getmTransferType() == 'C')) {
			int mDp = mStockVo.getmDp();
			int mUp = mStockVo.getmUp();
			if (fenShiIndex > 0)// 当前时间参数大于0才进行计算
			{
				if (mMinData != null) {
					// Only the first minIndex points count, bounded by the array length. dayHight
					// records the index of the highest current price.
					for (int i = 0; i < fenShiIndex; i++) {
						if (i > mMinData.length - 1) {
							break;
						}
						if (mMinData[i][1] > maxPrice) {
							maxPrice = mMinData[i][1];
							mStockVo.mApiDoubleVol.dayHight = i;
						}
						if (mMinData[i][1] < minPrice) {
							minPrice = mMinData[i][1];
						}
						if (mMinData[i][2] > maxPrice) {
							maxPrice = mMinData[i][2];
						}
						if (mMinData[i][2] < minPrice) {
							minPrice = mMinData[i][2];
						}
					}
				}

				// 计算双量划线
				if (fenShiIndex > 3 && AppSettings.getInstance().isDoubleVolEnabled() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) {
					if (!"SH601519".equals(mStockVo.getCode())) {
						resetStockDoubleVol(fenShiIndex);
					}
				}

				// mDp of zero or less means "unset", so the observed minimum replaces it rather
				// than being min'ed with zero.
				mUp = Math.max(mUp, maxPrice);
				if (mDp > 0)
					mDp = Math.min(mDp, minPrice);
				else
					mDp = minPrice;
			}

			Stock3320Vo stock3320Vo = mStockVo.getStock3320Vo();
			if (AppSettings.getInstance().isStock3320Enabled(mStockVo, false) && (stock3320Vo.getMaxPrice() != 0 || stock3320Vo.getMinPrice() != 0)) {
				mUp = Math.max(mUp, (int) stock3320Vo.getMaxPrice());
				mDp = Math.min(mDp, (int) stock3320Vo.getMinPrice());
			}

			int sellAverage = mStockVo.getCp();
			if (mStockVo.getType() == 0) {
				int distance = (Math.max(Math.abs(mUp - sellAverage), Math.abs(mDp - sellAverage)));
				// When there is no high or low and no price yet, distance falls back to 28.
				if (distance == sellAverage && mUp == 0 && mDp == 0) {
					distance = 28;
				}
				if (sellAverage != 0) {
					// The half-range is rounded up to the next whole percent of cp. Example: cp
					// 1000, distance 37 gives 1000 * (74 + 1) / 200 = 375.
					distance = sellAverage * (distance * 100 * 2 / sellAverage + 1) / 200;
					maxDrawY = sellAverage + distance;
					minDrawY = sellAverage - distance;
				}
			} else {
				int distance = (Math.max(Math.abs(mUp - sellAverage), Math.abs(mDp - sellAverage)));
				if (mUp == 0 && mDp == 0 && distance == sellAverage) {
					distance = 28;
				}
				// A minimum half-range of 2 keeps the chart from collapsing to a flat line.
				if (distance < 2)
					distance = 2;
				maxDrawY = sellAverage + distance;
				minDrawY = sellAverage - distance;
			}
		} else {
			Map<Integer, Integer> mReferencesPriceMap = mStockVo.getSanBanReferencesPriceMap();
			if (mMinData == null) {
				return;
			}

			int fenShiIndex2 = mStockVo.getMinIndex();

			maxPrice = Integer.MIN_VALUE;
			minPrice = Integer.MAX_VALUE;
			for (int i = 0; i < fenShiIndex2; i++) {
				if (mMinData[i][1] > maxPrice) {
					maxPrice = mMinData[i][1];
				}
				if (mMinData[i][1] < minPrice) {
					minPrice = mMinData[i][1];
				}
				// Reference prices keyed by point time widen the range so the reference line stays
				// on the chart.
				Integer referencePrice = mReferencesPriceMap.get(mMinData[i][0]);
				if (referencePrice != null) {
					if (referencePrice > maxPrice) {
						maxPrice = referencePrice;
					}
					if (referencePrice < minPrice) {
						minPrice = referencePrice;
					}
				}
			}
			int mUp = mStockVo.getmUp();
			int mDp = mStockVo.getmDp();

			// 需要根据参考线调整画线的最高价格和最低价格
			maxPrice = Math.max(mUp, maxPrice);
			minPrice = Math.min(mDp, minPrice);

			Stock3320Vo stock3320Vo = mStockVo.getStock3320Vo();
			if (AppSettings.getInstance().isStock3320Enabled(mStockVo, false) && (stock3320Vo.getMaxPrice() != 0 || stock3320Vo.getMinPrice() != 0)) {
				maxPrice = Math.max(maxPrice, (int) stock3320Vo.getMaxPrice());
				minPrice = Math.min(minPrice, (int) stock3320Vo.getMinPrice());
			}

			int cp = mStockVo.getCp();
			int difference = Math.max(Math.abs(maxPrice - cp), Math.abs(minPrice - cp));
			if (difference < 2) {
				difference = 2;
			} else if (difference == cp && maxPrice == 0 && minPrice == 0) {
				difference = 28;
			}
			maxDrawY = cp + difference;
			minDrawY = cp - difference;
		}

		mStockVo.setStockDrawMaxMin(maxDrawY, minDrawY);// 判断后赋值
	}

	public void resetDataPriceAndVol() {
		int length = mStockVo.getMinLength();
		int[][] mMindata = mStockVo.getMinData();
		int[] mAveragePrice = mStockVo.getmAveragePrice();
		int[] CurrentData = mStockVo.getCurrentData();
		int[] mTradeVolum = mStockVo.getTradeVolum();
		if (mMindata == null) {
			return;
		}
		int lengths = mMindata.length;
		// When the average array is resized, all three arrays are reallocated together. The two
		// later checks cover arrays that are missing or mismatched on their own.
		if (mAveragePrice == null || mAveragePrice.length != lengths) {
			mAveragePrice = new int[lengths];
			CurrentData = new int[lengths];
			mTradeVolum = new int[lengths];
		}
		if (CurrentData == null || CurrentData.length != lengths) {
			CurrentData = new int[lengths];
		}
		if (mTradeVolum == null || mTradeVolum.length != lengths) {
			mTradeVolum = new int[lengths];
		}
		int max = 0;
		long[] mMinTradeVolum = mStockVo.getMinTradeVolum();

		for (int i = 0; i < length; i++) {
			CurrentData[i] = mMindata[i][1];// 现价
			mAveragePrice[i] = mMindata[i][2];// 均价
			if (i == 0) {
				mTradeVolum[i] = mMindata[i][3];
			} else {
				// Per-minute volume is recomputed from the cumulative array; the first point uses
				// the opening volume kept in slot 3. mMaxVol is the largest of these.
				mTradeVolum[i] = (int) (mMinTradeVolum[i] - mMinTradeVolum[i - 1]);
			}
			if (mTradeVolum[i] > max) {
				max = mTradeVolum[i];
			}
		}

		mStockVo.setCurrentData(CurrentData);
		mStockVo.setmAveragePrice(mAveragePrice);
		mStockVo.setTradeVolum(mTradeVolum);
		mStockVo.setmMaxVol(max);

		// 更新浮层信息
		mCurrentContainer.getMinChartContainer().updataMiddleValue();
		mCurrentContainer.getMinChartContainer().updateLandDetailInfo();
		mCurrentContainer.getMinChartContainer().resetBottomDateTimes();
		// The scale is recomputed after the price arrays are stored, because
		// resetMinMaxPriceAndMinPrice reads minData and minIndex through mStockVo.
		resetMinMaxPriceAndMinPrice();
		mStockVo.getMacdData().resetMaxAndMin();
	}

	public void resetStockDoubleVol(int minIndex) {
		mCurrentContainer.getMinChartContainer().getTreadPriceView().invalidate();
	}

	/**
	 * Times are packed as HHMM: 1130 gives hour 11 and minute 30.
	 */
	public static int getHour(int a) {
		int result = 0;
		result = a / 100;
		return result;
	}

	public static int getMin(int a) {
		int result = 0;
		result = a % 100;
		return result;
	}

	public void openMinuteDetailInfoPopup() {
		if (mStockVo != null) {
			Functions.statisticsUserAction(mStockVo.getCode(), 20210);
		} else {
			return;
		}
		if (mStockVo.isSelfIndex()) {
			return;
		}

		// Opening again while a popup is showing only closes it, so the button works as a toggle.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}

		initPopupWindow();
		if (mCurrentContainer != null && mCurrentContainer.getmDetailView() != null) {
			mCurrentContainer.getmDetailView().setDetailPopShow(true);
		}
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
		mPopupWindow.setContentView(initMinuteDetailInfoPopupLayout());
		mPopupWindow.showAsDropDown(mCurrentContainer.getmDetailView());
	}

	public void openStockAttributePopup() {
		if (mStockVo == null) {
			return;
		}

		if (mStockVo.isSelfIndex()) {
			return;
		}
		if (mStockVo.getmStockAttribute().size() <= 0) {
			return;
		}

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}

		initPopupWindow();
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
		mPopupWindow.setContentView(initStockAttributePopupLayout());
		mPopupWindow.showAsDropDown(mStockTitle);
	}

	public void setFastDealGone() {
		mFastDealsMenu.setVisibility(View.GONE);
		mFastDealsView.setVisibility(View.GONE);
		mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
		mFastDealsView.clearData();
	}

	public ChartType getDefaultTab() {
		// The remembered tab label is used only for Hs stocks and gold futures. For any other
		// stock it is cleared and the default chart type is returned.
		if (mStockVo != null && isSupportShowPreviousType(mStockVo)) {
			StockTabModel tabModel = mStockVo.getStockTabModel();
			if (tabModel != null && defaultTabLabel != null) {
				return tabModel.findSwitchType(defaultTabLabel);
			}
		}
		defaultTabLabel = null;
		return mDefaultSwitchType;
	}

	private static boolean isSupportShowPreviousType(final StockVo vo) {
		return Functions.isHsStock(vo.getType(), vo.getMarketType())
				|| (Functions.isFutureStock(vo.getType()) && Functions.isGoldType(vo.getCode()));
	}
}
