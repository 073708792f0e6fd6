package com.android.dazhihui.ui.screen.stock;

import android.view.View;
import com.android.dazhihui.ResponseHandler;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.StockChartUtils;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.Arrays;
import java.util.List;

public class StockChartFragment extends BaseFragment implements View.OnClickListener,
		ResponseHandler,
		com.android.dazhihui.network.ConnectionManager.ConnectionListener,
		ApproriatenessManager.AppropriatenessCallback,
		com.android.dazhihui.ui.screen.ScreenEventManager.ScreenEventListener,
		FragmentBBS.BbsCallback,
		com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnDetailSwitchListener,
		StockChartPager.OnChartPageListener,
		PullToRefreshBase.e {

	public static final int[] ATTR_2978 = { 0x1020, 1073140515 };

	private enum LifecycleState {
		RESUME, STOP
	}

	private StockVo mStockVo;

	private StockChartHeaderTitleView mStockTitle;

	private StockLandTitle mStockLandTitle;

	private StockChartContainer mCurrentContainer;

	private void parse2985Data(byte[] buffer, boolean isMin) {
		try {
			PacketReader stream = new PacketReader(buffer);
			int minCycle = stream.readByte();
			int attr = stream.readByte();
			stream.readShort();
			int minTotalPoint = stream.readShort();
			int[][] minData = null;
			int[] minVol = null;
			int minLength = 0;
			if (isMin) {
				if ((attr & 0x01) != 0) {
					int minLen = stream.readShort();
					for (int i = 0; i < minLen; i++) {
						int start = stream.readShort();
						int end = stream.readShort();
						int sHour = getHour(start);
						int eHour = getHour(end);
						int sMin = getMin(start);
						int eMin = getMin(end);
						if (sHour <= eHour) {
							// Session length in points is minutes between start and end divided by
							// the cycle; for 09:30-11:30 with a 1-minute cycle that is (2*60+0)/1
							// = 120.
							minLength += (((eHour - sHour) * 60) + (eMin - sMin)) / minCycle;
						} else {
							// A session that crosses midnight counts the minutes left before
							// midnight plus those after it; 22:00-02:00 at cycle 1 gives
							// (1*60+60)+(2*60) = 240.
							minLength += (((23 - sHour) * 60 + (60 - sMin)) + (eHour * 60 + eMin)) / minCycle;
						}
					}
				}
				// With no session table, or with sessions that sum to zero or less, the day is
				// taken as 240 points.
				if (minLength <= 0) {
					minLength = 240;
				}
				// One extra slot holds the point at the opening instant, so a 240-minute day has
				// 241 slots.
				minLength++;
				// The reply is never read past the day's slot count, so a larger point count
				// cannot overflow the day arrays.
				if (minTotalPoint > minLength) {
					minTotalPoint = minLength;
				}
				minData = new int[minTotalPoint][5];
				minVol = new int[minTotalPoint];
				// Fields are present only when their bit in attr is set, so the read order must
				// follow bits 0x01, 0x02, 0x04, 0x08 exactly.
				for (int i = 0; i < minData.length; i++) {
					if ((attr & 0x01) != 0) {
						minData[i][0] = stream.readInt();// 时间戳
					}
					/** 当前价 */
					int Price = stream.readInt();
					int Vol = (attr & 0x02) != 0 ? stream.readInt() : 0;
					/** 成交额 */
					int Amount = (attr & 0x04) != 0 ? stream.readInt() : 0;
					/** 成交笔数 */
					int Number = (attr & 0x08) != 0 ? stream.readInt() : 0;
					minData[i][1] = Price;
					minData[i][2] = Amount;
					minData[i][3] = Vol;
					minData[i][4] = Number;
					minVol[i] = minData[i][3];// 累计量
				}
			}
			int minDate = stream.readInt();
			/** 上一时间戳的最新价 */
			int lastPrice = stream.readInt();
			int shift = stream.readByte();
			stream.close();

			StockVo.FiveDayData[] fiveDayDatas = mStockVo.getFiveDayDatas();
			// A shift that points before the oldest stored day is dropped rather than indexing out
			// of range.
			if (shift > fiveDayDatas.length - 1) {
				return;
			}
			// Shift counts back from the newest day; shift 0 with five days stores into index 4.
			int needStorageDataPointIndex = fiveDayDatas.length - 1 - shift;
			StockVo.FiveDayData dayData = fiveDayDatas[needStorageDataPointIndex];
			int[][] dayMinData = null;
			int[] dayMinVol = null;
			int oldMinLenth = 0;

			if (shift == 0 && dayData != null) {
				// A new trading date on today's slot discards all five days and asks for a full
				// reload instead of merging.
				if (dayData.dateTime > 0 && dayData.dateTime != minDate) {
					mStockVo.clearFiveDayDatas();
					if (mCurrentContainer.getFiveDayChartLayout() != null) {
						mCurrentContainer.getFiveDayChartLayout().resetView();
					}
					requestFiveDayData(true);
					return;
				}
				// 属于同一天，在已有数据上合并
				dayMinData = dayData.mMinData;
				dayMinVol = dayData.mMinVol;
				oldMinLenth = dayData.minLen;
			}

			if (minData != null && minData.length > 0 && minLength > 0) {
				int newCount = minData.length;
				if (dayMinData == null) {
					// Fresh arrays are sized to the whole day so later replies can merge into them
					// in place.
					dayMinData = new int[minLength][];
					dayMinVol = new int[minLength];
				}

				if (oldMinLenth == 0) {
					System.arraycopy(minData, 0, dayMinData, 0, newCount);
					System.arraycopy(minVol, 0, dayMinVol, 0, newCount);
					oldMinLenth = newCount;
				} else {
					int insertIndex = -1;
					// Replies overlap stored data; the newest stored point with the same timestamp
					// as the reply's first point is where overwriting starts.
					int firstMinDataTime = minData[0][0];// 以一次返回的所有数据中时间索引为0的为准
					for (int i = oldMinLenth - 1; i >= 0; i--) {
						if (dayMinData[i][0] == firstMinDataTime) {
							insertIndex = i;
							break;
						}
					}

					if (insertIndex == -1) {// 没有找到相同时间戳时追加到末尾
						insertIndex = oldMinLenth;
					}

					// Data is written only when it reaches the current end, so a reply that would
					// end earlier never shrinks the stored length.
					if (insertIndex + newCount >= oldMinLenth) {
						System.arraycopy(minData, 0, dayMinData, insertIndex, newCount);
						System.arraycopy(minVol, 0, dayMinVol, insertIndex, newCount);
						oldMinLenth = insertIndex + newCount;
					}
				}
				// Slot 0 has no earlier point to copy from, so a zero first price takes the
				// previous close.
				if (dayMinData[0][1] == 0) {// 第一个价格为0时用最新价补齐
					dayMinData[0][1] = lastPrice;
					dayMinData[0][2] = lastPrice;
				}

				// 用前一个节点补齐为0的数据
				for (int i = 1; i < dayMinData.length - 1; i++) {
					if (dayMinData[i] == null) {
						continue;
					}

					if (dayMinData[i][1] == 0) {
						dayMinData[i][1] = dayMinData[i - 1][1];
					}
					if (dayMinData[i][2] == 0) {
						dayMinData[i][2] = dayMinData[i - 1][2];
					}

					if (dayMinVol[i] == 0) {
						dayMinVol[i] = dayMinVol[i - 1];
					}
				}

				// 用后一个节点补齐为0的数据
				for (int i = dayMinData.length - 2; i >= 0; i--) {

					if (dayMinData[i] == null) {
						continue;
					}

					if (dayMinData[i][1] == 0) {
						dayMinData[i][1] = dayMinData[i + 1][1];
					}
					if (dayMinData[i][2] == 0) {
						dayMinData[i][2] = dayMinData[i + 1][2];
					}
					if (dayMinVol[i] == 0 && (i + 1) < dayMinData.length) {
						dayMinVol[i] = dayMinVol[i + 1];
					}
				}

				// Column 3 turns the running total volume into volume per point; slot 0 keeps its
				// raw value, and rows still null are skipped by the catch.
				for (int i = dayMinData.length - 1; i > 0; i--) {
					try {
						if (dayMinData[i][1] == 0) {
							dayMinData[i][1] = lastPrice;
						}
						if (dayMinData[i][2] == 0) {
							dayMinData[i][2] = lastPrice;
						}

						dayMinData[i][3] = dayMinVol[i] - dayMinVol[i - 1];// 单时间戳成交量
					} catch (Exception e) {

					}
				}
			}

			if (dayData == null) {
				dayData = new StockVo.FiveDayData();
			}
			dayData.mMinData = dayMinData;
			dayData.mMinVol = dayMinVol;
			dayData.dateTime = minDate;
			// closePrice holds the last price before this reply's first point.
			dayData.closePrice = lastPrice;
			dayData.minLen = oldMinLenth;
			fiveDayDatas[needStorageDataPointIndex] = dayData;

			if (mCurrentContainer.getFiveDayChartLayout() != null) {
				mCurrentContainer.getFiveDayChartLayout().resetMinChartTreadPriceMaxValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void parse2990Data(byte[] buffer) {
		PacketReader packet = new PacketReader(buffer);
		int subMarket = packet.readShort();
		int stockCode = packet.readInt();
		packet.readShort();
		packet.readShort();

		Stock2990Vo vo = new Stock2990Vo();
		if (!vo.decode(packet, subMarket, stockCode)) {
			packet.close();
			return;
		}

		StockVo.Api2990 api2990Data = mStockVo.getApi2990Data();
		api2990Data.kyr = vo.kyr;
		api2990Data.kqr = vo.kqr;
		api2990Data.sjzyts = vo.sjzyts;
		api2990Data.jqjj = vo.jqjj;
		api2990Data.jqzs = vo.jqzs;
		api2990Data.jqjjbp = vo.jqjjbp;
		api2990Data.ttmsyl = vo.ttmsyl;
		// Prices arrive as scaled integers; with decLen 2, a zx of 1234 becomes 12.34 before
		// dividing by slbsy.
		Double base = Math.pow(10, vo.decLen);
		api2990Data.jtsyl = (vo.slbsy == 0 || vo.zx == 0) ? 0f
				: (((float) vo.zx) / base.floatValue() / vo.slbsy);
		// Zero inputs are handled above; NaN is also forced to 0 so it never reaches the display.
		if (Float.isNaN(api2990Data.jtsyl)) {
			api2990Data.jtsyl = 0f;
		}

		packet.close();
		updateMinuteDetailInfoPopupValue();
	}

	private void parse2955AttrData(byte[] buffer) {
		PacketReader data = new PacketReader(buffer);

		StockVo.Api2955_4416 attrData = mStockVo.getApi2955_4416Data();

		data.readShort();
		data.readShort();
		data.readShort();
		int vCount = data.readShort();
		// Fields are read only when the reply holds at least one record; a short packet leaves the
		// remaining fields unchanged.
		if (vCount > 0) {
			try {
				data.readString();
				data.readString();
				attrData.decLen = data.readByte();
				attrData.type = data.readByte();
				attrData.cp = data.readInt();
				attrData.kp = data.readInt();
				attrData.lp = data.readInt();
				attrData.up = data.readInt();
				attrData.dp = data.readInt();
				attrData.cje = data.readInt();
				attrData.wb = data.readSignedShort();
				attrData.syl = data.readInt();
				attrData.sjl = data.readInt();

				attrData.zjlrDay = data.readInt();
				attrData.zjlcDay = data.readInt();
				attrData.zjlrDay5 = data.readInt();
				attrData.zjlcDay5 = data.readInt();
				attrData.zjcjeDay5 = data.readInt();
				attrData.zjlrDay30 = data.readInt();
				attrData.zjlcDay30 = data.readInt();
				attrData.zjcjeDay30 = data.readInt();
				mCurrentContainer.getMinChartContainer().update2955Data();
				postInvalidateIfNeed(mCurrentContainer.getmDetailView());

				updateMinuteDetailInfoPopupValue();
			} catch (Exception e) {

			}
		}

		data.close();
	}

	private void parse2994Data(byte[] buffer){
		PacketReader stream = new PacketReader(buffer);
		StockVo.Api2994 api2994Data = mStockVo.getApi2994Data();
		int fundType = stream.readByte();
		api2994Data.fundType = fundType;
		api2994Data.premiumPrice = Drawer.formatPrice(stream.readInt(), 3); // 溢价率
		api2994Data.montherFundRealTimeValue = Drawer.formatPrice(stream.readInt(), 4); // 母基实时净值
		api2994Data.upMontherFundRise = Drawer.formatPrice(stream.readInt(), 2); // 上折母基涨幅
		api2994Data.downMontherFundDown = Drawer.formatPrice(stream.readInt(), 2); // 下折母基跌幅

		// Only fund types 0 and 1 carry one more value; other types end after the four common
		// fields.
		if (fundType == 0) {
			api2994Data.hideProfit = Drawer.formatPrice(stream.readInt(), 3); // 隐含收益
		} else if (fundType == 1) {
			api2994Data.priceLeverage = Drawer.formatPrice(stream.readInt(), 3); // 价格杠杆
		}
		stream.close();
		mCurrentContainer.getMinChartContainer().update2994Data();
	}

	/**
	 * 解析2978返回的数据
	 */
	private void parse2978Data(byte[] buffer) {
		if (mStockVo == null) {
			return;
		}
		PacketReader reader = new PacketReader(buffer);
		int type = reader.readInt();
		int count = reader.readShort();
		// Only single-stock replies are handled; anything else is ignored.
		if (count != 1) {
			reader.close();
			return;
		}
		reader.readShort();
		String code = reader.readString();
		// A push for another stock means the subscription is stale, so it is cancelled here.
		if (!Functions.isSameStock(code, mStockVo)) {
			requestUnRegist2978Data();
			reader.close();
			return;
		}
		if (type == ATTR_2978[0]) {
			int cp = reader.readInt();
			int zxj = reader.readInt();
			// A changed previous close shifts the minute chart's price scale, so its range is
			// recomputed when that chart is showing.
			if (mStockVo.getCp() != cp) {//前收盘修改后更新分时图最高、最低价
				mStockVo.setCp(cp);
				if(mCurrentContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART){
					resetMinMaxPriceAndMinPrice();
					mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
				}
			}
			mStockVo.setZxj(zxj);

			mCurrentContainer.updateTitle();
			mStockLandTitle.postInvalidate();

			mCurrentContainer.getmPriceView().postInvalidate();
			notifyStockUpdate();

			// A zero latest price means no trade yet and must not move the day high or low.
			if (zxj != 0) {
				if (zxj > mStockVo.getmUp()) {
					mStockVo.setmUp(zxj);
					mCurrentContainer.getmDetailView().postInvalidate();
				} else if (zxj < mStockVo.getmDp()) {
					mStockVo.setmDp(zxj);
					mCurrentContainer.getmDetailView().postInvalidate();
				}
			}

			mCurrentContainer.getmDetailView().postInvalidate();

		} else if (type == ATTR_2978[1]) {

			reader.readString();
			/** 交易状态 */
			int isOpenTrood = reader.readByte();
			/** 精度 */
			int minAccuracy = reader.readByte();
			/** 前收盘价 */
			int cp = reader.readInt();
			int extraCjl = reader.readInt();
			/** 推送时间 */
			int pushTime = reader.readInt();
			/** 最新价 */
			int zxjPrice = reader.readInt();

			// In trading states 5, 7, 8 and 17 the previous close in the push is not applied.
			if(isOpenTrood !=7 && isOpenTrood !=8 && isOpenTrood !=17 && isOpenTrood !=5){//部分交易状态下不更新前收盘
				if (mStockVo.getCp() != cp) {//前收盘修改后更新分时图最高、最低价
					mStockVo.setCp(cp);
					if(mCurrentContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART){
						resetMinMaxPriceAndMinPrice();
						mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
					}
				}
			}
			mStockVo.setmDecimalLen(minAccuracy);
			mStockVo.setZxj(zxjPrice);
			long cjl = StockChartUtils.unpackLong(reader.readInt());

			if (extraCjl > 0 && (Functions.isKeChuang(mStockVo) || Functions.isChuangYeBan(mStockVo))) {
				cjl += extraCjl;//科创板和创业板加上该字段
			}
			int cjgs = reader.readInt();
			long lastNP = StockChartUtils.unpackLong(reader.readInt());
			int kp = reader.readInt();

            long price2978 = mStockVo.getNP2978();
            long cjl2978 = mStockVo.getCjl2978();
            Functions.Log("MinDetail","cjl2978:"+cjl2978+",cjl:"+cjl+",vol:"+mStockVo.getmVol());
			int curPrice = zxjPrice;
			// During after-hours trading the displayed price is kp instead of the latest price.
			if ((Functions.isKeChuang(mStockVo.getStockExtendedStatus()) && mStockVo.getStock3302Vo().isAfterHoursTrading()) ||
					Functions.isChuangYeBanPanHou(mStockVo)  ) {
                curPrice = kp;
            }
			boolean isWarrant= com.android.dazhihui.StockTypeManager.getInstance().isWarrant(mStockVo);//判断是否为权证

			int refPrice;
			if (mStockVo.getMinDealData() != null &&
					mStockVo.getMinDealData().size() > 0) {
				// 取最后一条推送数据中的第7项
				refPrice = ((int[]) mStockVo.getMinDealData().get(mStockVo.getMinDealData().size() - 1))[7];
			} else {
				refPrice = kp;
			}
			int buyState;
			if(isWarrant){
				// Warrants pass doubled kp and cjgs into the buy/sell classification.
				buyState = getType(kp*2, isWarrant ? kp*2 : kp, cjgs*2, zxjPrice);
			}else{
				buyState = getType(kp, refPrice, cjgs, zxjPrice);
			}
			/** 一组买卖五档 */
			int[][] nArray = new int[10][3];
			int[] temp = new int[20];
			// Row 0 to 4 hold bids from the fifth down to the best, rows 5 to 9 hold asks from the
			// best up; temp keeps bids at 0-9 and asks at 10-19 as price, volume pairs.
			for (int i = 0; i < 5; i++) {
				/* 买价 */
				int sFPrice = reader.readInt();

				nArray[4 - i][0] = sFPrice;
				temp[i * 2] = sFPrice;
				/* 卖价 */
				int sFValue = reader.readInt();

				nArray[5 + i][0] = sFValue;
				temp[i * 2 + 10] = sFValue;
				/* Vol */
				nArray[4 - i][1] = reader.readInt();
				temp[i * 2 + 1] = nArray[4 - i][1];
				/* Vol */
				nArray[5 + i][1] = reader.readInt();
				temp[i * 2 + 11] = nArray[5 + i][1];
				nArray[4 - i][2] = StockChartUtils.comparePrice(nArray[4 - i][0], cp);
				nArray[5 + i][2] = StockChartUtils.comparePrice(nArray[5 + i][0], cp);
			}

			int[] minDealDataItem = new int[9];

			int minDataItemIndex = 0;
			minDealDataItem[minDataItemIndex++] = pushTime;// 0 推送时间
			minDealDataItem[minDataItemIndex++] = curPrice;// 1 当前价格
			// 2 本次成交量增量=当前成交量减前一个推送的成交量
			long deltaCjl;
			// On the first push after registering, the stored total is zero, so the full volume is
			// used as the baseline and the delta is 0.
			if (cjl2978 == 0 && mStockVo.getRegister2978Push()) {

				deltaCjl = cjl;
			} else {
				deltaCjl = cjl2978;
			}
			// The delta is the change in total volume since the previous push; it is narrowed to
			// int.
			minDealDataItem[minDataItemIndex++] = (int) (cjl - deltaCjl);
			minDealDataItem[minDataItemIndex++] = StockChartUtils.comparePrice(curPrice, cp);// 3 当前价格与前收盘的比较
			minDealDataItem[minDataItemIndex++] = lastNP > price2978 ? 0xFF4CA92A : 0xFFEF3939;// 4 当前价格颜色
			minDealDataItem[minDataItemIndex++] = kp - refPrice;// 5 与参考价的差
			minDealDataItem[minDataItemIndex++] = buyState;// 6 买卖状态
			minDealDataItem[minDataItemIndex++] = kp;// 7
			Functions.Log("MinDetail", "minDealDataItem: " + Arrays.toString(minDealDataItem));
			Functions.Log("MinDetail", "dealData: " + Arrays.toString(temp));

			// Equal best bid and best ask with a nonzero price means an auction match, recorded
			// while the minute chart is not yet full.
			if(mStockVo.getMinLength() < mStockVo.getMinTotalPoint()
					&& temp[0] == temp[10]
					&& temp[0] != 0 ){
				long[] time = new long[7];
				int price = temp[0];
				time[0] = pushTime;
				time[1] = price;
				time[2] = temp[1] ;
				int matchVol = temp[3];
				int unmatchVol = temp[4];
				// A negative price marks a matched volume with no unmatched remainder.
				if(matchVol>0 && unmatchVol == 0){
					time[1] = -price;
					time[3] = matchVol;
				}else{
					time[3] = unmatchVol;
				}
				time[4] =Functions.getTimeIndex(pushTime);
				time[5] = StockChartUtils.comparePrice(Math.abs(price), mStockVo.getCp());
				Functions.Log("MinDetail",String.format("push time:%d,price:%d,matchVol:%d,unmatchVol:%d",time[0],time[1],time[2],time[3]));

				//如果这个时间戳数据跟上次记录下来的数据相同，就不加入。（防止重复推送数据）
				long[] lastData = mStockVo.getStock3320Vo().getLatestPushItem();
				Functions.Log("MinDetail","LatestPushItem:"+(lastData==null ? "null": Arrays.toString(lastData)));
				// The same push delivered twice is stored only once; only the first four fields
				// are compared.
				if ((lastData == null)
						|| lastData[0] != time[0]
						|| lastData[1] != time[1]
						|| lastData[2] != time[2]
						|| lastData[3] != time[3]
						) {
					mStockVo.saveBeforeTradeData(time);
					Functions.Log("MinDetail","This is a valid data");
				}
			}
			mStockVo.savePushTime(pushTime);

			// 8 买一卖一价格和数量相同
			if ((nArray[4][0] != 0) && (nArray[4][0] == nArray[5][0]) && (nArray[4][1] != 0) && (nArray[4][1] == nArray[5][1])) {
				minDealDataItem[8] = 1;
			}
			Functions.Log("MinDetail",String.format("push time:%d,price:%d,vol:%d",minDealDataItem[0],minDealDataItem[1],minDealDataItem[2]));

			// Pushes with no new volume are not stored as deals.
			if (minDealDataItem[2] > 0) {//成交量增量大于0时才保存
				Functions.Log("MinDetail",String.format("add push time:%d,price:%d,vol:%d",minDealDataItem[0],minDealDataItem[1],minDealDataItem[2]));
				mStockVo.saveMinDealData(minDealDataItem);
				List<int[]> list = mStockVo.getMinDealData();
				list.add(minDealDataItem);
				final int size = list.size();
				// The list keeps at most the 20 most recent deals.
				if (size > 20) {
					list.remove(0);
				}
			}
			mStockVo.set2940DealsData(temp, 2978);
			// The totals saved here are the baseline for the next push's delta, so they must be
			// set after the delta is computed.
			mStockVo.setNP2978(lastNP);
			mStockVo.setCjl2978(cjl);
			mStockVo.setRegister2978Push(false);
			mCurrentContainer.updateTitle();

			mStockVo.setMinFiveRange(nArray);

			mCurrentContainer.getmPriceView().postInvalidate();
			notifyStockUpdate();
			if (mCurrentContainer.getMinChartContainer() != null &&
					mCurrentContainer.getMinChartContainer().getTradeVolumnView() != null) {
				mCurrentContainer.getMinChartContainer().getTradeVolumnView().postInvalidate();
			}


			if (zxjPrice != 0) {
				if (zxjPrice > mStockVo.getmUp()) {
					mStockVo.setmUp(zxjPrice);
					mCurrentContainer.getmDetailView().postInvalidate();
				} else if (zxjPrice < mStockVo.getmDp()) {
					mStockVo.setmDp(zxjPrice);
					mCurrentContainer.getmDetailView().postInvalidate();
				}
			}

			mCurrentContainer.getmDetailView().postInvalidate();

			MinChartContainer minChartContainer = mCurrentContainer.getMinChartContainer();
			if (minChartContainer != null) {
				minChartContainer.updateMinDealDetailsView();
			}

			boolean level2Limit = getLevel2Limit(mStockVo);
			if (!level2Limit) {
				mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.DetailDataType.TRADE_QUEUE_DATA);
			}
			mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.DetailDataType.DEAL_DETAIL_DATA);

			mStockLandTitle.postInvalidate();
		}
		mStockTitle.updateView();
		updateMinuteDetailInfoPopupValue();
		reader.close();
	}



}
