package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.view.View;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.MarketConfigManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.IndexComponentConfig;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ScreenCallbacks;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinShortThreadView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stock chart screen that builds and sends the quote, minute, K-line and extension requests for
 * the current stock, including timed refreshes for self indexes.
 */
public class StockChartFragment extends BaseFragment implements
		View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener,
		ApproriatenessManager.ApproriatenessListener, ScreenCallbacks.ResultCallback,
		FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener,
		PullToRefreshBase.e {

	/**
	 * Handler message codes for the three self-index refresh timers. Each timer reschedules itself
	 * after sending.
	 */
	private final int MSG_WHAT_SELF_INDEX = 301;
	private final int MSG_WHAT_SELF_INDEX_MIN = 302;
	private final int MSG_WHAT_SELF_INDEX_KDATA = 303;

	/**
	 * Maximum number of stock codes carried by one 2955 packet in sendSelfIndexStock.
	 */
	private final int layoutItem = 50;
	private Handler mRequestHandler = new RequestHandler(this);
	private StockChartContainer mCurrentContainer;
	/**
	 * Default K count used when the stock has no K data yet.
	 */
	private int selfIndexKNum = 10000;

	private String selfIndexOwnerUserName;

	private StockVo mStockVo;

	private ProtocolPacket m2955Req;

	private ProtocolPacket mReq2929;
	private ProtocolPacket mReqExtend;

	/**
	 * Builds one combined extension request whose messages depend on the chart type, the market
	 * and the specific index code. It is sent only if at least one message was added.
	 */
	private void requetExternDataAfter2939(boolean isSelfIndex,
			boolean is300Index, boolean is50Index) {
		// && binds tighter than ||, so this returns when mStockVo is null, or when the 2939 data
		// is missing and this is not a self index. A self index goes on without 2939 data.
		if (mStockVo == null || mStockVo.getmData2939() == null && !isSelfIndex) {
			return;
		}
		mReqExtend = new ProtocolPacket();
		mReqExtend.setLabel("mReqExtend");
		// Both the 300 and the 50 index get the extra wrap first, before any chart-specific
		// messages.
		if (is300Index || is50Index) {
			this.addKeChuangWrap(mReqExtend);
		}
		// mCurrentContainer must be non-null here. Only the minute chart adds the per-market
		// requests below; the CDR/GDR and market-type-8 requests after this block are added for
		// every chart type.
		if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
			if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
				// 客户端请求自选时不发分时成交数据
				if (isSelfIndex) {
					PacketWriter writer_3205 = new PacketWriter(0x0C85);
					writer_3205.writeByte(3);
					writer_3205.writeIntBytes(-1);
					writer_3205.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					mReqExtend.addMessage(writer_3205);

					// list and stockCodes are shared fields. stockCodes is cleared before
					// refilling so codes from an earlier call are not sent again. Only
					// self-selected entries with type 1 are included.
					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeIntBytes(-1);
					writer_3205stock.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.writeStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);
				} else {
					PacketWriter writer_2976 = new PacketWriter(0xBA0);
					writer_2976.writeShortString(mStockVo.getCode());
					writer_2976.writeIntBytes(-1);
					writer_2976.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_2976.writeIntBytes(ShortThreadSettings.getInstance()
							.computeTypeMask(true));
					mReqExtend.addMessage(writer_2976);

					PacketWriter writer_3205 = new PacketWriter(0x0C85);
					writer_3205.writeByte(3);
					writer_3205.writeIntBytes(-1);
					writer_3205.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					mReqExtend.addMessage(writer_3205);

					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeIntBytes(-1);
					writer_3205stock.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.writeStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);

					PacketWriter writer_2931 = new PacketWriter(0xB73);
					writer_2931.writeShortString(mStockVo.getCode());
					writer_2931
							.writeShortBytes(mStockVo.getApi2931().position);
					writer_2931.writeShortBytes(1000);// 请求长度
					mReqExtend.addMessage(writer_2931);

					PacketWriter writer_2930 = new PacketWriter(0xB72);
					writer_2930.writeShortString(mStockVo.getCode());
					mReqExtend.addMessage(writer_2930);

					PacketWriter writer_2973 = new PacketWriter(0xB9D);
					writer_2973.writeShortBytes(0x04);
					writer_2973.writeShortString(mStockVo.getCode());
					mReqExtend.addMessage(writer_2973);
				}
			} else if (Functions.isDPIndex(mStockVo.getCode())) {
				// The stored 2955 results are cleared before requesting so that replies fill them
				// fresh instead of adding to old rows.
				mStockVo.getHsIndex2955Data().clear();
				mStockVo.getPlate2955Data().clear();
				if (isSelfIndex) {
					PacketWriter writer_3205 = new PacketWriter(0x0C85);
					writer_3205.writeByte(3);
					writer_3205.writeIntBytes(-1);
					writer_3205.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					mReqExtend.addMessage(writer_3205);

					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeIntBytes(-1);
					writer_3205stock.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.writeStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);
				} else {
					// 地域板块--上涨
					PacketWriter writer_2955 = new PacketWriter(0xB8B);
					writer_2955.writeShortBytes(105);
					writer_2955.writeShortBytes(0x9410);
					writer_2955.writeByte(0x11);
					writer_2955.writeByte(0x00);
					writer_2955.writeShortBytes(0x00);
					writer_2955.writeShortBytes(3);
					mReqExtend.addMessage(writer_2955);

					// 地域板块--下跌
					PacketWriter writer_2955Down = new PacketWriter(0xB8B);
					writer_2955Down.writeShortBytes(105);
					writer_2955Down.writeShortBytes(0x9410);
					writer_2955Down.writeByte(0x11);
					writer_2955Down.writeByte(0x01);
					writer_2955Down.writeShortBytes(0x00);
					writer_2955Down.writeShortBytes(3);
					mReqExtend.addMessage(writer_2955Down);

					// 行业板块--上涨
					PacketWriter writer_2955_Trade = new PacketWriter(0xB8B);
					writer_2955_Trade.writeShortBytes(0);
					writer_2955_Trade.writeShortBytes(0x9410);
					writer_2955_Trade.writeByte(0x11);
					writer_2955_Trade.writeByte(0x00);
					writer_2955_Trade.writeShortBytes(0x00);
					writer_2955_Trade.writeShortBytes(3);
					mReqExtend.addMessage(writer_2955_Trade);

					// 行业板块--下跌
					PacketWriter writer_2955Trade_Down = new PacketWriter(0xB8B);
					writer_2955Trade_Down.writeShortBytes(0);
					writer_2955Trade_Down.writeShortBytes(0x9410);
					writer_2955Trade_Down.writeByte(0x11);
					writer_2955Trade_Down.writeByte(0x01);
					writer_2955Trade_Down.writeShortBytes(0x00);
					writer_2955Trade_Down.writeShortBytes(3);
					mReqExtend.addMessage(writer_2955Trade_Down);

					// 行情刷新
					PacketWriter writer_MinChart = new PacketWriter(0x0C85);
					writer_MinChart.writeByte(3);
					writer_MinChart.writeIntBytes(-1);
					writer_MinChart.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_MinChart.writeIntBytes(ShortThreadSettings
							.getInstance().computeTypeMask(true));
					mReqExtend.addMessage(writer_MinChart);

					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeIntBytes(-1);
					writer_3205stock.writeShortBytes(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeIntBytes(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.writeStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);

				}
				// For this index the 2929 data goes out as its own packet, in both the self-index
				// and normal cases, and is not part of mReqExtend.
				request2929Data();
			} else {
				IndexComponentConfig.ConfigItem item = MarketConfigManager
						.getInstance().findIndexItem(mStockVo);
				if (item != null) {
					mStockVo.getPlate2955Data().clear();
					PacketWriter writer2955 = new PacketWriter(0xB8B);
					writer2955.writeShortBytes(item.requestId);
					writer2955.writeShortBytes(item.requestType);
					writer2955.writeByte(item.sortId);
					writer2955.writeByte(item.sortType);
					writer2955.writeShortBytes(0);
					writer2955.writeShortBytes(item.size);
					writer2955.writeShortString(mStockVo.getCode());
					mReqExtend.addMessage(writer2955);

					// The config item is attached to the packet so the matching reply can be read
					// with the same request settings.
					mReqExtend.setConfigItem(item);
				} else if (Functions.isSanBanIndex(mStockVo)) {// 三板指数
					PacketWriter writer_2750 = new PacketWriter(0xB8B);
					int RequestID = MarketManager
							.getSanbanIndexRequestId(mStockVo.getCode());
					writer_2750.writeShortBytes(RequestID);
					writer_2750.writeShortBytes(0x8811);
					writer_2750.writeByte(0x01);
					writer_2750.writeByte(0x00);
					writer_2750.writeShortBytes(0);
					writer_2750.writeShortBytes(20);
					writer_2750.writeShortString(mStockVo.getCode());
					mReqExtend.addMessage(writer_2750);
				} else if (Functions.isKeChuang50Index(mStockVo)) {// 科创50
					PacketWriter wrap_2990_03f9 = new PacketWriter(0x0BAE);
					wrap_2990_03f9.writeShortBytes(0x0053);
					wrap_2990_03f9.writeIntBytes(0x20008819);
					wrap_2990_03f9.writeByte(0x01);
					wrap_2990_03f9.writeByte(0x00);
					wrap_2990_03f9.writeShortBytes(0x00);
					wrap_2990_03f9.writeShortBytes(20);
					wrap_2990_03f9.writeShortString(mStockVo.getCode());

					PacketWriter wrap_2990_03fB = new PacketWriter(0x0BAE);
					wrap_2990_03fB.writeShortBytes(0x0053);
					wrap_2990_03fB.writeIntBytes(0x20029491);
					wrap_2990_03fB.writeByte(0x11);
					wrap_2990_03fB.writeByte(0x00);
					wrap_2990_03fB.writeShortBytes(0x00);
					wrap_2990_03fB.writeShortBytes(3);
					wrap_2990_03fB.writeShortString(mStockVo.getCode());

					PacketWriter wrap_2990_03fD = new PacketWriter(0x0BAE);
					wrap_2990_03fD.writeShortBytes(0x0053);
					wrap_2990_03fD.writeIntBytes(0x20029491);
					wrap_2990_03fD.writeByte(0x11);
					wrap_2990_03fD.writeByte(0x01);
					wrap_2990_03fD.writeShortBytes(0x00);
					wrap_2990_03fD.writeShortBytes(4);
					wrap_2990_03fD.writeShortString(mStockVo.getCode());

					// These three writers are set together as the packet's message array instead
					// of being added one by one like the other branches.
					mReqExtend.setMessageArray(
					new PacketWriter[] { wrap_2990_03f9,
							wrap_2990_03fB, wrap_2990_03fD });
				} else if (mStockVo.getType() == 0 && mStockVo.getMarketType() == 4) {
					PacketWriter counterRequest_2955_KCP = new PacketWriter(
							0xB8B);
					counterRequest_2955_KCP.writeShortBytes(0xFFF);
					counterRequest_2955_KCP.writeShortBytes(0x8811);
					counterRequest_2955_KCP.writeByte(0x01);
					counterRequest_2955_KCP.writeByte(0x00);
					counterRequest_2955_KCP.writeShortBytes(0);
					counterRequest_2955_KCP.writeShortBytes(20);
					counterRequest_2955_KCP.writeShortString(mStockVo.getCode());
					mReqExtend.addMessage(counterRequest_2955_KCP);

				} else if (Functions.isUSIndex(mStockVo.getType(),
						mStockVo.getCode())
						|| Functions.isHKIndex(mStockVo.getType(),
								mStockVo.getCode())) {
					// 美股、港股指数
					PacketWriter counterRequest_2955_MG = new PacketWriter(
							0xB8B);
					// Codes not named below keep 0xD0 as the request id.
					int RequestId_2955 = 0xD0;
					if (mStockVo.getCode().equals("IXDJIA")) {
						RequestId_2955 = 0x8FC;
					} else if (mStockVo.getCode().equals("IXSPX")) {
						RequestId_2955 = 0xD0;
					} else if (mStockVo.getCode().equals("IXNDX")) {
						RequestId_2955 = 0xD2;
					} else if (mStockVo.getCode().equals("HKHSI")) {// 恒生指数
						RequestId_2955 = 0x7D0;
					} else if (mStockVo.getCode().equals("HKHSCEI")) {// 国企指数
						RequestId_2955 = 0x7D1;
					}

					counterRequest_2955_MG.writeShortBytes(RequestId_2955);
					counterRequest_2955_MG.writeShortBytes(0x8819);
					counterRequest_2955_MG.writeByte(0x01);
					counterRequest_2955_MG.writeByte(0x00);
					counterRequest_2955_MG.writeShortBytes(0);
					counterRequest_2955_MG.writeShortBytes(10);
					mReqExtend.addMessage(counterRequest_2955_MG);

				} else if (mStockVo.getCode().equals("SH000016")) {// 上证50
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x38;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(RequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399300")// 300指数
						|| mStockVo.getCode().equals("SH000300")) {// 300指数
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x1A;// 300指数
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(RequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000009")) {// 上证380
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x42;// 上证380排序ID
					int sortType = 0;
					getUpPacket.writeShortBytes(RequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000010")) {// 上证180
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x43;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(RequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399004")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 0x44;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(orderRequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399106")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 0x45;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(orderRequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000905")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 0x46;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(orderRequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000003")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 12;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(orderRequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399005")) { // 中小板上涨家数
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 1;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(orderRequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);
				} else if (mStockVo.getCode().equals("SZ399003")) { // B股上涨家数
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 22;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShortBytes(orderRequestId_2955);
					getUpPacket.writeShortBytes(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShortBytes(0);
					getUpPacket.writeShortBytes(20);
					mReqExtend.addMessage(getUpPacket);

				}

			}
			// The CDR request is only added when the minute chart is shown.
			if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
				final PacketWriter ahRequest = new PacketWriter(0x0C8E);
				ahRequest.writeShortString(mStockVo.getCode());
				ahRequest.writeShortBytes(0x0000);
				ahRequest.writeShortBytes(50);
				ahRequest.writeByte(0x00);
				ahRequest.writeByte(0x01);
				mReqExtend.addMessage(ahRequest);
			}
		}

		// These two requests do not depend on chart type.
		if (Functions.isCDR(mStockVo.getStockExtendedStatus())
				|| Functions.isHLT_GDR(mStockVo)
				|| Functions.isGDR_Base(mStockVo.getStockExtendedStatus())) {
			PacketWriter writer_3216 = new PacketWriter(0xc90);
			writer_3216.writeShortString(mStockVo.getCode());
			mReqExtend.addMessage(writer_3216);

			PacketWriter writer_3217 = new PacketWriter(0xc91);
			writer_3217.writeShortString(mStockVo.getCode());
			mReqExtend.addMessage(writer_3217);
		}

		if (mStockVo.getMarketType() == 8) {
			PacketWriter writerNewShares = new PacketWriter(0x0C92);
			writerNewShares.writeShortString(mStockVo.getCode());
			mReqExtend.addMessage(writerNewShares);
		}

		// The packet is registered and sent only when at least one message was added, so an empty
		// request never goes out.
		if (mReqExtend.getMessages().size() > 0) {
			registRequestListener(mReqExtend);
			sendRequest(mReqExtend);
		}
	}
	List<SelfStock> list;

	Vector<String> stockCodes = new Vector<String>();

	/**
	 * 按代码前两位所属市场请求2929数据
	 */
	private void request2929Data() {
		if (null == mStockVo) {
			return;
		}
		mReq2929 = new ProtocolPacket();
		mReq2929.setLabel("2929");
		PacketWriter writer_2929 = new PacketWriter(0xB71);

		// The first two characters of the code are sent as two raw bytes, so the code must be at
		// least two characters long or substring throws. getBytes uses the platform default
		// charset.
		final byte[] bArray = mStockVo.getCode().substring(0, 2).getBytes();
		if (mStockVo.getMaxContrs() != null) {
			mStockVo.getMaxContrs().clear();
		}
		if (mStockVo.getMinContrs() != null) {
			mStockVo.getMinContrs().clear();
		}
		// The two 2929 messages are identical except for the third byte, 0 in the first and 1 in
		// the second. Each asks for 5 rows from position 0.
		writer_2929.writeByte(bArray[0]);
		writer_2929.writeByte(bArray[1]);
		writer_2929.writeByte(0);
		writer_2929.writeShortBytes(0x00);// 开始位置
		writer_2929.writeShortBytes(5);
		mReq2929.addMessage(writer_2929);

		final PacketWriter writer_2929Down = new PacketWriter(0x0B71);
		writer_2929Down.writeByte(bArray[0]);
		writer_2929Down.writeByte(bArray[1]);
		writer_2929Down.writeByte(1);
		writer_2929Down.writeShortBytes(0x00);
		writer_2929Down.writeShortBytes(5);
		mReq2929.addMessage(writer_2929Down);
		registRequestListener(mReq2929);
		sendRequest(mReq2929);
	}

	// 定时刷新自选股指数--行情
	private void requestSelfIndexHQ() {
		sendSelfIndexHQData(false);
		// Pending messages are removed before rescheduling, so only one refresh of this kind is
		// queued at a time.
		mRequestHandler.removeMessages(MSG_WHAT_SELF_INDEX);
		int refreshTime = ConfigController.getInstance().getHqRefreshInterval();
		// An interval of 0 falls back to 5 seconds, which avoids a tight refresh loop.
		if (refreshTime == 0) {
			refreshTime = 5;
		}
		mRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_SELF_INDEX,
				(long) refreshTime * 1000L);
	}

	// 定时刷新自选股指数--分时
	private void requestSelfIndexMinData() {
		sendSelfIndexMinData(false);
		mRequestHandler.removeMessages(MSG_WHAT_SELF_INDEX_MIN);
		mRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_SELF_INDEX_MIN,
				ConfigController.getInstance().getMinRefreshInterval() * 1000);
	}

	// 定时刷新自选股指数--Kdata
	private void requestSelfIndexKdata() {
		sendSelfIndexKlineData();
		mRequestHandler.removeMessages(MSG_WHAT_SELF_INDEX_KDATA);
		mRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_SELF_INDEX_KDATA,
				ConfigController.getInstance().getKlineRefreshInterval() * 1000);
	}

	/**
	 * 发送自选股指数-行情
	 */
	private void sendSelfIndexHQData(boolean bLogin) {
		Functions.Log("DebugSelfIndex", "sendSelfIndexHQData selfIndexOwnerUserName="
				+ selfIndexOwnerUserName);
		PacketWriter widePacketWriter = new PacketWriter(3014);
		widePacketWriter.writeByte(3);
		int requestType;
		PacketWriter innerPacketWriter;
		// bLogin selects the request type sent inside the wide packet.
		if (bLogin) {
			requestType = 12289;
		} else {
			requestType = 8193;
		}

		innerPacketWriter = new PacketWriter(requestType);
		// This runs before the owner name is written, so the packet carries the value as refreshed
		// by the query.
		querySelfIndexOwnerAndComponentStock();
		innerPacketWriter.writeShortString(selfIndexOwnerUserName);
		widePacketWriter.writeWidePacket(innerPacketWriter);
		ProtocolPacket request = new ProtocolPacket(widePacketWriter);
		request.setListener(this);
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setLabel("自选指数--行情");
		sendRequest(request);
	}

	/**
	 * 发送自选股指数-分时
	 */
	private void sendSelfIndexMinData(boolean bLogin) {
		Functions.Log("DebugSelfIndex", "sendSelfIndexMinData: selfIndexOwnerUserName=" + selfIndexOwnerUserName);
		PacketWriter widePacketWriter = new PacketWriter(3014);
		widePacketWriter.writeByte(3);
		int requestType;
		PacketWriter innerPacketWriter;
		if (bLogin) {
			requestType = 12290;
		} else {
			requestType = 8194;
		}

		innerPacketWriter = new PacketWriter(requestType);
		querySelfIndexOwnerAndComponentStock();
		innerPacketWriter.writeShortString(selfIndexOwnerUserName);
		// This reads mStockVo without a null check, so mStockVo must already be set when this is
		// called.
		innerPacketWriter.writeShortBytes(mStockVo.getMinIndex());
		widePacketWriter.writeWidePacket(innerPacketWriter);
		ProtocolPacket request = new ProtocolPacket(widePacketWriter);
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setListener(this);
		sendRequest(request);
	}

	/**
	 * 发送自选股指数-k线
	 */
	private void sendSelfIndexKlineData() {
		Functions.Log("DebugSelfIndex", "sendSelfIndexKlineData");
		PacketWriter widePacketWriter = new PacketWriter(3014);
		widePacketWriter.writeByte(3);

		PacketWriter innerPacketWriter = new PacketWriter(8195);
		int[][] kData = null;
		if (mStockVo != null) {
			kData = mStockVo.getKData();
		}

		// With no K data loaded, selfIndexKNum (10000) is requested. Otherwise the count of loaded
		// entries is requested.
		int kNum = kData != null ? kData.length : selfIndexKNum;
		querySelfIndexOwnerAndComponentStock();
		innerPacketWriter.writeShortString(selfIndexOwnerUserName);
		innerPacketWriter.writeShortBytes(kNum);
		// Each K-line request asks for 150 alongside the count.
		innerPacketWriter.writeShortBytes(150);
		widePacketWriter.writeWidePacket(innerPacketWriter);
		ProtocolPacket request = new ProtocolPacket(widePacketWriter);
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setListener(this);
		sendRequest(request);
	}

	/**
	 * 发送自选股指数
	 */
	private void sendSelfIndexStock(ArrayList<String> strings) {
		Functions.Log("DebugSelfIndex", "sendSelfIndexStock:" + strings);
		int length = 0;
		if (strings != null) {
			length = strings.size();
		}
		if (length > 0) {
			setDefaultData(strings);
			List<PacketWriter> list = new ArrayList<PacketWriter>();
			int index = 0;
			while (true) {
				PacketWriter widePacket = new PacketWriter(0xB8B);
				widePacket.writeShortBytes(0x6B);
				widePacket.writeShortBytes(0x81F9);
				// Self-index codes go out in chunks of layoutItem (50) per packet. For example,
				// 120 codes give requests for index ranges 0-49, 50-99 and 100-149. The loop
				// always runs at least once because length is positive here.
				int count = index + layoutItem;
				widePacket.writeStringVector(SelfSelectedStockManager
						.getStockCodeVector(strings, index, count - 1));
				widePacket.setTag("2955-107-自选-自选股指数-index=" + index
						+ " total=" + length);
				list.add(widePacket);
				index = count;
				// The break comes after the add, so the last, possibly partial chunk is still
				// sent.
				if (count >= length) {
					break;
				}
			}
			m2955Req = new ProtocolPacket();
			m2955Req.setLabel("2955--自选--自选股指数 NioRequest");
			m2955Req.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
			registRequestListener(m2955Req);
			m2955Req.setMessageList(list);
			sendRequest(m2955Req);
		} else {
			// With no codes, the stored request and the auto request are both cleared, so no stale
			// 2955 request is repeated.
			m2955Req = null;
			setAutoRequest(null);
		}
	}

	/**
	 * Resume and stop states for the screen.
	 */
	private enum ResumeStopState {
		RESUME, STOP
	}
}
