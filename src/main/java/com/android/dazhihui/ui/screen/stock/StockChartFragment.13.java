package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.StockVo.Api3010Item;
import com.android.dazhihui.ui.model.stock.StockVo.Api3010PriceItem;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorType2;
import com.android.dazhihui.ui.widget.kchart.KParamGroup;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView.SwitchType;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.ChartType;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Stock3015Parser;
import com.android.dazhihui.util.StockDetailWindowUtil;
import com.android.dazhihui.util.zip.ZipUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.json.JSONObject;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
		NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {

	public static boolean	request	= true;

	private static enum ResumeStopState {

		RESUME, // 恢复
		STOP;
	}

	List<SelfStock> list;

	private StockRefreshViewPager refreshStockChartPager;

	private StockChartContainer	mCurrentContainer;

	private ResumeStopState		mFmtStatus	= ResumeStopState.RESUME; // 恢复
	private Handler				mRequestHandler = new RequestHandler(this);
	private int					theTimeOutNumber;
	private ProtocolPacket		mReq2939;
	private ProtocolPacket		mDynamicReq;
	private ProtocolPacket		mRequest3337;
	private StockDetailWindowUtil windowUtil;

	private StockVo				mStockVo;

	@Override
	public void handleTimeout(Request2 req) {
		super.handleTimeout(req);
		// Timeouts are matched by identity against the stored request objects, so a field must
		// hold the exact packet that was sent for its retry branch to run.
		if (mReq2939 == req) {
			request2939StaticData();
		} else if (mDynamicReq == req) {
			Functions.LogE("stockChart", "Timeout------->");
			Functions.Log("Debug2941Data", "netException request = mDynamicReq");
			// Retries the dynamic request at most while the counter is 0..3, so up to five
			// timed-out attempts trigger a resend before it stops; the counter is never reset
			// here.
			if(theTimeOutNumber <= 3){
				clearRequest();
				requestDynamicData();
				theTimeOutNumber++;
			}
			// Reads the tag of the request that just timed out; the cast assumes the tag was set
			// to a Boolean, and a null tag would throw on unboxing.
			boolean bPopupWindow= (Boolean) mDynamicReq.getTag();
			if(bPopupWindow){
				refreshStockChartPager.onRefreshComplete();
			}
			
		}else if (mRequest3337 == req) {
			// Clearing the slot lets requestVirtualVolumeData send again, since it refuses while a
			// 3337 request is pending.
			mRequest3337 = null;
		}
	}

	/**
	 * 分笔交易信息视图
	 */
	private void handleStockHistoryMinDealDetail(byte[] content, Object m) {
		Functions.Log("Debug2941Data", "handleStockHistoryMinDealDetail");
		// The tag pairs the request offset with the stock it was issued for; replies for a stock
		// that is no longer current are dropped by the identity check below.
		if (m instanceof Pair) {
			Pair<Integer, StockVo> tag = (Pair<Integer, StockVo>) m;
			Integer offset = tag.first;
			if (tag.second == mStockVo) {
				// An offset of 0 is passed as true to the parser, marking the first page of deal
				// detail as opposed to a load-more page.
				final boolean ret = mStockVo.getStockMinDealDetail().parse(content, offset.intValue() == 0);
				if (ret) {
					MinChartContainer minChartContainer = null;
					if (mCurrentContainer != null) {
						minChartContainer = mCurrentContainer.getMinChartContainer();
					}

					if (minChartContainer != null) {
						MinChartDetailSwitchView detailSwitchView = minChartContainer
								.getDetailSwitchView();
						if (detailSwitchView != null) {
							detailSwitchView.onRefreshComplete();
							detailSwitchView.updateView(SwitchType.DEAL_DETAIL_DATA);
						}
					}
				}

			}
		}
	}

	private void parse3320Data(byte[] content, boolean manual) {
		final boolean ret = mStockVo.getStock3320Vo().parse(content, manual);
		if (ret) {
			resetMinMaxPriceAndMinPrice();
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				minChartContainer.updateBoforeTradeView();
				postInvalidateIfNeed(minChartContainer.getTreadPriceView());
				MinChartDetailSwitchView detailSwitchView = minChartContainer
						.getDetailSwitchView();
				if (detailSwitchView.isRefreshing()) {
					detailSwitchView.onRefreshComplete();
				}
				detailSwitchView.updateView(SwitchType.DEAL_DETAIL_DATA);
				postInvalidateIfNeed(detailSwitchView);
			}
		}
	}

	private void parse3301Data(byte[] content) {
		final boolean ret = mStockVo.getStock3301Vo().decode(content);

		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getTreadPriceView());
				postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
				postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
			}
		}
	}

	private void parse3311Data(byte[] content) {
		final boolean ret = mStockVo.getStock3311Vo().decode(content);
		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getTreadPriceView());
				postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
				postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
			}
		}
	}

	private void parse3302Data(byte[] content) {
		int level = mStockVo.getKeChuangPoint();
		final boolean ret = mStockVo.getStock3302Vo().decode(content);
		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			boolean afterHourTrading = needShowAfterHoursTrading();

			boolean refreshDetailView = true;
			// The detail, price, volume and index views are only redrawn when after-hours trading
			// is shown or the decode changed the KeChuang level read before it.
			if (!afterHourTrading && level == mStockVo.getKeChuangPoint()) {
				refreshDetailView = false;
			}
			if (minChartContainer != null) {
				if (refreshDetailView) {
					postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
					postInvalidateIfNeed(minChartContainer.getTreadPriceView());
					postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
					postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
				}

				MinuteTradeCtrl tradeCtrl = null;
				if (minChartContainer.getmBottomView() != null) {
					tradeCtrl = minChartContainer.getmBottomView().getmMintueTradeCtrl();

				}
				// The trade control is refreshed for after-hours display or the KeChuang style
				// even when the detail views were skipped above.
				if (afterHourTrading || (tradeCtrl != null && tradeCtrl.isKeChuangStyle())) {
					mCurrentContainer.getMinChartContainer().update2917Data();
					postInvalidateIfNeed(tradeCtrl);
				}

			}
			updateMinuteDetailInfoPopupValue();

		}

	}

	private void parse3312Data(byte[] content) {
		int level = mStockVo.getKeChuangPoint();
		final boolean ret = mStockVo.getStock3312Vo().decode(content);
		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}

			boolean afterHourTrading = needShowAfterHoursTrading();

			boolean refreshDetailView = true;
			// Same rule as the 3302 handler: skip redrawing the detail views unless after-hours
			// trading is shown or the KeChuang level changed during the decode.
			if (!afterHourTrading && level == mStockVo.getKeChuangPoint()) {
				refreshDetailView = false;
			}
			if (minChartContainer != null) {
				if (refreshDetailView) {
					postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
					postInvalidateIfNeed(minChartContainer.getTreadPriceView());
					postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
					postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
				}

				MinuteTradeCtrl tradeCtrl = null;
				if (minChartContainer.getmBottomView() != null) {
					tradeCtrl = minChartContainer.getmBottomView().getmMintueTradeCtrl();

				}
				if (afterHourTrading || (tradeCtrl != null && tradeCtrl.isKeChuangStyle())) {
					mCurrentContainer.getMinChartContainer().update2917Data();
					postInvalidateIfNeed(tradeCtrl);
				}

			}
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void postInvalidateIfNeed(View v) {
		if (v != null) {
			v.postInvalidate();
		}
	}

	private void parse3303Data(byte[] content) {
		final boolean ret = mStockVo.getStock3303Vo().decode(content);
		if (ret) {
			KParamGroup paramGroup = null;
			if (mCurrentContainer != null && mCurrentContainer.getKChartContainer() != null) {
				paramGroup = mCurrentContainer.getKChartContainer().getParamGroup();
			}
			if (paramGroup != null) {
				paramGroup.resetMaxValue(IndicatorType2.SECOND_INDEX);
				paramGroup.postInvalidate();
			}
		}
	}

	private void parse3313Data(byte[] content) {
		final boolean ret = mStockVo.getStock3313Vo().decode(content);
		if (ret) {
			KParamGroup paramGroup = null;
			if (mCurrentContainer != null && mCurrentContainer.getKChartContainer() != null) {
				paramGroup = mCurrentContainer.getKChartContainer().getParamGroup();
			}
			if (paramGroup != null) {
				paramGroup.resetMaxValue(IndicatorType2.SECOND_INDEX);
				paramGroup.postInvalidate();
			}
		}
	}

	private void parse3304Data(byte[] content) {
		final boolean ret = mStockVo.getStock3304Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void parse3314Data(byte[] content) {
		final boolean ret = mStockVo.getStock3314Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void parse3329Data(byte[] content) {
		final boolean ret = mStockVo.getStock3329Vo().decode(content);
		if (ret) {
			if (windowUtil != null) {
				windowUtil.updateConvertibleBondLayoutIfNeed();
			}
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void parse3331Data(byte[] content) {
		final boolean ret = mStockVo.getStock3331Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
			MinChartContainer minChartContainer = mCurrentContainer.getMinChartContainer();
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
			}
		}
	}

	private void parse3333Data(byte[] content) {
		final boolean ret = mStockVo.getStock3333Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
			MinChartContainer minChartContainer = mCurrentContainer.getMinChartContainer();
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
			}
		}
	}

	public void requestVirtualVolumeData() {
		// Only one 3337 request may be in flight; the field is cleared on a successful parse or on
		// timeout.
		if (mRequest3337 != null) {
			return;
		}
		if (mStockVo == null) {
			return;
		}
		if (mCurrentContainer == null) {
			return;
		}
		
		StockChartContainer.ChartType currentType = mCurrentContainer.getSwitchType();
		// Virtual volume is only requested while the K-line chart is shown.
		if (currentType == StockChartContainer.ChartType.KLINE_CHART) {
			ProtocolPacket req = mStockVo.getStock3337Vo().getRequest();
			if (req != null) {
				registRequestListener(req);
				sendRequest(req);
				mRequest3337 = req;
			}
		}

	}

	private void parse3337Data(byte[] content) {
		final boolean ret = mStockVo.getStock3337Vo().decode(content);
		if (ret) {
			KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
			if (kChartContainer != null) {
				KParamGroup kParamGroup = kChartContainer.getParamGroup();
				if (kParamGroup != null) {
					kParamGroup.resetView(true, IndicatorType.VOL);
				}
			}
			mRequest3337 = null;
		}
	}

	private void parse3305Data(byte[] content) {
		final boolean ret = mStockVo.getStock3305Vo().decode(content);
		if (ret) {
			mCurrentContainer.getMinChartContainer().update2917Data();
			mCurrentContainer.getMinChartContainer().getDetailSwitchView()
					.updateView(SwitchType.TRADE_QUEUE_DATA);

			// Keeps exactly one pending poll message: the old one is removed before scheduling the
			// next in 3000 ms, and none is scheduled once the fragment is stopped.
			mRequestHandler.removeMessages(1);
			if (mFmtStatus != ResumeStopState.STOP) {
				mRequestHandler.sendEmptyMessageDelayed(1, 3000);
			}
		}
	}

	private void parse3315Data(byte[] content) {
		final boolean ret = mStockVo.getStock3315Vo().decode(content);
		if (ret) {
			mCurrentContainer.getMinChartContainer().update2917Data();
			mCurrentContainer.getMinChartContainer().getDetailSwitchView()
					.updateView(SwitchType.TRADE_QUEUE_DATA);

			// Same single pending 3-second poll as the 3305 handler, suppressed while stopped.
			mRequestHandler.removeMessages(1);
			if (mFmtStatus != ResumeStopState.STOP) {
				mRequestHandler.sendEmptyMessageDelayed(1, 3000);
			}
		}

	}

	private void parseStockPollInfoData(byte[] content) {
		if (mStockVo == null) {
			return;
		}
		if (content != null) {
			try {
				String jsonStr = new String(content, "UTF-8");
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONObject header = jsonObj.getJSONObject("header");
				JSONObject data = jsonObj.getJSONObject("data");
				MinChartContainer.StockPollInfo pollInfo = new MinChartContainer.StockPollInfo();
				pollInfo.vs = header.getString("vs");
				pollInfo.time = data.getString("time");
				pollInfo.title = data.getString("title");
				pollInfo.urlPath = data.getString("urlPath");
				// A poll whose version was already shown for this stock code is hidden; an empty
				// version is always shown.
				if (!TextUtils.isEmpty(pollInfo.vs)) {
					if (AppSettings2.getInstance().isPollInfoShown(mStockVo.getCode(), pollInfo.vs)) {
						mCurrentContainer.getMinChartContainer().setStockPollInfo(null, false);
						return;
					}
				}
				mCurrentContainer.getMinChartContainer().setStockPollInfo(pollInfo, true);
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentContainer.getMinChartContainer().setStockPollInfo(null, false);
			}

		} else {
			mCurrentContainer.getMinChartContainer().setStockPollInfo(null, false);
		}
	}

	private void parse3010Data(byte[] content, StockChartContainer.ChartType chartType) {

		PacketReader reader = new PacketReader(content);
		byte rt = reader.readByte();
		if (rt == 2) // 成功
		{
			int markeId = reader.readInt();
			reader.readInt(); // 计算规则ID
			reader.readInt(); // 计算的天数 暂不使用
			long timeStamp = reader.readLong();
			// Only market id 1002 carries a body this method decodes; other ids are read past
			// their header and ignored.
			if (markeId == 1002) { // 股本队列 只有一种 固定值1002
				long lastStartTime = reader.readLong();
				int compressLen = reader.readInt();
				byte[] uncompressBytes = null;
				// The compressed length is bounded by the whole packet size, rejecting negative or
				// oversized values before reading.
				if (compressLen >= 0 && compressLen <= content.length) {
					try {
						uncompressBytes = ZipUtil.decompressZlib(reader.readBytes(compressLen));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (uncompressBytes != null) {
					PacketReader uncompressreader = new PacketReader(uncompressBytes);
					int countLength = uncompressreader.readInt();
					// The item count must be positive and no larger than the uncompressed byte
					// count, a cheap bound that keeps a corrupt count from looping far past the
					// data.
					if (countLength > 0 && countLength <= uncompressBytes.length) {
						ArrayList<Api3010Item> list = new ArrayList<Api3010Item>();
						for (int i = 0; i < countLength; i++) {
							int length = uncompressreader.readInt();
							int tmpLength = 0;
							Api3010Item item = new Api3010Item();
							item.time = uncompressreader.readLong();
							item.delen = uncompressreader.readByte();
							// tmpLength tallies a fixed per-field size budget that is compared
							// with the declared item length, so each addition must stay in step
							// with the fields read.
							tmpLength += 5;
							int priceLength = uncompressreader.readInt();
							// A price list count outside 0..buffer size ends parsing; items
							// already collected are still delivered below.
							if (priceLength < 0 || priceLength > uncompressBytes.length) {
								break;
							}
							tmpLength += 2;
							ArrayList<Api3010PriceItem> priceList = new ArrayList<Api3010PriceItem>();
							for (int j = 0; j < priceLength; j++) {
								Api3010PriceItem priceItem = new Api3010PriceItem();
								priceItem.price = uncompressreader.readLong();
								tmpLength += 4;
								priceItem.vol = uncompressreader.readLong();
								priceItem.bigVol = uncompressreader.readLong();
								tmpLength += 4;
								tmpLength += 4;
								priceList.add(priceItem);
							}
							item.priceList = priceList;
							item.profit_rate = uncompressreader.readByte();
							tmpLength += 1;
							item.averageCost = PriceFormatter.format(uncompressreader.readLong(),
									item.delen);
							item.bigAverageCost = PriceFormatter.format(
									uncompressreader.readLong(), item.delen);
							item.senvenLowLimite = PriceFormatter.format(
									uncompressreader.readLong(), item.delen);
							item.senvenUpLimite = PriceFormatter.format(
									uncompressreader.readLong(), item.delen);
							item.nineLowLimite = PriceFormatter.format(
									uncompressreader.readLong(), item.delen);
							item.nineUpLimite = PriceFormatter.format(uncompressreader.readLong(),
									item.delen);
							item.result = uncompressreader.readLong();
							item.vol = uncompressreader.readLong();
							item.amount = uncompressreader.readDouble();
							item.avPrice = uncompressreader.readLong();
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 8;
							tmpLength += 4;
							// skip any trailing bytes of this item not covered by the known fields
							if (length > tmpLength && length - tmpLength <= uncompressBytes.length) {
								int pLength = length - tmpLength;
								try {
									byte[] pBytes = uncompressreader.readBytes(pLength);
								} catch (Exception e) {
								}

							}
							list.add(item);
						}
						// The same decoded list goes to either the minute or K-line cost view,
						// chosen by the chart type the request was made for.
						if (chartType == ChartType.MIN_CHART) {
							mStockVo.refreshMinChart3010Data(list);
							if (mCurrentContainer != null) {
								mCurrentContainer.getMinChartContainer().refreshStockCostView();
							}
						} else if (chartType == ChartType.KLINE_CHART) {
							mStockVo.refreshKChart3010Data(list);
							if (mCurrentContainer != null) {
								mCurrentContainer.getKChartContainer().refreshStockCostView();
							}
						}
					}
					uncompressreader.close();
				}
			}
		}
		reader.close();
	}

	private void parse3015Data(byte[] content, StockChartContainer.ChartType chartType) {
		ArrayList<Api3010Item> list = Stock3015Parser.parse3015Data1000(content);
		if (chartType == ChartType.MIN_CHART) {
			mStockVo.refreshMinChart3015Data(list);
			if (mCurrentContainer != null) {
				mCurrentContainer.getMinChartContainer().refreshStockCostView();
			}
		} else if (chartType == ChartType.KLINE_CHART) {
			mStockVo.refreshKChart3015Data(list);
			if (mCurrentContainer != null) {
				mCurrentContainer.getKChartContainer().refreshStockCostView();
			}
		}
	}

	private void parse2997Data(byte[] buffer) {
		PacketReader reader = new PacketReader(buffer);
		// Field order is fixed: two raw longs, then three prices scaled by the stock's decimal
		// length.
		final String[] data = new String[] { reader.readLong() + "", reader.readLong() + "",
				PriceFormatter.format(reader.readLong(), mStockVo.getmDecimalLen()),
				PriceFormatter.format(reader.readLong(), mStockVo.getmDecimalLen()),
				PriceFormatter.format(reader.readLong(), mStockVo.getmDecimalLen()), };
		mStockVo.set2997Data(data);
		reader.close();
	}

	/**
	 * The body is read only to advance through it; no value is kept.
	 */
	private void parse2987Data(byte[] buffer) {
		PacketReader reader = new PacketReader(buffer);
		reader.readLong();
		reader.readInt();
		if (reader.readInt() > 0) {
			reader.readString();
			reader.readString();
			reader.readLong();
			reader.readByte();
			reader.readLong();
		}
		reader.close();
	}

	private void parse2929Data(Request2 req, byte[] buffer) {
		PacketReader reader = new PacketReader(buffer);
		int count = reader.readInt();
		Vector<ContributeItem> vector = new Vector<ContributeItem>();
		for (int i = 0; i < count; i++) {
			String srcName = reader.readString();
			String name = reader.readString();
			String ratio = Drawer.formatPrice(reader.readLong(), 2);
			// The short is a signed offset from 10000, e.g. 250 gives 10250 formatted against a
			// 10000 base.
			String one = Drawer.formatRate(reader.readShort() + 10000, 10000);
			vector.add(new ContributeItem(srcName, name, one, ratio));
		}
		reader.close();
		// The first reply fills the minimum contributors list, and every later one while it is
		// non-empty fills the maximum list.
		if (mStockVo.getMinContrs() == null || mStockVo.getMinContrs().size() == 0) {
			mStockVo.setMinContrs(vector);
		} else {
			mStockVo.setMaxContrs(vector);
		}
		mCurrentContainer.updataListView(MinChartListView.INDEXTYPE);
	}

}
