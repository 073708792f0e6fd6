package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ConfigManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.MarketDispatcher;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.android.dazhihui.ui.model.stock.Stock3218Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ResultDispatcher;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.ArrayList;
import java.util.List;

/**
 * K线图和分时图
 */
public class StockChartFragment extends BaseFragment implements
	View.OnClickListener,
	LoginListener,
	MarketDispatcher.MarketDispatchListener,
	ApproriatenessManager.ApproriatenessListener,
	ResultDispatcher.ResultCallback,
	FragmentBBS.BBSListener,
	OfflineCapitalManager.OfflineCapitalListener,
	MinChartDetailSwitchView.DetailSwitchListener,
	StockChartPager.PagerListener,
	PullToRefreshBase.e {

	List<SelfStock> list;
	private StockChartContainer mCurrentContainer;
	private View mHkfuseView;
	/** 横屏标题 */
	private StockLandTitle mStockLandTitle;
	private StockChartHeaderTitleView mStockTitle;
	private StockVo mStockVo;

	private boolean firstStaticRequest = false;

    private boolean pauseTag = false;

	private enum RunState {
		RESUME,
		STOP
	}

    private void parse2930Data(byte[] data){
        PacketReader reader = new PacketReader(data);
        StockVo.Api2930 info = mStockVo.getApi2930();
        info.totalSell = reader.readInt();
        info.sellAvgPrice = reader.readInt();
        info.totalBuy = reader.readInt();
        info.buyAvgPrice = reader.readInt();
        info.ddx = reader.readShort();
        info.orderNumCha = reader.readInt();
        info.buyOrder4BBig = reader.readInt();
        info.sellOrder4BBig = reader.readInt();
        info.buyOrder4Big = reader.readInt();
        info.sellOrder4Big = reader.readInt();
        info.buyOrder4Middle = reader.readInt();
        info.sellOrder4Middle = reader.readInt();
        info.buyOrder4Small = reader.readInt();
        info.sellOrder4Small = reader.readInt();
        reader.finish();
        mStockVo.setApi2930(info);
        mCurrentContainer.updateBigOrderView();
    }

    private void parse2973Data(byte[] data){
        PacketReader reader = new PacketReader(data);
        StockVo.Api2973 info = mStockVo.getApi2973();
        // Only a field count of exactly 4 is read; any other count still finishes the reader but
        // leaves the stored value and view unchanged.
        if (reader.readUnsignedShort() == 4) {
            info.bigDayCapitalInflows = Drawer.parseLongWithSign(reader.readInt());
            mStockVo.setApi2973(info);
            mCurrentContainer.updateBigOrderView();
        }
        reader.finish();
    }


    private void parse2965Data(byte[] data, boolean isAdd){
        PacketReader reader = new PacketReader(data);
        int haveNowTime = reader.readUnsignedShort();
        int[] dataArray = new int[haveNowTime];
        for (int i = 0; i < haveNowTime; i++) {
            dataArray[i] = reader.readByte();
        }
        int []zdFrom3206 = mStockVo.getHsZdNum();
        // A zero count leaves the stored array untouched.
        if (haveNowTime > 0) {
            if (!isAdd) {
                int j = 0;
                // Nothing is copied when the minute offset is already at or past the end of the
                // existing array.
                if (zdFrom3206.length > mStockVo.getMinOffset()) {
                    if (zdFrom3206.length > mStockVo.getMinOffset() + haveNowTime) {
                        // Everything fits strictly inside the array when length exceeds offset
                        // plus count, so all received items are copied.
                        j = haveNowTime;
                    } else {
                        // Copies one element fewer than fit, so the last slot of the array is
                        // never written from this path; e.g. length 10, offset 7, 5 items gives j
                        // = 2, filling slots 7 and 8 only.
                        j = (zdFrom3206.length - mStockVo.getMinOffset() - 1);
                    }
                    System.arraycopy(dataArray, 0, zdFrom3206, mStockVo.getMinOffset(), j);
                }
            } else {
                // An add replaces the whole array with the new values instead of merging at the
                // offset.
                zdFrom3206 = dataArray;
            }
            mStockVo.setHsZdNum(zdFrom3206);
        }
        reader.finish();
    }

	private void parse2941Data(byte[] tmp) {
		if (tmp == null || tmp.length == 0) {
			Functions.Log("Debug2941Data", "parse2941Data tmp == null || tmp.length == 0");
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		int timeNumber = reader.readByte();
		int totalNum = reader.readInt();
		int nLen = reader.readUnsignedShort();
		List<int[]> c = mStockVo.getMinDealData();
		boolean future = ConfigManager.getInstance().isFutureStatisticsStock(mStockVo);
		// The shared list is cleared before parsing, so a reply with zero rows empties the detail
		// list.
		c.clear();
		int[] recvData;
		int currentPrice;
		int addPrice = 0;
		int minnum;
		int maxnum = 0;
		// 上一条记录的 maxnum，以及用于比较的值（future 时乘 2）
		int lastMaxnum = 0;
		int lastCompareNum = 0;
		boolean flag = mStockVo.isNewMarket();
		Functions.Log("Debug2941Data", "parse2941Data  tag=" + timeNumber + ",position=" + totalNum + ",num=" + nLen + ",oneWay=" + future + ",isNewMarket="
				+ flag);
		int n = 0;
		while (n < nLen) {
			recvData = new int[9];
			currentPrice = reader.readInt();
			if (flag) {
				// New-market prices arrive scaled by 100 more than other markets, so they are
				// divided to match.
				currentPrice /= 100;
			}
			addPrice = reader.readInt();
			// Arithmetic shift keeps the sign bit, so bPrice is 0 for a clear top bit and -1 for a
			// set one; it picks the row colour below.
			int bPrice = addPrice >> 31;
			addPrice = Functions.process2941Price(addPrice);
			minnum = reader.readInt();
			// The cumulative count is sent only when the tag byte is 1; otherwise maxnum keeps its
			// earlier value (0 at start) for every row.
			if (timeNumber == 1) {
				maxnum = reader.readInt();
			}
			int type;
			// Statistic-futures stocks compare doubled counts, so lastCompareNum stores the
			// doubled previous value to stay on the same scale.
			if (future) {
				type = getType((maxnum * 2), lastCompareNum, (minnum * 2), addPrice);
			} else {
				type = getType(maxnum, lastMaxnum, minnum, addPrice);
			}
			recvData[0] = currentPrice;
			recvData[1] = addPrice;
			recvData[2] = minnum;
			recvData[3] = PriceFormatter.computePercent(addPrice, mStockVo.getCp());
			if (bPrice == 0) {
				recvData[4] =  0xFF4CA92A;
			} else {
				recvData[4] =  0xFFEF3939;
			}
			// The first row has no predecessor, so its difference slot stays 0; later rows hold
			// the change in cumulative count, e.g. 1500 after 1200 gives 300.
			if (n != 0) {
				int pricedate = maxnum - lastMaxnum;
				recvData[5] =  pricedate;
			}
			recvData[6] = type;
			recvData[7] = maxnum;
			// Both previous values must be updated after the type is computed, since getType
			// compares against the prior row.
			lastCompareNum = future ? maxnum * 2 : maxnum;
			lastMaxnum = maxnum;
			c.add(recvData);
			n++;
		}
		reader.finish();
		Functions.Log("Debug2941Data", "parse2941Data parse data end,updateView");
		mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.DataType.DEAL_DETAIL_DATA);
		mCurrentContainer.getMinChartContainer().getmBottomView().updataView();
		// Only futures and option markets redraw the extra detail views and popup.
		if (Functions.isFutureStock(mStockVo.getType()) || Functions.isOptionMarket(mStockVo)) {
			mCurrentContainer.getmDetailView().postInvalidate();
			MinChartContainer mc = mCurrentContainer.getMinChartContainer();
			if (mc != null) {
				mc.updateMinDealDetailsView();
			}
			updateMinuteDetailInfoPopupValue();
		}
	}

	/** 根据与上一条的差值、本条数量和价格判断成交明细的类型 */
	private int getType(int maxnum, int lastnum, int mindnum, int addPrice) {
		// dis is the change in cumulative count; when it exceeds this row's volume the row falls
		// outside the split and is type 1.
		int dis = Math.abs(maxnum - lastnum);
		// g and f split this row's volume into two parts from the count change; e.g. maxnum 110,
		// last 100, mindnum 20 gives g = 15 and f = 5.
		int g = (maxnum + mindnum - lastnum) / 2;
		int f = mindnum - g;
		int type;
		if (dis > mindnum) {
			type = 1;
		} else if (g == 0 && f > 0) {
			type = 6;
		} else if (f == 0 && g > 0) {
			type = 5;
		} else if (addPrice > 0) {
			if (g > f) {
				type = 3;
			} else if (g < f) {
				type = 2;
			} else {
				type = 8;
			}
		} else {
			if (g < f) {
				type = 4;
			} else if (g == f) {
				type = 7;
			} else {
				type = 1;
			}
		}
		return type;
	}

	private void parse3211Data(byte[] tmp) {
		if (tmp == null || tmp.length == 0) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		int timeNumber = reader.readByte();
		// The position field is read only to advance the reader.
		reader.readInt();
		int nLen = reader.readUnsignedShort();
		List<int[]> c = mStockVo.getMinDealData();
		boolean future = ConfigManager.getInstance().isFutureStatisticsStock(mStockVo);
		c.clear();
		int[] recvData;
		int currentPrice;
		int addPrice;
		int minnum;
		int maxnum = 0;
		int lastMaxnum = 0;
		int lastCompareNum = 0;
		int n = 0;
		while (n < nLen) {
			recvData = new int[9];
			currentPrice = reader.readInt();
			addPrice = reader.readInt();
			// 成交价格
			int bPrice = addPrice >> 31;
			// The top bit is a flag and is masked off so the stored price is non-negative.
			addPrice = (addPrice & 0x7FFFFFFF);
			// 成交量
			minnum = (reader.readInt());
			// 内外盘标志
			int side = minnum >>> 31;
			minnum = (minnum & 0x7FFFFFFF);
			if (timeNumber == 1) {
				maxnum = reader.readInt();
			}
			int type;
			if (future) {
				type = getType((maxnum * 2), lastCompareNum, (minnum * 2), addPrice);
			} else {
				type = getType(maxnum, lastMaxnum, minnum, addPrice);
			}
			recvData[0] = currentPrice;
			recvData[1] = addPrice;
			recvData[2] = minnum;
			recvData[3] = PriceFormatter.computePercent(addPrice, mStockVo.getCp());
			if (bPrice == 0) {
				recvData[4] =  0xFF4CA92A;
			} else {
				recvData[4] =  0xFFEF3939;
			}
			if (n != 0) {
				int pricedate = maxnum - lastMaxnum;
				recvData[5] =  pricedate;
			}
			recvData[6] = type;
			recvData[7] = maxnum;
			// Only this reply fills slot 8, so rows from the 2941 parser keep 0 there.
			recvData[8] = side;
			lastCompareNum = future ? maxnum * 2 : maxnum;
			lastMaxnum = maxnum;
			c.add(recvData);
			n++;
		}
		reader.finish();
		mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.DataType.DEAL_DETAIL_DATA);
		mCurrentContainer.getMinChartContainer().getmBottomView().updataView();
	}

	private void parse3216Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		// Decode failures are logged and swallowed; the reader is still finished and any partly
		// decoded object may already be set on the stock.
		try {
			Stock3216Vo mStock3216Vo = mStockVo.getmStock3216Vo();
			// The existing object is reused when present so decode updates it in place.
			if (mStock3216Vo == null) {
				mStock3216Vo = new Stock3216Vo();
			}
			mStock3216Vo.decode(reader);
			mStockVo.setmStock3216Vo(mStock3216Vo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reader.finish();
	}

	private void parse3217Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		try {
			Stock3217Vo mStock3217Vo = mStockVo.getStock3217Vo();
			if (mStock3217Vo == null) {
				mStock3217Vo = new Stock3217Vo();
			}
			mStock3217Vo.decode(reader);
			mStockVo.setStock3217Vo(mStock3217Vo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reader.finish();
	}

	private void parse3218Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader readerStatic = new PacketReader(tmp);
		try {
			Stock3218Vo mStock3218Vo = mStockVo.getStock3218Vo();
			if (mStock3218Vo == null) {
				mStock3218Vo = new Stock3218Vo();
			}
			mStock3218Vo.decode(readerStatic);
			mStockVo.setStock3218Vo(mStock3218Vo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		readerStatic.finish();
	}

	private void parse3214Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		// The header string and two shorts are skipped to reach the item count.
		reader.readString();
		reader.readUnsignedShort();
		reader.readUnsignedShort();
		int size = reader.readUnsignedShort();
		ArrayList<Stock3214Vo> list = new ArrayList<Stock3214Vo>();
		for (int i = 0; i < size; i++) {
			Stock3214Vo mNews = new Stock3214Vo();
			mNews.decode(reader);
			list.add(mNews);
		}
		reader.finish();
		// The list is replaced whole each time; a count of 0 stores an empty list.
		mStockVo.setStock3214List(list);
		if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
			mCurrentContainer.updataListView(MinChartListView.CDR_TYPE);
		}
		if(Functions.isHLT_GDR(mStockVo)) {
			mCurrentContainer.updataListView(MinChartListView.GDR_TYPE);
		}
	}

    private void parse2204Data(byte[] data){
        PacketReader reader = new PacketReader(data);
        // 收盘价
        int close = reader.readInt();
        int dataLen = reader.readUnsignedShort();
        // readUnsignedShort never returns a negative value, so this branch cannot return.
        if (dataLen < 0) {
            // 无效数据
            return;
        }
        int[][] sale = new int[dataLen][3];
        for (int i = 0; i < dataLen; i++) {
            sale[i][0] = reader.readInt();// 价格
            sale[i][1] = reader.readInt();// 手数
            // 价格- 收盘价 / 收盘价
            sale[i][2] = PriceFormatter.computePercent(sale[i][0], close);// 涨跌幅
        }
        reader.finish();
        mStockVo.setMinFiveRange(sale);// 赋值给mStockVo 为画行情盘口做数据
        // The queue view is refreshed only when the Level-2 limit does not apply.
        if(!StockChartFragment.getLevel2Limit(mStockVo)){
            mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.DataType.TRADE_QUEUE_DATA);
        }
    }

	private void parse2939Data(byte[] tmp) {
        if (mStockVo == null) {
            return;
        }
        if (tmp == null) {
            return;
        }
        // An empty reply means no static data; the stock is re-requested if it still has a
        // keyboard self-stock name, or else dropped from browse history.
        if (tmp.length == 0) {
            Activity activity = getActivity();
            View view = activity.getWindow().getDecorView();
            if (activity.isFinishing() || view == null) {
                return;
            }
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("keyboard_selfstock_name", mStockVo.getCode()))) {
                requetExternDataAfter2939(true, false, false);
            } else {
                SelfSelectedStockManager.getInstance().removeBrowseStock(mStockVo.getCode());
            }
            return;
        }
        PacketReader reader = new PacketReader(tmp);
        String stockCode = reader.readString();
        String name = reader.readString();
        // Replies for a different stock are dropped so a late reply cannot overwrite the current
        // one.
        if (Functions.isSameStock(stockCode, mStockVo) == false) {// 判断是否为同一个股票
            reader.finish();
            return;
        }
        // The read order must match the reply layout: type, decimals, a short, then five ints;
        // later code uses index 0 as type, 1 as decimals, 3 as close, 4 and 5 as limits and 7 as
        // an alternate close.
        int[] data = { reader.readByte(), reader.readByte(),
                reader.readUnsignedShort(), reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt(), reader.readInt() };
        mStockVo.setmData2939(data);
        boolean typeChanged = false;
        // 小数位数
        int decimalLen = data[1];
        mStockVo.setmDecimalLen(decimalLen);
        int itsPM = reader.readByte();
        // 单位数量
        int unit = reader.readInt();
        mStockVo.setUnit(unit);
        // 市场扩展标志bit
        int stockEx = reader.readByte();
        // 股票状态stata
        int stockStatus = reader.readUnsignedShort();
        // 涨跌停幅
        String upLimit = PriceFormatter.formatPrice(data[4], decimalLen);
        String downLimit = Drawer.formatPrice(data[5], decimalLen);
        mStockVo.setRiseLimit(upLimit);
        mStockVo.setDownLimit(downLimit);
        mStockVo.setmStockStatus(stockStatus);
        mStockVo.setStockExtendRank(stockEx);
        // AHlv
        int mRatioAH = reader.readInt();
        String mCodeAH = reader.readString();
        mStockVo.setmRatioAH(mRatioAH);
        mStockVo.setmCodeAH(mCodeAH);
        mStockLandTitle.postInvalidate();
        // 明显交易商数量
        int mTraderNumber = reader.readUnsignedShort();
        // 转让类型
        char mTransferType = (char) reader.readByte();
        mStockVo.setmTraderNumber(mTraderNumber);
        mStockVo.setmTransferType(mTransferType);
        long mStockExtendedStatus = reader.readLong();
        mStockVo.setStockExtendedStatus(mStockExtendedStatus);
        // 延迟分钟数
        int upOrDown = reader.readUnsignedShort();
        mStockVo.setDelayMinutes(upOrDown);
        // A type change re-requests dynamic data and rebuilds advert views before the rest of the
        // static data is applied.
        if(data[0] != mStockVo.getType()){
            mStockVo.setType(data[0]);
            typeChanged = true;
            requestDynamicData();
            if (mCurrentContainer != null && mCurrentContainer.getMinChartContainer() != null && mCurrentContainer.getMinChartContainer().getmBottomView() != null) {
                mCurrentContainer.getMinChartContainer().getmBottomView().statisticsAdvertOthersShow();
            }
            if (mCurrentContainer != null && mCurrentContainer.getKChartContainer() != null) {
                mCurrentContainer.getKChartContainer().initAdvertOther();
            }
        }
        // && binds tighter than ||, so ChiNext stocks request dynamic data on every reply, while
        // STAR stocks do so only on the first static request.
        if(firstStaticRequest
                && Functions.isKeChuang(mStockExtendedStatus)
                || Functions.isChuangYeBan(mStockVo)){
            requestDynamicData();
        }
        // Cleared after the check so the STAR condition holds only for the first reply.
        firstStaticRequest = false;
        boolean changable = (itsPM == 1);
        String oldName = mStockVo.getName();
        mStockVo.setName(name);
        if(TextUtils.isEmpty(oldName)
                && !TextUtils.isEmpty(name) && NameListAdapter != null){
            NameListAdapter.notifyDataSetChanged();
        }
        mStockVo.setLoanable(changable);
        int cp = data[3];
        // For types 7, 8, 17 and 5 a non-zero alternate close in data[7] replaces the normal
        // close.
        if ((data[0] == 7 || data[0] == 8) || (data[0] == 17) || (data[0] == 5)) {
            if (data[7] != 0) {
                cp = data[7];
            }
        }
        // pauseTag is consumed here and reset so it affects only one type reset.
        resetStockType(typeChanged, pauseTag);
        pauseTag = false;
        if(Functions.isCDR(mStockVo.getStockExtendedStatus())
                && !Functions.isKeChuang(mStockVo) && !Functions.isChuangYeBan(mStockVo)){
            mCurrentContainer.getMinChartContainer().getmBottomView().setMinChartListViewStockType(MinChartListView.CDR_TYPE);
            mCurrentContainer.getMinChartContainer().getmBottomView().getmMinChartListViewStub().setVisibility(View.VISIBLE);
        }
        if(Functions.isHLT_GDR(mStockVo)) {
            mCurrentContainer.getMinChartContainer().getmBottomView().setMinChartListViewStockType(MinChartListView.GDR_TYPE);
        }
        mCurrentContainer.updateTitle();
        KChartContainer mKChartContainer =  mCurrentContainer.getKChartContainer();
        if (mKChartContainer != null) {
            mKChartContainer.updateExRightBtnVisibility();
        }
        // Min and max prices are recomputed only when the close actually changes and the minute
        // chart is showing.
        if(mStockVo.getCp() != cp){
            mStockVo.setCp(cp);
            if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                resetMinMaxPriceAndMinPrice();
                mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
            }
        }
        mStockTitle.setNameCode(mStockVo.getName(), mStockVo.getCode());
        mStockTitle.setHasRong(mStockVo.getLoanable());
        // Circuit-breaker stocks show the fuse view and request extra data.
        if (getIsCircuitStatus(mStockVo)) {
            mHkfuseView.setVisibility(View.VISIBLE);
            request2997HkExtraData();
        }
        if (Functions.isFutureStock(mStockVo.getType()))
            ConfigManager.getInstance().refreshFutureConfig();
        if (mStockVo.getType() == 0)
            ConfigManager.getInstance().refreshIndexConfig();

        requetExternDataAfter2939(false, Functions.isKeChuang(mStockVo.getStockExtendedStatus()), Functions.isChuangYeBan(mStockVo));
        // 2990 data is requested for type 15, or for any stock that is not a Shanghai/Shenzhen
        // index, a fund other than type 10, a Hong Kong stock, or of type 3 or 12.
        if ((mStockVo.getType() == 15)
                || (!(mStockVo.getType() == 0 && Functions.isHsMarket(mStockVo.getCode()))
                && !(Functions.isFundStock(mStockVo.getType()) && mStockVo.getType() != 10)
                && !Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())
                && mStockVo.getType() != 3 && mStockVo.getType() != 12)) {
            request2990Data();
        }
        request3321();
        reader.finish();
    }


}
