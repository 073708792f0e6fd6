/*
 * Shows a trading account's funds and holdings: a three-page flipper of balance cards, one per
 * currency code, above a holdings list. The list is either the newer TradeListView or the older
 * TableLayoutGroup, chosen by whether header definitions for 11147 exist. Loading is a chain:
 * doRefresh clears the list and sends the 11104 funds request, and the first 11104 reply after
 * that sends the 11146 holdings request; handleResponse matches each reply to the last packet sent
 * by identity. The headers and fields arrays built in doInitData give the column order that row
 * building, row clicks and the quick-action popup all index into, so they must stay in step. Buy,
 * sell, chart and stop-loss actions are routed by the market type code of the clicked row.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.AccountInfo2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeListView;
import com.android.dazhihui.ui.delegate.newtrade.riskcontrol.StopLossAndLimit;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.NormalProgressBar;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 资金持仓页
 */
public class CapitalHoldActivity extends DelegateBaseFragment implements
		TradeListView.OnListViewFestMenuClickListener {
	/**
	 * Row under the card flipper showing the update time; it is visible only on pages 1 and 2.
	 */
	private LinearLayout mUpdateTimeLinear;
	private TextView mUpdatetimeText;
	// 当前人民币资金账号信息bean
	private AccountInfo2 mCapitalDataRmb;
	// 当前美元资金账号信息bean
	private AccountInfo2 mCapitalDataMy;
	// 当前港币资金账号信息bean
	private AccountInfo2 mCapitalDataGb;
	/**
	 * Pages through the three balance cards produced by CapitalAdapter; the indicator marks the
	 * current page.
	 */
	private ViewFlow mViewFlow;
	private CircleFlowIndicator indicator;
	/**
	 * Flag image above the cards, swapped in onViewSwitched to match the page.
	 */
	private ImageView mCountryPicture;
	private RelativeLayout mRl;
	/**
	 * Bar filled in handleResponse from the ratio computed from the 1065 and 1087 values of the
	 * currency-0 row; visible only on page 0.
	 */
	private NormalProgressBar mProgressbar;
	private TextView mMoneyText;
	private ListView mListView;
	private CapitalAdapter mAdapter;
	private View mRootView;
	/**
	 * Newer holdings list, used when 11147 header definitions exist and hidden otherwise.
	 */
	private TradeListView mTradeListView;

	/**
	 * Quick-action popup for the old table, built on the first row click and reused after that.
	 */
	private PopupWindow popupWindow;
	/**
	 * Older holdings table, used when 11147 header definitions are absent.
	 */
	private TableLayoutGroup mOldTable;
	/**
	 * Vertical amount the table was scrolled to make room for the popup under its last row; the
	 * popup's dismiss listener scrolls back by it and resets it to 0.
	 */
	public int rebackY;

	/**
	 * Column titles and their matching field ids for the old table, index for index; rebuilt by
	 * doInitData and read by row building and by both click handlers.
	 */
	private String[] headers;
	private String[] fields;


	/**
	 * Views are looked up before doInitData, which needs mTradeListView and mOldTable to toggle
	 * them. The adapter is then attached to the flipper, and the funds request is sent here as
	 * well so the cards fill on first display.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.xc_layout_chicang, container,
				false);
		mViewFlow = (ViewFlow) mRootView.findViewById(R.id.xc_viewpage);
		indicator = (CircleFlowIndicator) mRootView
				.findViewById(R.id.xc_indic_viewpage);
		mListView = (ListView) mRootView.findViewById(R.id.xc_listView);
		mCountryPicture = (ImageView) mRootView
				.findViewById(R.id.moneyPicture);
		mMoneyText = (TextView) mRootView.findViewById(R.id.moneyText);
		mUpdatetimeText = (TextView) mRootView.findViewById(R.id.tv_updateTime);
		mRl = (RelativeLayout) mRootView.findViewById(R.id.rl);
		mUpdateTimeLinear = (LinearLayout) mRootView.findViewById(R.id.linear_updateTime);
		mProgressbar = (NormalProgressBar) mRootView.findViewById(R.id.txtProgress);

		// 发送获取资金请求
		sendCapital();
		mCountryPicture.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.c_china));
		mMoneyText.setText("");

		mTradeListView = (TradeListView) mRootView.findViewById(R.id.tradelistview);
		mOldTable = (TableLayoutGroup) mRootView.findViewById(R.id.ll_old_table);

		doInitData();

		mAdapter = new CapitalAdapter(getActivity());
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.setFlowIndicator(indicator);
		// Each page switch restores that page's flag and toggles the progress bar (page 0 only)
		// against the update-time row (pages 1 and 2).
		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onViewSwitched(View view, int position) {
				// The callback can fire after the host activity is gone, when getResources would
				// fail, so it returns early.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// 判断是哪一个页面
				if (position == 0) {
					// 这里设置相对应的国旗
					mCountryPicture.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.c_china));
					mProgressbar.setVisibility(View.VISIBLE);
					mUpdateTimeLinear.setVisibility(View.GONE);
					mMoneyText.setText("");
				} else if (position == 1) {
					mCountryPicture.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.us));
					mProgressbar.setVisibility(View.GONE);
					mUpdateTimeLinear.setVisibility(View.VISIBLE);
					mMoneyText.setText("");
				} else if (position == 2) {
					mCountryPicture.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.c_hk));
					mProgressbar.setVisibility(View.GONE);
					mUpdateTimeLinear.setVisibility(View.VISIBLE);
					mMoneyText.setText("");
				}
			}
		});

		return mRootView;
	}

	// 去掉1036和1037两列，把1037放到第一列
	private void adjustHeadersAndFields() {
		// Drops the 1036 and 1037 columns and puts 1037 back as the first column with an empty
		// title. Example: fields [1036, 1037, 1062] with headers [A, B, C] give nFlag 0 and nType
		// 1, and become fields [1037, 1062] with headers [empty, C]. If either field is absent or
		// either array is null, nothing changes.
		if (this.headers == null || this.fields == null)
			return;
		int nType = -1;
		int nFlag = -1;
		// If a field id repeats, the index of its last occurrence is kept.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equals("1036"))
				nFlag = i;
			if (fields[i].equals("1037"))
				nType = i;
		}
		if (nType == -1 || nFlag == -1)
			return;
		List<String> listTemp = new ArrayList<String>();
		for (String h : this.headers) {
			listTemp.add(h);
		}
		List<String> listTemp2 = new ArrayList<String>();
		for (String h : this.fields) {
			listTemp2.add(h);
		}

		// The higher index is removed first so the lower index still points at the same entry;
		// removing the lower one first would shift the other down by one.
		if (nType > nFlag) {
			listTemp.remove(nType);
			listTemp2.remove(nType);
			listTemp.remove(nFlag);
			listTemp2.remove(nFlag);
		} else {
			listTemp.remove(nFlag);
			listTemp2.remove(nFlag);
			listTemp.remove(nType);
			listTemp2.remove(nType);
		}
		listTemp.add(0, "");//加入第一例标题
		listTemp2.add(0, "1037");//加入第一列字段
		this.headers = listTemp.toArray(new String[listTemp.size()]);
		this.fields = listTemp2.toArray(new String[listTemp2.size()]);
	}

	/**
	 * A configuration change reloads funds and holdings through doRefresh.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		doRefresh();
	}

	/**
	 * Picks the holdings view. When TradeHelper has header definitions for 11147, the new list
	 * gets them; otherwise the old table is set up from the TradeFieldBuilder headers. Runs from
	 * onCreateView and again on each show, so headers and fields are rebuilt and the old table's
	 * listener is replaced each time.
	 */
	public void doInitData() {
		List<String[]> newTradeListFlag = TradeHelper.getHeadersAndFields("11147");
		isNewTradeListFlag = (newTradeListFlag != null);// 判断持仓是否支持新版交易列表
		if (!isNewTradeListFlag) {
			mTradeListView.setVisibility(View.GONE);
			mOldTable.setVisibility(View.VISIBLE);
			String[][] paras = TradeFieldBuilder.fetchHeaders("");
			headers = paras[0];
			fields = paras[1];
			// Without headers the table gets a single empty column, so headers.length stays at
			// least 1 during row building.
			if(headers == null || fields == null){
				headers = new String[]{""};
				fields = new String[]{""};
			}else {
				adjustHeadersAndFields();
			}
			mOldTable.setHeaderColumn(headers);//设初始化数据栏目 并生成栏目排序点击界面
			mOldTable.setPullDownLoading(false);
			mOldTable.setLoadingDown(false);
			mOldTable.setColumnClickable(null);
			mOldTable.setContinuousLoading(false);
			mOldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
			mOldTable.setDrawHeaderSeparateLine(false);//不画头部线
			mOldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
			mOldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
			mOldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
			mOldTable.setLeftPadding(25);
			mOldTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
			mOldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
			mOldTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
			mOldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
			mOldTable.setFirstColumnColorDifferent(true);//开启首列文本变色标示

			// Only row clicks act; header, column and plate clicks are ignored.
			mOldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
				@Override
				public void onTableHeaderClick(int column) {

				}

				@Override
				public void onTableColumnClick(TableLayoutGroup.TableRow2 tablerow, int row, int column) {

				}

				@Override
				public void onTablePlateClick(TableLayoutGroup.TableRow2 tablerow) {

				}

				@Override
				public void onTableRowClick(TableLayoutGroup.TableRow2 tablerow, int row) {
					// Ignores a row index outside the current data model.
					if (row >= 0 && row < mOldTable.getDataModel().size()) {
						String stockname = "";// 股票名称
						String[] values = tablerow.values;
						String code = tablerow.code;// 股票代码
						String market = tablerow.account;// 股东账号
						String type = tablerow.marketType;// 市场类型
						// The name is taken from whichever column holds field 1037, normally
						// column 0 once adjustHeadersAndFields has moved it there.
						for (int i = 0; i < fields.length; i++) {
							// 截取股票名称
							if (fields[i].equals("1037")) {
								stockname = values[i];
								break;
							}
						}
						showPopView(code, stockname, market, row, type, values);
					}
				}
			});
		} else {
			mTradeListView.setVisibility(View.VISIBLE);
			mOldTable.setVisibility(View.GONE);
			// The fragment registers itself for the list's buy, sell and chart menu callbacks, and
			// marks the list as a holdings list with that menu shown.
			mTradeListView.setHeadersAndFields(newTradeListFlag.get(0), newTradeListFlag.get(1), 1);
			mTradeListView.setOnListViewFestMenuClickListener(this);
			mTradeListView.setHoldingStockListFlag(true);
			mTradeListView.setShowFestMenuFlag(true);
		}
	}

	// 弹出PopupWindow，在弹出PopupWindow情况下，点parent以外的区域，popupWindow会自动消失
	public void showPopView(final String code, final String name, final String account, final int row, String type, final String[] values) {
		// Shows the buy, sell, chart and stop-loss menu under a clicked old-table row, scrolling
		// the table first when the row sits too near the bottom. The popup and its layout are
		// created once, with their width and height fixed from the table at that moment. Later
		// calls reuse the content view but bind a fresh listener, so the captured code, name,
		// account, type and values belong to the current row.
		LinearLayout lay = null;
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getActivity());
			lay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.trade_quick_entrust_layout, null);
			popupWindow.setContentView(lay);
			// PopupWindow dismisses on outside touches only when a background is set, at least on
			// older platform versions.
			Drawable drawable = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(drawable);

			popupWindow.setWidth(mOldTable.getWidth());
			popupWindow.setHeight(mOldTable.getContentHeight() + 30);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// Dismissal undoes any scroll made for the last row and redraws the table.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (rebackY != 0) {
						mOldTable.scrollContentViewBy(0, -rebackY);
						rebackY = 0;
					}
					mOldTable.invalidate();
				}
			});
		} else {
			lay = (LinearLayout) popupWindow.getContentView();
		}
		LinearLayout buyLay = (LinearLayout) lay
				.findViewById(R.id.tv_festbuy);
		LinearLayout sellLay = (LinearLayout) lay
				.findViewById(R.id.tv_festsell);
		LinearLayout plLay = (LinearLayout) lay
				.findViewById(R.id.tv_profitandloss);
		LinearLayout hqelay = (LinearLayout) lay.findViewById(R.id.tv_hq);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// Whichever action runs, the popup is dismissed afterwards.
				switch (v.getId()) {
					case R.id.tv_festbuy:
						gotoBuyEntrustScreen(code, account, type);
						break;
					case R.id.tv_festsell:
						gotoSellEntrustScreen(code, account, type);
						break;
					case R.id.tv_hq:
						Bundle bundle = new Bundle();
						// The chart opens on the code combined with its market type by
						// Functions.getCodeWithMarketCode.
						String pcode = Functions.getCodeWithMarketCode(code, type);
						StockVo stockVo = new StockVo(name, pcode, 1, false);
						bundle.putParcelable("stock_vo", stockVo);
						LinkageJumpUtil.gotoStockChart(getActivity(), stockVo, bundle);
						break;
					case R.id.tv_profitandloss:
						String costPrice = "";
						String profitAndLoss = "";
						// Cost and profit are looked up by field id in the row's values; a field
						// absent from the columns leaves its extra at its initial value.
						for (int i = 0; i < fields.length; i++) {
							// 截取成本价
							if (fields[i].equals("1062")) {
								costPrice = values[i];
							} else if (fields[i].equals("1320")) {
								profitAndLoss = values[i];
							}
						}
						Intent intent = new Intent();
						Bundle bundle1 = new Bundle();
						bundle1.putString("name", name);
						bundle1.putString("code", code);
						bundle1.putString("costPrice", costPrice);
						bundle1.putString("profitAndLoss", profitAndLoss);
						intent.setClass(getActivity(), StopLossAndLimit.class);
						intent.putExtras(bundle1);
						startActivity(intent);
						break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		};
		buyLay.setOnClickListener(listener);
		sellLay.setOnClickListener(listener);
		hqelay.setOnClickListener(listener);
		plLay.setOnClickListener(listener);

		// Space left below the clicked row: table height minus header height minus the row's
		// bottom edge (row height times row+1, plus the scroll offset). Example: height 600,
		// header 60, row height 60, scroll 0 and row 8 give 600-60-540 = 0.
		int blank = 0;
		blank = mOldTable.getHeight() - mOldTable.getHeaderHeight()
				- (mOldTable.getContentHeight() * (row + 1) + mOldTable.getScrllY());
		// With less than one row of room, the content is scrolled by blank minus the row height
		// (-60 in the example) and blank becomes one row height. That amount is kept in rebackY
		// only for the last row, so it can be undone on dismiss.
		if (blank < mOldTable.getContentHeight()) {
			if (row == mOldTable.getDataModel().size() - 1) {
				rebackY = blank - mOldTable.getContentHeight();
			}
			mOldTable.scrollContentViewBy(0, blank - mOldTable.getContentHeight());
			mOldTable.invalidate();
			blank = mOldTable.getContentHeight();
		}
		// The offset lifts the popup from the table's bottom edge by the room below the row plus
		// 30, matching the extra 30 in its height.
		popupWindow.showAsDropDown(mOldTable, 0, -blank - 30);
	}

	/**
	 * Last funds request sent. handleResponse compares replies to it by identity, so replies to
	 * earlier packets do not reach the funds branch.
	 */
	private RequestPacket request_11104;

	// 11104资金持仓请求
	public void sendCapital() {
		// Does nothing when not logged in. Otherwise it builds a single 11104 packet, stores it,
		// registers this fragment as its listener and sends it.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		final QueryResult2 builder = TradeHelper.createRequest("11104").put("1028", "")
				.put("1234", "1");
		RequestPacket requestPacket = new RequestPacket(new DelegatePacket[]{new DelegatePacket(builder.build())});
		request_11104 = requestPacket;
		registRequestListener(requestPacket);
		sendRequest(requestPacket, true);
	}

	// 11146获取持仓列表
	public void sendHoldingTable(boolean autoAppend) {
		// Same pattern as sendCapital for the 11146 holdings request; autoAppend is passed on to
		// sendRequest.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		final QueryResult2 builder = TradeHelper.createRequest("11146").put("1019", "").put("1036", "").put("1206", "")
				.put("1277", "").put("1972", "");
		RequestPacket requestPacket = new RequestPacket(new DelegatePacket[]{new DelegatePacket(builder.build())});
		request_11146 = requestPacket;
		registRequestListener(requestPacket);
		sendRequest(request_11146, autoAppend);
	}

	/**
	 * True from doRefresh until the next funds reply, which is what triggers a single holdings
	 * request per refresh.
	 */
	private boolean isRequsestHolding = true;// 是否重新发送持仓数据
	/**
	 * Set by the transfer button so that onResume refreshes once on return.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * Decided in doInitData; every later method uses it to choose between the new list and the old
	 * table.
	 */
	private boolean isNewTradeListFlag = false;// 是否有11147协议，没有则走原有逻辑
	private RequestPacket request_11146 = null;

	/**
	 * 直接买入按钮点击
	 */
	@Override
	public void onListViewFestMenuBuyClickListener(int position) {
		// Row data comes from getmTradeData; 1036, 1019 and 1021 are passed as code, account and
		// market type, in the same order the old table's popup uses.
		Hashtable<String, String> holdingTableData = getmTradeData(position);
		gotoBuyEntrustScreen(holdingTableData.get("1036"), holdingTableData.get("1019"),
				holdingTableData.get("1021"));
	}

	/**
	 * 直接卖出按钮点击
	 */
	@Override
	public void onListViewFestMenuSellClickListener(int position) {
		Hashtable<String, String> holdingTableData = getmTradeData(position);
		gotoSellEntrustScreen(holdingTableData.get("1036"), holdingTableData.get("1019"),
				holdingTableData.get("1021"));
	}

	/**
	 * 行情按钮点击
	 */
	@Override
	public void onListViewFestMenuHqClickListener(int position) {
		// Opens the chart the same way as the popup's chart action, with the 1037 value as the
		// displayed name.
		Hashtable<String, String> holdingTableData = getmTradeData(position);
		String code = holdingTableData.get("1036");
		String name = holdingTableData.get("1037");
		String type = holdingTableData.get("1021");
		Bundle bundle = new Bundle();
		String pcode = Functions.getCodeWithMarketCode(code, type);
		StockVo stockVo = new StockVo(name, pcode, 1, false);
		bundle.putParcelable("stock_vo", stockVo);
		LinkageJumpUtil.gotoStockChart(getActivity(), stockVo, bundle);
	}

	/**
	 * Has two independent branches: the funds reply fills the three currency beans and refreshes
	 * the cards, and the holdings reply fills whichever list is active. Replies that arrive after
	 * the host activity is gone are dropped before the superclass sees them.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		super.handleResponse(request, response);
		if (request == request_11104) {
			ResponsePacket2 response2 = (ResponsePacket2) response;
			DelegatePacket packet = response2.getDelegatePacket();
			if (DelegatePacket.isDelegatePacketDataFalse(packet, getActivity())) {
				// The holdings request is sent on the first funds reply after a refresh, even if
				// that reply then reports failure. The flag is then cleared so that repeat funds
				// replies do not send it again.
				if (isRequsestHolding) {
					sendHoldingTable(true);
				}
				isRequsestHolding = false;
				QueryResult2 queryResult = QueryResult2.parse(
						packet.getData());
				if (!queryResult.isSuccess()) {
					Toast toast = Toast.makeText(getActivity(),
							queryResult.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// With zero rows the beans keep their previous contents, and the cards show 0.00
				// while the beans are still null.
				count = queryResult.getRowCount();
				if (count > 0) {
					// New beans are made for each reply, so a currency absent from this reply
					// keeps none of the previous reply's values.
					mCapitalDataRmb = new AccountInfo2();
					mCapitalDataMy = new AccountInfo2();
					mCapitalDataGb = new AccountInfo2();

					boolean rmbFlag = false;
					boolean dollarFlag = false;
					boolean hkdFlag = false;
					// Rows are read from last to first. Each row of a currency overwrites its bean
					// until one with 1415 equal to 1 is written, and after that the currency is
					// frozen. Example: rows 0, 1 and 2 are all currency 0 and only row 1 is
					// flagged: row 2 is written, row 1 is written and sets the flag, row 0 is
					// skipped, so row 1 wins; with no flag, row 0 wins.
					for (int i = count - 1; i >= 0; i--) {
						String money_type = queryResult.getString(i, "1028");
						String zrk = queryResult.getString(i, "1087");
						String zjlx = queryResult.getString(i, "1065");
						String jybj = queryResult.getString(i, "1064");
						String session = queryResult.getString(i, "1078");
						String extra = queryResult.getString(i, "1079");
						if (money_type.equals("0") && !rmbFlag) {// 人民币
							String nicknum = queryResult.getString(i, "1415");
							// The bar ratio is computed only when 1087 parses to non-zero, so a
							// zero there leaves the bar at 0 instead of dividing by zero.
							float zrkValue = Functions.parseFloat(zrk);
							float bfb = 0;
							if (zrkValue != 0) {
								bfb = Functions.divide(zjlx, zrk, 3)
										.floatValue();
							}
							mProgressbar.setText("");
							mProgressbar.setPercent(bfb);
							// The five values go into the bean's setters as they stand;
							// CapitalAdapter reads them back through the matching getters in the
							// same order.
							mCapitalDataRmb.setAccount(zrk);
							mCapitalDataRmb.setPassword(zjlx);
							mCapitalDataRmb.setToken(jybj);
							mCapitalDataRmb.setSession(session);
							mCapitalDataRmb.setExtra(extra);
							if (nicknum != null) {
								if (nicknum.equals("1")) {
									rmbFlag = true;
								}
							}
						} else if (money_type.equals("1") && !dollarFlag) {
							String nicknum = queryResult.getString(i, "1415");
							mCapitalDataMy.setAccount(zrk);
							mCapitalDataMy.setPassword(zjlx);
							mCapitalDataMy.setToken(jybj);
							mCapitalDataMy.setSession(session);
							mCapitalDataMy.setExtra(extra);
							if (nicknum != null) {
								if (nicknum.equals("1")) {
									dollarFlag = true;
								}
							}
						} else if (money_type.equals("2") && !hkdFlag) {
							String nicknum = queryResult.getString(i, "1415");
							mCapitalDataGb.setAccount(zrk);
							mCapitalDataGb.setPassword(zjlx);
							mCapitalDataGb.setToken(jybj);
							mCapitalDataGb.setSession(session);
							mCapitalDataGb.setExtra(extra);
							if (nicknum != null) {
								if (nicknum.equals("1")) {
									hkdFlag = true;
								}
							}
						}
					}
				}
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("");
				String str = formatter.format(date);
				mUpdatetimeText.setText(str);
				// Redraws the card pages from the updated beans.
				mAdapter.notifyDataSetChanged();
			}
		}

		if (request == request_11146) {
			ResponsePacket2 response2 = (ResponsePacket2) response;
			DelegatePacket packet = response2.getDelegatePacket();
			if (DelegatePacket.isDelegatePacketDataFalse(packet, getActivity())) {
				QueryResult2 queryResult = QueryResult2.parse(packet.getData());
				if (!queryResult.isSuccess()) {
					Toast toast = Toast.makeText(getActivity(),
							queryResult.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// Row count of the latest holdings reply.
				mTableCount = queryResult.getRowCount();

				if (!isNewTradeListFlag) {
					int count = queryResult.getRowCount();
					// An empty reply shows the no-record background only when the table is also
					// empty, which is the case after doRefresh has cleared it.
					if (count == 0 && mOldTable.getDataModel().size() == 0) {
						mOldTable.setBackgroundResource(R.drawable.norecord);
						return;
					}
					mOldTable.setBackgroundColor(getResources().getColor(R.color.white));
					if (count > 0) {
						// Reset for each reply, then set to the column of field 1065 while rows
						// are built, for use by VECTOR_COMPARATOR2.
						index1065 = -1;
						List<TableLayoutGroup.TableRow2> tableRows = new ArrayList<TableLayoutGroup.TableRow2>();
						for (int i = 0; i < count; ++i) {
							TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
							// Each row gets one cell per column in headers, read from the field at
							// the same index.
							String[] rowDatas = new String[headers.length];
							int[] textColors = new int[headers.length];
							for (int j = 0; j < headers.length; ++j) {
								// Any exception while reading or trimming, such as trim on a null
								// value, makes the cell read --.
								try {
									rowDatas[j] = queryResult.getString(i, fields[j]).trim();
									if (rowDatas[j] == null) {
										rowDatas[j] = "--";
									}
								} catch (Exception e) {
									rowDatas[j] = "--";
								}
								if (fields[j].equals("1065")) {
									index1065 = j;
								}
								// The color depends only on the row's 1064 value, so every cell in
								// a row gets the same color: a fixed default, another fixed color
								// above zero, and bule_color below zero.
								String zxcbj_str = queryResult.getString(i, "1064");
								int color = -16777216;
								if (zxcbj_str != null
										&& Functions.parseDouble(zxcbj_str) > 0) {
									color = -65536;
								} else if (zxcbj_str != null
										&& Functions.parseDouble(zxcbj_str) < 0) {
									color = getResources().getColor(R.color.bule_color);
								}
								// Formatting is applied after reading, so the later sort compares
								// formatted text.
								rowDatas[j] = TradeHelper.formatFieldValue(fields[j], rowDatas[j]);
								textColors[j] = color;
							}
							String code = queryResult.getString(i, "1036");
							String type = queryResult.getString(i, "1021");
							String market = queryResult.getString(i, "1019");
							row.values = rowDatas;
							row.colors = textColors;
							// A null code, type or account becomes an empty string, so the row
							// click handler never passes null.
							row.code = code != null ? code : "";
							row.marketType = type != null ? type : "";
							row.account = market != null ? market : "";
							tableRows.add(row);
						}
						if (index1065 != -1) {// 按1065字段降序排列
							// The rows are sorted only when 1065 is one of the columns, since the
							// comparator reads values at index1065.
							Collections.sort(tableRows, VECTOR_COMPARATOR2);
						}
						mOldTable.refreshData(tableRows, 0);
					}
				} else{
					mTradeListView.setTotalCount(queryResult.getRowCount());
					if (mTableCount > 0) {
						// The rows from getRows are sorted by 1065, larger first, through the
						// write-through list view that Arrays.asList gives, before setData reads
						// the reply.
						Collections.sort(Arrays.asList(queryResult.getRows()),
								VECTOR_COMPARATOR);
						mTradeListView.setData(queryResult, 0);
						refreshDataHolder(queryResult, 0);
					}
				}
			}
		}
	}

	/**
	 * Supplies the three balance cards to mViewFlow: page 0 comes from mCapitalDataRmb, page 1
	 * from mCapitalDataMy and page 2 from mCapitalDataGb. Each card shows the five stored values,
	 * with 0.00 for blank values or a null bean.
	 */
	class CapitalAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CapitalAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Recycled views carry their ViewHolder in the tag, so view lookups happen once per
			// inflated page.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.xc_layout_capital,
						null);
				holder.capitalText = (TextView) view
						.findViewById(R.id.capital_text);
				holder.transferButton = (Button) view.findViewById(R.id.transfer_button);
				holder.valueText = (TextView) view.findViewById(R.id.value_text);
				holder.profitText = (TextView) view
						.findViewById(R.id.profit_text);
				holder.availableText = (TextView) view
						.findViewById(R.id.avaliable_text);
				holder.takeText = (TextView) view.findViewById(R.id.take_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			AccountInfo2 capitalData = null;
			if (position == 0) {
				capitalData = mCapitalDataRmb;
			} else if (position == 1) {
				capitalData = mCapitalDataMy;
			} else if (position == 2) {
				capitalData = mCapitalDataGb;
			}
			holder.transferButton.setText("");
			if (capitalData != null) {
				holder.capitalText.setText(Functions.nonNull( capitalData.getAccount()).equals("") ? ("0.00"): capitalData.getAccount());
				holder.valueText.setText(Functions.nonNull(capitalData.getPassword()).equals("") ? ("0.00")
								: capitalData.getPassword());
				holder.profitText.setText(Functions.nonNull(capitalData.getToken()).equals("") ? ("0.00")
								: capitalData.getToken());
				holder.availableText.setText(Functions.nonNull(capitalData.getSession()).equals("") ? ("0.00")
								: capitalData.getSession());
				holder.takeText.setText(Functions.nonNull(capitalData.getExtra()).equals("") ? ("0.00") : capitalData.getExtra());
			} else {
				holder.capitalText.setText("0.00");
				holder.valueText.setText("0.00");
				holder.profitText.setText("0.00");
				holder.availableText.setText("0.00");
				holder.takeText.setText("0.00");
			}

			// Opens the transfer screen and sets isNeedRefresh, so funds and holdings reload in
			// onResume on return.
			holder.transferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// 转账页面
					isNeedRefresh = true;
					startActivity(TransferMenuNew.class);
					Functions.statisticsUserAction(
							"", 1353);
				}
			});
			return view;
		}

		class ViewHolder {
			TextView capitalText;
			Button transferButton;
			TextView valueText;
			TextView profitText;
			TextView availableText;
			TextView takeText;
		}
	}

	/**
	 * Row count of the latest funds reply.
	 */
	private int count;

	/**
	 * 跳转到买入委托界面
	 */
	private void gotoBuyEntrustScreen(String scode, String saccount,
									  String typeCode) {
		// Routes a buy by market type. Types 9 and 10 open ThreeTradeFragmentActivity with the new
		// or old board parameters, 17 opens GgtEntrust with type 0, and 21 only shows a prompt.
		// Every other value, 2 to 5 included, hands the code to the host TradeCommonStock and
		// opens its page 0, and the cast requires the host activity to be a TradeCommonStock.
		Bundle bundle = new Bundle();
		Resources res = getResources();
		switch (Functions.parseInt(typeCode)) {
			case 2:
			case 3:
			case 4:
			case 5:
				((TradeCommonStock) getActivity()).scode = scode;
				((TradeCommonStock) getActivity()).gotoPage(0);
				break;
			case 9:
			case 10:// 新三板
				if (!TradeHelper.isThreeBoardSupported()) {
					promptTrade("现有交易功能暂不支持新三板交易");
					return;
				}
				// The new three-board flow takes 22032 and mark type 9; the older flow below takes
				// 11146 and mark type 2.
				if (TradeHelper.isNewThreeBoardTrade()) {
					bundle.putInt("screenId", 0);
					bundle.putInt("id_Mark",
							22032);
					bundle.putInt("mark_type", 9);
					bundle.putString("name_Mark",
							res.getString(R.string.ThreeTradeMenu_MR));
					bundle.putString("scode",
							scode);
					bundle.putString("saccount",
							saccount);
					startActivity(ThreeTradeFragmentActivity.class, bundle);
					return;
				}
				bundle.putInt("screenId", 0);
				bundle.putInt("id_Mark",
						11146);
				bundle.putInt("mark_type", 2);
				bundle.putString("name_Mark",
						res.getString(R.string.ThreeTradeMenu_XJMR));
				bundle.putString("scode",
						scode);
				bundle.putString("saccount",
						saccount);
				startActivity(ThreeTradeFragmentActivity.class, bundle);
				break;
			case 17:// 沪港通
				if (!TradeHelper.isHkConnectSupported()) {
					promptTrade("现有交易功能暂不支持沪港通交易");
					return;
				}
				bundle.putString("codes", scode);
				bundle.putString("saccount", saccount);
				bundle.putInt("type", 0);
				bundle.putInt("", 0);
				startActivity(GgtEntrust.class, bundle);
				break;
			case 21:// 深港通
				promptTrade("现有交易功能暂不支持深港通交易");
				break;
			default:
				((TradeCommonStock) getActivity()).scode = scode;
				((TradeCommonStock) getActivity()).gotoPage(0);
				break;
		}
	}

	/**
	 * 跳转到卖出委托界面
	 */
	private void gotoSellEntrustScreen(String scode, String saccount,
									   String typeCode) {
		// Mirror of gotoBuyEntrustScreen for selling: screenId 1, GgtEntrust type 1 and the host's
		// page 1. The account is also handed to the host, so its sell page gets both code and
		// account.
		Bundle bundle = new Bundle();
		Resources res = getResources();
		switch (Functions.parseInt(typeCode)) {
			case 2:
			case 3:
			case 4:
			case 5:
				((TradeCommonStock) getActivity()).scode = scode;
				((TradeCommonStock) getActivity()).saccount = saccount;
				((TradeCommonStock) getActivity()).gotoPage(1);
				break;
			case 9:
			case 10:// 新三板
				if (!TradeHelper.isThreeBoardSupported()) {
					promptTrade("现有交易功能暂不支持新三板交易");
					return;
				}
				if (TradeHelper.isNewThreeBoardTrade()) {
					bundle.putInt("screenId", 1);
					bundle.putInt("id_Mark",
							22032);
					bundle.putInt("mark_type", 9);
					bundle.putString("name_Mark",
							res.getString(R.string.ThreeTradeMenu_MC));
					bundle.putString("scode",
							scode);
					bundle.putString("saccount",
							saccount);
					startActivity(ThreeTradeFragmentActivity.class, bundle);
					return;
				}
				bundle.putInt("screenId", 1);
				bundle.putInt("id_Mark",
						11146);
				bundle.putInt("mark_type", 2);
				bundle.putString("scode",
						scode);
				bundle.putString("saccount",
						saccount);
				bundle.putString("name_Mark",
						res.getString(R.string.ThreeTradeMenu_XJMC));
				startActivity(ThreeTradeFragmentActivity.class, bundle);
				break;
			case 17:// 沪港通
				if (!TradeHelper.isHkConnectSupported()) {
					promptTrade("现有交易功能暂不支持沪港通交易");
					return;
				}
				bundle.putString("codes", scode);
				bundle.putString("saccount", saccount);
				bundle.putInt("type", 1);
				bundle.putInt("", 0);
				startActivity(GgtEntrust.class, bundle);
				break;
			case 21:// 深港通
				promptTrade("现有交易功能暂不支持深港通交易");
				break;
			default:
				((TradeCommonStock) getActivity()).scode = scode;
				((TradeCommonStock) getActivity()).saccount = saccount;
				((TradeCommonStock) getActivity()).gotoPage(1);
				break;
		}
	}

	/**
	 * Each time the page is shown, once the view for the current mode exists, the holdings view is
	 * set up again and the data is reloaded. Before onCreateView the flag is still false, so the
	 * check falls on mOldTable, which is null at that point.
	 */
	@Override
	public void show() {
		super.show();
		if ((isNewTradeListFlag && mTradeListView != null) || (!isNewTradeListFlag && mOldTable != null)) {
			doInitData();
			doRefresh();// 在页面显示的时加载数据 重新获取资金及持仓
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes once after returning from the transfer screen, then clears the flag.
		if (isNeedRefresh) {
			doRefresh();
			isNeedRefresh = false;
		}
	}

	/**
	 * Row count of the latest holdings reply; the new list is filled only when it is above zero.
	 */
	private int mTableCount;

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		// When the holdings request fails, the list's footer is removed.
		if (request == request_11146) {
			mTradeListView.removeFooterView();
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		super.netException(request, e);
		if (request == request_11146) {
			mTradeListView.removeFooterView();
		}
	}

	/**
	 * Starts the load chain: it re-arms isRequsestHolding, clears the active holdings view, then
	 * sends the funds request, whose reply sends the holdings request.
	 */
	@Override
	public void doRefresh() {
		isRequsestHolding = true;
		if (!isNewTradeListFlag) {
			mOldTable.clearDataModel();
		} else {
			mTradeListView.clear();
		}
		sendCapital();
	}

	/**
	 * Orders holdings reply rows by 1065, larger first, using the sign of Functions.sub(b, a); a
	 * null or empty first row sorts ahead. It can be static because it reads only its arguments.
	 */
	public static final Comparator<Hashtable<String, String>> VECTOR_COMPARATOR = new Comparator<Hashtable<String, String>>() {
		@Override
		public int compare(Hashtable<String, String> o1, Hashtable<String, String> o2) {
			return compareTables(o1, o2);
		}

		public int compareTables(Hashtable<String, String> o1, Hashtable<String, String> o2) {
			if (o1 == null || o1.size() <= 0) {
				return -1;
			}
			if (o2 == null || o2.size() <= 0) {
				return 1;
			}
			String a = o1.get("1065");
			String b = o2.get("1065");
			return Functions.sub(b, a).signum();
		}
	};

	/**
	 * Column index of 1065 in the old table, set in handleResponse. VECTOR_COMPARATOR2 reads it,
	 * which is why that comparator is an instance field.
	 */
	private int index1065;
	/**
	 * Same descending 1065 order as VECTOR_COMPARATOR, but applied to old-table rows at column
	 * index1065; it is only meaningful after the row-building loop has set that index.
	 */
	public Comparator<TableLayoutGroup.TableRow2> VECTOR_COMPARATOR2 = new Comparator<TableLayoutGroup.TableRow2>() {
		@Override
		public int compare(TableLayoutGroup.TableRow2 o1, TableLayoutGroup.TableRow2 o2) {
			return compareRows(o1, o2);
		}

		public int compareRows(TableLayoutGroup.TableRow2 o1, TableLayoutGroup.TableRow2 o2) {
			if (o1.values == null || o1.values.length < index1065) {
				return -1;
			}
			if (o2.values == null || o2.values.length < index1065) {
				return 1;
			}
			String a = o1.values[index1065];
			String b = o2.values[index1065];
			return Functions.sub(b, a).signum();
		}
	};
}
