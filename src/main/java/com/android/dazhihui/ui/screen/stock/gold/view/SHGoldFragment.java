/*
 * Shows a market page inside a pull-to-refresh container and keeps it updated with a periodic
 * combined request. onCreateView inflates the layout and init wires the refresh listener and tab
 * builder. Later, onActivityCreated runs initData, which needs scrollLayout, sets the section
 * names and starts the auto request. getRequest bundles ten protocol 2990 sub-packets and loads
 * the index codes first if needed. handleResponse parses only the sub-type 107 index reply into
 * MarketStockVo entries, stores them under key names.length and pushes the whole map to
 * scrollLayout. An advert dialog is created once, the first time the fragment becomes visible.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.dialog.AdvertDialog;
import com.android.dazhihui.ui.widget.SHGoldContanierLayout;
import com.android.dazhihui.ui.widget.SHGoldContanierRefreshLayout;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SHGoldFragment extends AdvertBaseFragment implements SHGoldContanierLayout.TabBuilder {
    
    /**
     * Number of entries requested by each list sub-packet. It is written into each one's count
     * field.
     */
    private static final int DISPLAY_2955_COUNT = 10;

    /**
     * Created at most once, because hasAdvertShown blocks later creation.
     */
    private AdvertDialog advertDialog;

    private View mRootView;

    public static SHGoldFragment newInstance() {
	return new SHGoldFragment();
    }

    public interface RefreshCallback {
	public void onComplete();
    }

    protected String[] mGridItemNames = null;

    private String mTime;
    SHGoldContanierLayout scrollLayout;
    private String[] names;

    SHGoldContanierRefreshLayout refreshScrollLayout;

    boolean isRefresh;
    /**
     * Maps a section key to its list. This code only writes key names.length.
     */
    protected HashMap<Integer, ArrayList<MarketStockVo>> mAllDataLiat = new HashMap<Integer, ArrayList<MarketStockVo>>();

    /**
     * Index codes loaded lazily by initIndexCode. Their order is matched against mGridItemNames
     * when handleResponse fills in missing entries.
     */
    private Vector<String> mHKZSCode;
    private boolean hasAdvertShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	setStatisticsPageName("37");
	mRootView = inflater.inflate(R.layout.market_sh_gold_layout, container,
		false);
	init();
	changeLookFace(AppSettings2.getInstance().getLookFace());

	return mRootView;
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
	// On the first visible change with an activity attached, the dialog is built with code 272.
	// mCallBack.onShow is what actually displays it.
	if (!hidden && (getActivity() != null)
		&& (!hasAdvertShown)
		&& advertDialog == null) {
	    hasAdvertShown = true;
	    advertDialog = new AdvertDialog();
	    advertDialog.setCallback(mCallBack);
	    advertDialog.setAdvertCode(272);
	}
	// When visible and the text advert view exists, it gets code 1312. When hidden, its looping
	// display is stopped.
	if (!hidden) {
	    if (scrollLayout != null && scrollLayout.sspTxtAdvert != null) {
		scrollLayout.sspTxtAdvert.setAdvCode(1312);
	    } else {
		if (scrollLayout != null
			&& scrollLayout.sspTxtAdvert != null
			&& scrollLayout.sspTxtAdvert.getPcode() != 0) {
		    scrollLayout.sspTxtAdvert.startLooperShow(true);
		}
	    }
	} else {
	    if (scrollLayout != null && scrollLayout.sspTxtAdvert != null) {
		scrollLayout.sspTxtAdvert.startLooperShow(false);
	    }
	}
    }

    AdvertDialog.AdvertCallback mCallBack = new AdvertDialog.AdvertCallback() {

	@Override
	public void onShow() {
	    // Showing a dialog on a finishing or detached activity is avoided by returning early.
	    Activity activity = SHGoldFragment.this.getActivity();
	    if (activity == null || activity.isFinishing())
		return;
	    advertDialog.show(activity.getFragmentManager(), "");
	}

	@Override
	public void onDismiss() {

	}
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Runs after onCreateView, so scrollLayout already exists when initData uses it.
	initData();
    }

    private void init() {
	refreshScrollLayout = (SHGoldContanierRefreshLayout) mRootView
		.findViewById(R.id.sh_gold_contanier);
	// Both pull directions are enabled. Pull-up just ends the refresh at once, while pull-down
	// hands off to scrollLayout and waits for its callback.
	refreshScrollLayout.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
	scrollLayout = refreshScrollLayout.getRefreshableView();
	scrollLayout.setTabBuilder(this);

	refreshScrollLayout
		.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<SHGoldContanierLayout>() {

		    @Override
		    public void onPullUpToRefresh(
			    PullToRefreshBase<SHGoldContanierLayout> refreshView) {
			refreshScrollLayout.onRefreshComplete();
		    }

		    @Override
		    public void onPullDownToRefresh(
			    PullToRefreshBase<SHGoldContanierLayout> refreshView) {
			isRefresh = true;
			refreshScrollLayout
				.getRefreshableView()
				.onPullDownRefresh(new RefreshCallback() {
				    @Override
				    public void onComplete() {
					// isRefresh ensures a repeated onComplete ends the refresh indicator only once
					// per pull.
					if (isRefresh) {
					    refreshScrollLayout
						    .onRefreshComplete();
					    isRefresh = false;
					}
				    }
				});
		    }
		});
	if (scrollLayout.sspTxtAdvert != null) {
	    addAdvert(scrollLayout.sspTxtAdvert);
	}
    }

    @Override
    public void show() {
	super.show();
	if (getActivity() == null)
	    return;
	// Before the view exists, only a user-action statistic is recorded. Otherwise the show is
	// forwarded to the container.
	if (scrollLayout == null) {
	    Functions.statisticsUserAction("", 21252);
	} else {
	    scrollLayout.show();
	}
    }

    private void initData() {
	// These three names also serve as fallback stock names in handleResponse, indexed by position
	// in mHKZSCode. There must be at least as many of them as index codes.
	mGridItemNames = new String[] { "上证指数", "深证指数", "创业板指" };
	// Nine section names. Their count (9) is the map key for the index data.
	names = new String[] { "板块", "涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流",
		"换手率", "量比", "成交额" };
	scrollLayout.setGridItems(mGridItemNames, names);

	int tem = ConfigController.getInstance().getRefreshInterval();
	// The interval is in seconds, with 0 meaning the 5-second default. Example: 3 becomes 3000 ms.
	int period = (tem == 0) ? 5 : tem;// 默认设置为5秒
	int sec = period * 1000;
	setAutoRequestPeriod(sec);

	mAutoRequest = getRequest(" 自动包 ");
	mAutoRequest.setLabel("沪深市场2----自动包  NioRequest TIME=" + mTime);
	// The request is registered, made the periodic auto request, the timer is started, and then it
	// is sent once right away so data does not wait for the first period.
	registRequestListener(mAutoRequest); // 注册请求
	setAutoRequest(mAutoRequest); // 设置自动刷新包
	startAutoRequestPeriod(); // 启动定时请求
	sendRequest(mAutoRequest);
    }

    private ProtocolPacket mAutoRequest;

    private ProtocolPacket getRequest(String tag) {
	// Sub-packets 0–6 are market list requests built by get2990Request. Sub-packet 7 uses the same
	// field layout with sub-type 0x4a. Sub-packet 8 asks for the index codes' latest data, and
	// sub-packet 9 uses sub-type 0x77 with a count of 5.
	PacketWriter[] packets = new PacketWriter[10];
	packets[0] = get2990Request(536904184, 0, 1, DISPLAY_2955_COUNT);
	packets[1] = get2990Request(536904176, 1, 1, DISPLAY_2955_COUNT);
	packets[2] = get2990Request(536903840, 0, 25, DISPLAY_2955_COUNT);

	packets[3] = get2990Request(536908944, 0, 17, DISPLAY_2955_COUNT);
	packets[4] = get2990Request(536904185, 0, 21, DISPLAY_2955_COUNT);
	packets[5] = get2990Request(536870920, 0, 20, DISPLAY_2955_COUNT);
	packets[6] = get2990Request(536903809, 0, 3, DISPLAY_2955_COUNT);

	packets[7] = new PacketWriter(2990);
	packets[7].writeShort(0x4a);// 74
	packets[7].writeInt(536870912);
	packets[7].writeByte(1);
	packets[7].writeByte(0);
	packets[7].writeShort(0);
	packets[7].writeShort(DISPLAY_2955_COUNT);

	// Codes must be loaded before they are written. If the config list is null, an empty vector is
	// sent.
	if (mHKZSCode == null || mHKZSCode.size() == 0) {
	    initIndexCode();
	}
	// 获取指数的最新数据
	packets[8] = new PacketWriter(2990);
	// Sub-type 107 is the only reply that handleResponse parses.
	packets[8].writeShort(0x6b);// 107
	packets[8].writeInt(0);
	packets[8].addStringVector(mHKZSCode);

	packets[9] = new PacketWriter(2990);
	packets[9].writeShort(0x77);// 119
	packets[9].writeInt(1085945);
	packets[9].writeByte(1);
	packets[9].writeByte(0);
	packets[9].writeShort(0);
	packets[9].writeShort(5);
	return new ProtocolPacket(packets);
    }

    /**
     * 组装2990按市场请求包(数据明细请求)
     */
    private PacketWriter get2990Request(int marketId, int requestType,
	    int myField, int count) {
	// Layout: short sub-type 0x48, int market id, byte field, byte request type, a zero short,
	// then short count. Note that field is written before type, the reverse of the parameter
	// order.
	PacketWriter packet = new PacketWriter(2990);
	packet.writeShort(0x48);// 72
	packet.writeInt(marketId);
	packet.writeByte(myField);
	packet.writeByte(requestType);

	packet.writeShort(0);
	packet.writeShort(count);
	return packet;
    }

    // 获取指数代码
    public void initIndexCode() {
	// A fresh vector on every call. A null menu list leaves it empty.
	mHKZSCode = new Vector<String>();
	List<String> codes = LeftMenuConfigManager.getInstace()
		.getHjIndexMarkMenu();
	if (codes == null)
	    return;
	mHKZSCode.addAll(codes);
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
	super.changeLookFace(scheme);
	if (refreshScrollLayout != null) {
	    refreshScrollLayout.changeLookFace(scheme);
	}
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
	// Reply header order: short sub-type, int error code, one skipped short, then the short entry
	// count.
	ResponsePacket responsePacket = (ResponsePacket) response;
	if (responsePacket == null)
	    return;
	ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
	if (responseData == null)
	    return;
	try {
	    if (responseData.protocolId == 2990) {
		PacketReader reader = new PacketReader(responseData.data);

		int version = reader.readShort();
		int errorCode = reader.readInt();
		reader.readShort();
		int size = reader.readShort();
		ArrayList<MarketStockVo> data = new ArrayList<MarketStockVo>();
		// Branches other than 107 read nothing further from the reader.
		switch (version) {
		case 0x00:// 个股数据
		    break;
		case 0x48:// 按市场数据请求
		    break;
		case 0x39:// 板块报价
		    break;
		case 0x4a:// 获取一级板块和二级板块
		    break;
		case 107:// 获取大盘指数的最新数据
		    if (errorCode == 0) {
			try {
			    // Each record is read in the fixed order code, name, decl, type, zs, skipped total
			    // volume, latest value, skipped buy and sell totals, then cje. Any mismatch shifts
			    // every later read.
			    for (int i = 0; i < size; i++) {
				MarketStockVo indexDetail = new MarketStockVo();

				String stockCode = reader.readString();
				String stockName = reader.readString();
				indexDetail.setStockCode(stockCode);
				indexDetail.setStockName(stockName);
				indexDetail.setDecl(reader.readByte());
				indexDetail.setType(reader.readByte());
				indexDetail.setZs(reader.readInt());
				reader.readInt();// 总量
				indexDetail.setZxData(reader.readInt());// 最新值
				reader.readInt();// 总买盘
				reader.readInt();// 总卖盘
				indexDetail.setCje(reader.readInt());
				indexDetail.setLoanable(false);
				data.add(indexDetail);
			    }
			    // Missing codes are filled in order. Example: codes A,B,C with data A,C. At i=1,
			    // C≠B, so a placeholder for B, named from mGridItemNames[1], is inserted, giving
			    // A,B,C.
			    if (data.size() < mHKZSCode.size()) {
				for (int i = 0; i < mHKZSCode.size(); i++) {
				    if (data.size() <= i
					    || !(mHKZSCode.get(i)
						    .equals(data.get(i).code))) {
					MarketStockVo indexDetail = new MarketStockVo();
					String stockCode = mHKZSCode.get(i);
					String stockName = mGridItemNames[i];
					indexDetail.setStockCode(stockCode);
					indexDetail.setStockName(stockName);
					data.add(i, indexDetail);
				    }
				}
			    }
			    // Stored under key 9, then the whole map is handed to the container.
			    mAllDataLiat.put(names.length, data);
			    scrollLayout.updateAllDatas(mAllDataLiat);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		    // The reader is closed only on this branch.
		    reader.close();
		    break;
		default:
		    break;
		}
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public BaseFragment getBaseFragment() {
	return this;
    }

}
