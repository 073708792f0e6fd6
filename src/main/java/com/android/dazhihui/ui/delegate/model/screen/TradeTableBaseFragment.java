/*
 * Shows a paged trade query result in either a TradeListView or a TableLayoutGroup, chosen by
 * whether TradeHelper has a header and field set for the response id. onCreateView picks the
 * request id and columns, binds the views, runs the subclass hooks, builds one of the two widgets
 * and sends the first request if the fragment is visible. sendTableRequest builds a paged query
 * from new_beginID, number and lastKeyValue and keeps it in queryRequest. handleResponse acts only
 * on that request's reply, updates the paging state and feeds the rows into the active widget.
 * Scrolling or pulling in either widget changes the paging fields and calls sendTableRequest
 * again.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeListView.OnListViewClickAndScrollEndListener;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnLoadingListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnTableLayoutClickListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Subclasses must supply initView, sendFirstRequest and onTableRowClick; the other public no-op or
 * identity methods are hooks they may override to change the request, the rows or the table style.
 */
public abstract class TradeTableBaseFragment extends DelegateBaseFragment implements
		OnListViewClickAndScrollEndListener {

	/** 根布局view */
	public View mRootView;
	/** table布局容器 */
	protected TableLayoutGroup mTableLayout;
	/** list布局容器 */
	protected TradeListView mTradeListView;
	/** 标签 */
	public int mCategory;
	/** 撤单的FUNCID */
	private final int FUNCID_TRADE_CANCEL = 11132;
	/** 当日委托的FUNCID */
	private final int FUNCID_TRADE_DRWT = 11134;
	/** 历史委托的FUNCID */
	private final int FUNCID_TRADE_LSWT = 11136;
	/** 当日成交的FUNCID */
	private final int FUNCID_TRADE_DRCJ = 11140;
	/** 历史成交的FUNCID */
	private final int FUNCID_TRADE_LSCJ = 11142;
	/** 持仓的FUNCID */
	private final int FUNCID_TRADE_CC = 11146;
	/** 新股配号的FUNCID */
	private final int FUNCID_TRADE_XGPH = 11148;
	/** 新股中签的FUNCID */
	private final int FUNCID_TRADE_XGZQ = 12024;
	/** 每次请求的条数 */
	public int number = 20;
	/** 新获取数据的起始序号 */
	private int new_beginID = 0;
	/** 列表排序风格 */
	private int sortStyle = 1;
	/** 在委托的时候是否需要显示买卖方向 */
	private boolean isShowBuyOrSellFlag = false;
	/**
	 * False from each sendTableRequest until a successful reply is parsed; a failed, timed-out or
	 * errored query leaves it false, which isQueryEnd reports.
	 */
	private boolean mIsQueryEnd;
	/**
	 * Only meaningful when the server reports totalCount as -1: true when the last page came back
	 * full, so another page may exist.
	 */
	private boolean hasMoreData;
	/**
	 * Value of field "1972" from the last row received, sent with the next page request; reset to
	 * null by clearTable so a refresh starts without it.
	 */
	private String lastKeyValue;
	/** 起始ID */
	protected int startIndex = 0;
	/** 数据总数 */
	protected int totalCount = 0;
	/** 查询的请求 */
	private RequestPacket queryRequest;
	/** 显示的数据 */
	public String[][] data = null;
	/** 颜色数组 */
	public int[][] colors = null;
	/** 表头 */
	private String[] headers;
	/** 表头所对应的 字段ID */
	private String[] fields;
	/** 请求号 */
	private int requestId;
	/** 被点击的行 */
	private int mClickedRow;

	/** 整个界面的三个容器 */
	private FrameLayout mTopView = null;
	private FrameLayout mContentView = null;
	private FrameLayout mBottomView = null;

	/**
	 * Row passed to the last row click that was forwarded to the subclass, together with
	 * mClickedRow.
	 */
	private TableRow2 clickedRowData;

	public LayoutInflater mLayoutInflater = null;

	@Override
	public void initCategory() {
		Bundle extra = getArguments();
		if (extra != null) {
			mCategory = extra.getInt("category", 0);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: configTableHead sets headers, fields and isNewTradeListFlag
		// before anything reads them, findViews must run before initView can call setTopView or
		// setBottomView, and setTableFlag and setSortField must set isStockHoldFlag and sortField
		// before initTable uses them.
		mRootView = inflater.inflate(R.layout.trade_base_table_layout, container, false);
		mLayoutInflater = inflater;
		configTableHead();
		findViews();
		initView();
		setTableFlag();
		setSortField();
		if (isNewTradeListFlag) {
			initList();
		} else {
			initTable();
		}
		// Only a visible fragment queries at once; a hidden one sends nothing here.
		if (this.getUserVisibleHint()) {
			sendFirstRequest();
		}
		return mRootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change drops every loaded row and reloads from the first page with a
		// progress indicator.
		refreshTable();
	}

	private void findViews() {
		mContentView = (FrameLayout) mRootView.findViewById(R.id.flContent);
		mTopView = (FrameLayout) mRootView.findViewById(R.id.flTop);
		mBottomView = (FrameLayout) mRootView.findViewById(R.id.flBottom);

		mTradeListView = (TradeListView) mRootView.findViewById(R.id.tradelistview);// list视图
		mTableLayout = (TableLayoutGroup) mRootView.findViewById(R.id.tableLayout);// table视图

	}

	/**
	 * Null views are ignored; otherwise the content frame keeps only this view, full width and
	 * wrapping its height.
	 */
	public void setTradeContentView(View v) {
		if (v == null) {
			return;
		}
		setTradeContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTradeContentView(View v, LayoutParams p) {
		if (v == null || p == null) {
			return;
		}
		// Replaces rather than stacks, so each call leaves exactly one child in the content frame.
		mContentView.removeAllViews();
		mContentView.addView(v, p);
	}

	public void setTopView(View v) {
		if (v == null) {
			return;
		}
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTopView.removeAllViews();
		mTopView.addView(v, p);
	}

	public void setBottomView(View v) {
		if (v == null) {
			return;
		}
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBottomView.removeAllViews();
		mBottomView.addView(v, p);
	}

	/** 构造table控件 */
	private void initTable() {
		// Used only when no list configuration was found for the response id; the two widgets are
		// mutually exclusive.
		mTableLayout.setVisibility(View.VISIBLE);
		mTradeListView.setVisibility(View.GONE);
		// Must run before setHeaderColumn so the table header and the fields used to fill cells
		// stay in the same order.
		if (isStockHoldFlag) {
			// 持仓列表下，“名称”列换个位置
			adjustHeadersAndFields();
		}
		mTableLayout.setHeaderColumn(headers);
		mTableLayout.setPullDownLoading(false);
		mTableLayout.setColumnClickable(null);
		mTableLayout.setContinuousLoading(true);
		mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		mTableLayout.setDrawHeaderSeparateLine(false);
		mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		mTableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		mTableLayout.setLeftPadding(25);
		mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		mTableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
		mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		mTableLayout.setFirstColumnColorDifferent(true);

		// 界面自己定义特殊样式
		tableLayoutSetAgain(mTableLayout);

		mTableLayout.setOnLoadingListener(new OnLoadingListener() {
			/** 向下拉,请求更多数据 */
			@Override
			public void loadingDown(int startId) {
				// With totalCount -1 the server gave no total, so paging relies on hasMoreData: a
				// full page of 20 rows means try again, a page of 13 means stop.
				if (totalCount == -1) {// 当totalcount为-1的时候，开始判断是否有下页
					if (hasMoreData) {// 有下页继续向下加载更多的数据
						// Follow-up pages ask for 10 rows starting at the row index the table
						// reports, while a reload from the top asks for 20.
						number = 10;
						new_beginID = startId;
						sendTableRequest(false);
					} else {
						mTableLayout.finishLoading();
					}
				} else {
					// Example: with totalCount 35 and 35 rows shown, startId 35 is not below the
					// total, so loading just stops.
					if (startId >= totalCount) {
						mTableLayout.finishLoading();
					} else {
						number = 10;
						new_beginID = startId;
						sendTableRequest(false);
					}
				}
			}

			/** 向上拉，从头重新加载 */
			@Override
			public void loadingUp() {
				number = 20;
				new_beginID = 0;
				sendTableRequest(false);
			}
		});
		// Table点击事件
		mTableLayout.setOnTableLayoutClickListener(new OnTableLayoutClickListener() {
			@Override
			public void onTableHeaderClick(int index) {
			}

			/** Table中每行被点击了 */
			@Override
			public void onTableRowClick(TableRow2 tableRowData, int rowNumber) {
				mClickedRow = rowNumber; // 保存当前被点的行
				clickedRowData = tableRowData;
				// Rows outside the loaded model are dropped before the subclass sees them, though
				// mClickedRow and clickedRowData were already updated.
				int count = mTableLayout.getDataModel().size(); // 当前页的实际记录数
				if (mClickedRow < 0 || (mClickedRow > (count - 1))) {
					return;
				}
				TradeTableBaseFragment.this.onTableRowClick(clickedRowData, rowNumber, headers, fields);
			}

			/** Table中某个单元格被点击了 */
			@Override
			public void onTableColumnClick(TableRow2 tableRowData, int rowNumber, int columnNumber) {
			}

			/** TableLayout的Plate部分被点击了 */
			@Override
			public void onTablePlateClick(TableRow2 tableRowData) {
			}
		});
	}

	/** 构造list控件 */
	private void initList() {
		mTradeListView.setVisibility(View.VISIBLE);
		mTableLayout.setVisibility(View.GONE);
		mTradeListView.setHeadersAndFields(headers, fields, sortStyle);
		mTradeListView.setShowBuySellFlag(isShowBuyOrSellFlag);
		mTradeListView.setOnListViewClickAndScrollEndListener(this);

		// The holding query id also switches the list into its holding-stock layout.
		if (requestId == FUNCID_TRADE_CC) {
			mTradeListView.setHoldingStockListFlag(true);
		}
	}

	public abstract void initView();

	// Table点击事件
	public abstract void onTableRowClick(TableRow2 tableRowData, int rowNumber, String[] head, String[] field);

	@Override
	public void onListViewClickListener(int position) {
		// Forwards to the three-argument hook with the current columns so subclasses can read the
		// clicked row by field.
		onListViewClickListener(position, headers, fields);
	}

	// List点击事件
	public void onListViewClickListener(int position, String[] head, String[] field) {

	}

	//交易Header配置
	private void configTableHead() {
		// setDefaultRequestId lets a subclass map mCategory to a function id; by default the
		// category itself is used.
		requestId = setDefaultRequestId(mCategory);
		refreshHead(requestId);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);

		// A reply without a delegate packet is treated as a connection failure and shown as a
		// centred short toast.
		DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
		if (dp == null) {
			Toast toast = Toast.makeText(getActivity(), "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// 检查异常
		if (!DelegatePacket.checkConnected(dp, getActivity())) {
			return;
		}

		// queryRequest is replaced on each send, so a late reply to an older query fails this
		// identity check and is ignored.
		if (request == queryRequest) {
			QueryResult2 qr = QueryResult2.parse(dp.getData());
			// Subclass hooks run first: handListReqBack on every reply, then dealDh may replace
			// the parsed result before success is checked.
			handListReqBack();
			qr = dealDh(qr);

			// 查询不成功则提示
			if (!qr.isSuccess()) {
				// On failure the loading indicator of the active widget is cleared so it does not
				// spin forever, then the server message is shown.
				if (isNewTradeListFlag) {
					mTradeListView.removeFooterView();
				} else {
					mTableLayout.finishLoading();
				}
				promptTrade(qr.getMessage());
				return;
			}
			mIsQueryEnd = true;
			// -1 is the value that switches paging to the hasMoreData check below; any other value
			// is taken as the real total.
			totalCount = qr.getInt("1289"); // 总条数
			int rowCount = qr.getRowCount();

			if (totalCount == -1) {
				// A page exactly as long as requested may be followed by more; a shorter one is
				// taken as the end.
				if (rowCount == number) { // 这个查询可能还有下页。
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}

			if (isNewTradeListFlag) { // 用新的listView显示
				if (rowCount > 0) {
					lastKeyValue = qr.getString(rowCount - 1, "1972");
					/** 数据完毕后添加到缓冲 中 */
					mTradeListView.setData(qr, new_beginID);
					refreshDataHolder(qr, new_beginID);
				} else { // 查询结果为空
					mTradeListView.removeFooterView();
				}
				if (totalCount == -1) {
					mTradeListView.setHasMoreDataFlag(hasMoreData);
				} else {
					// Using the larger of the two keeps the footer logic sane when the reported
					// total is below the rows actually returned.
					mTradeListView.setTotalCount(Math.max(totalCount, rowCount)); // 为了totalCount>0时的表尾显示等逻辑
				}
			} else { // 使用原来的TableLayout显示
				// The empty-record background appears only when this reply is empty and nothing
				// was loaded earlier; an empty later page leaves the table as it is.
				if (rowCount == 0 && mTableLayout.getDataModel().size() <= 0) {
					mTableLayout.setBackgroundResource(R.drawable.norecord);
					return;
				}

				if (isAdded()) { // 设置背景色
					mTableLayout.setBackgroundColor(getResources().getColor(R.color.white));
				}
				List<TableRow2> vector = new ArrayList<TableRow2>();
				StringBuilder tempErrorSb = new StringBuilder();
				if (rowCount > 0) {
					lastKeyValue = qr.getString(rowCount - 1, "1972");
					for (int i = 0; i < rowCount; i++) {
						TableRow2 temp = new TableRow2();
						String[] tempData = new String[headers.length];
						int[] tempColour = new int[headers.length];
						for (int j = 0; j < headers.length; j++) {
							try {
								// A missing field or null value makes getString or trim throw, and
								// the cell then shows "-".
								tempData[j] = qr.getString(i, fields[j]).trim();
							} catch (Exception e) {
								tempData[j] = "-";
							}
							// A non-null handData result overrides the standard TradeHelper
							// formatting for that field.
							if (handData(fields[j], tempData[j]) != null) {
								tempData[j] = handData(fields[j], tempData[j]);
							} else {
								tempData[j] = TradeHelper.formatFieldValue(fields[j], tempData[j]);
							}
							// getResources needs an attached fragment, so colours stay 0 when the
							// fragment was detached before the reply arrived.
							if (isAdded()) {
								tempColour[j] = handleColors(qr, i, j);
							}
							// 记录排序列
							if (!sortField.equals("") && sortField.equals(fields[j])) {
								sortIndex = j;
							}
						}
						if (isStockHoldFlag) {
							// 保存1036字段的值
							temp.code = qr.getString(i, "1036");
						}
						temp.data = tempData;
						temp.colors = tempColour;
						vector.add(temp);
					}
					// Display rows are sorted by their formatted cell text, descending.
					if (sortIndex != -1) {
						Collections.sort(vector, VECTOR_COMPARATOR);
					}

					// The raw result rows are sorted too, by the raw sortField value, so
					// refreshDataHolder receives rows in a matching descending order.
					if (sortIndex != -1) {
						List<Hashtable<String, String>> tVector = Arrays.asList(qr.getRows());
						Collections.sort(tVector, VECTOR_COMPARATOR2);
						@SuppressWarnings("unchecked")
						Hashtable<String, String>[] tdata = new Hashtable[tVector.size()];
						for (int k = 0; k < tVector.size(); k++) {
							tdata[k] = tVector.get(k);
						}
						qr.setRows(tdata);
					}

					refreshDataHolder(qr, new_beginID);
					// 刷新表格数据
					mTableLayout.refreshData(vector, new_beginID);
				}
			}
		}
	}

	@Override
	public void onScrollEndListener() {
		// The list reached its end: show the loading footer and ask for the next page starting
		// right after the rows already held.
		mTradeListView.addFooterView();
		new_beginID = mTradeListView.getDataLength();
		sendTableRequest(true);
	}

	// 设置不同界面关心的字段的颜色
	public int handleColors(QueryResult2 results, int row, int column) {
		// The colour depends only on the row's "1026" value, so every column of a row gets the
		// same colour; a row without it is black.
		String timeFlag = results.getString(row, "1026");
		if (timeFlag != null) {
			int stockNameColor = Color.BLACK;
			// Buy rows are red, sell rows use the blue resource, anything else stays black.
			if (TradeHelper.isBuyDirection(timeFlag)) {// 红色
				stockNameColor = Color.RED;
			} else if (TradeHelper.isSellDirection(timeFlag)) {
				//蓝色
				stockNameColor = getResources().getColor(R.color.bule_color);
			}
			return stockNameColor;
		}
		return Color.BLACK;
	}

	/**
	 * @param requestId
	 *            当前的功能号
	 */
	public void refreshHead(int requestId) {
		// Example: request id 11146 looks up columns under "11147"; a non-null list configuration
		// switches the fragment to TradeListView.
		this.requestId = requestId;
		int responseId = requestId + 1; // 根据请求号找到对应的列表请求号，响应号就是请求号加1
		List<String[]> head = TradeHelper.getHeadersAndFields(responseId + "");
		isNewTradeListFlag = head != null;
		if (isNewTradeListFlag) {
			headers = head.get(0);
			fields = head.get(1);
			// Both trade-record queries and the two new-share queries use list sort style 2
			// instead of the default 1.
			if (requestId == FUNCID_TRADE_LSCJ || requestId == FUNCID_TRADE_DRCJ || requestId == FUNCID_TRADE_XGPH
					|| requestId == FUNCID_TRADE_XGZQ) {
				sortStyle = 2;
			}
			// Cancel, entrust and trade-record queries show the buy or sell direction in each list
			// item.
			if (requestId == FUNCID_TRADE_CANCEL || requestId == FUNCID_TRADE_DRWT || requestId == FUNCID_TRADE_LSWT
					|| requestId == FUNCID_TRADE_DRCJ || requestId == FUNCID_TRADE_LSCJ) {
				isShowBuyOrSellFlag = true;
			}
		} else {
			// Without a list configuration the columns come from TradeFieldBuilder and the table
			// widget is used.
			String[][] headsAndFields = TradeFieldBuilder.fetchHeaders(responseId + "");
			headers = headsAndFields[0];
			fields = headsAndFields[1];
		}
	}

	/**
	 * 持仓列表下，“名称”列换个位置
	 */
	private void adjustHeadersAndFields() {
		if (headers == null || fields == null) {
			return;
		}

		// idx1 is the column of field "1036" and idx0 the column of "1037"; if either is missing
		// nothing changes.
		int idx0 = -1, idx1 = -1;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equals("1036")) {
				idx1 = i;
			}
			if (fields[i].equals("1037")) {
				idx0 = i;
			}
		}
		if (idx0 == -1 || idx1 == -1) {
			return;
		}
		List<String> headersList = new ArrayList<String>();
		for (String head : headers) {
			headersList.add(head);
		}

		List<String> fieldsList = new ArrayList<String>();
		for (String field : fields) {
			fieldsList.add(field);
		}
		// The higher index is removed first so the lower one still points at the right element.
		// Example: fields ["1036","1037","X"] give idx1 0 and idx0 1; removing 1 then 0 leaves
		// ["X"], and inserting at the front yields ["1037","X"].
		if (idx0 > idx1) {
			headersList.remove(idx0);
			fieldsList.remove(idx0);
			headersList.remove(idx1);
			fieldsList.remove(idx1);
		} else {
			headersList.remove(idx1);
			fieldsList.remove(idx1);
			headersList.remove(idx0);
			fieldsList.remove(idx0);
		}

		// The "1036" column is dropped and "1037" becomes the first column under a fixed header
		// label.
		headersList.add(0, "\u540d\u79f0");
		fieldsList.add(0, "1037");

		headers = headersList.toArray(new String[headersList.size()]);
		fields = fieldsList.toArray(new String[fieldsList.size()]);
	}

	/** 刷新 */
	public void refreshTable() {
		// The subclass clears its own state first, then paging and widget data are reset before a
		// fresh first page is requested with progress shown.
		clearSthElseBefRefresh();
		clearTable();
		sendTableRequest(true);
	}

	/** 在列表刷新之前清理数据 */
	public void clearTable() {
		// Resets paging to the first page of 20 rows without a last key; sortIndex is recomputed
		// from the next reply.
		new_beginID = 0;
		number = 20;
		lastKeyValue = null;
		sortIndex = -1;

		if (isNewTradeListFlag) {
			mTradeListView.clear();
		} else {
			mTableLayout.clearDataModel();
			// 滚轮划到顶端
			mTableLayout.scrollTop();
		}
	}

	/** 发送列表查询请求 */
	public void sendTableRequest(boolean needProgress) {
		// Without a trade login no request is sent and mIsQueryEnd keeps its previous value.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		mIsQueryEnd = false;

		// Sends new_beginID and number as the page start and size, plus the last key or an empty
		// string; handlerQueryCategory may still add or change fields.
		QueryResult2 qr = TradeHelper.createRequest(requestId + "").put("1206", new_beginID)
				.put("1277", number);
		qr.put("1972", lastKeyValue == null ? "" : lastKeyValue);
		qr = handlerQueryCategory(qr); // 内部对标签处理
		DelegatePacket[] requestPackage = new DelegatePacket[1];
		requestPackage[0] = new DelegatePacket(qr.build());

		// 发送请求
		queryRequest = new RequestPacket(requestPackage);
		// The listener is registered before sending so the reply reaches handleResponse,
		// handleTimeout or netException.
		registRequestListener(queryRequest);
		sendRequest(queryRequest, needProgress);
	}

	public boolean isQueryEnd() {
		return mIsQueryEnd;
	}

	public abstract void sendFirstRequest();

	/** 设置默认请求号 */
	public int setDefaultRequestId(int requestId) {
		// Identity by default: the argument passed in is returned as the request id.
		return requestId;
	}

	/** 设置表格标志 */
	public void setTableFlag() {

	}

	public void tableLayoutSetAgain(TableLayoutGroup tableLayout) {

	}

	/** 在列表刷新之前清理其他数据 */
	public void clearSthElseBefRefresh() {

	}

	/** 处理显示在列表的数据 */
	public String handData(String field, String value) {
		// Returning null means no override, so handleResponse falls back to TradeHelper
		// formatting.
		return null;
	}

	/** 设置排序字段 */
	public void setSortField() {

	}

	/** 处理查询结果 */
	public QueryResult2 dealDh(QueryResult2 qr) {
		return qr;
	}

	/** 列表返回 */
	public void handListReqBack() {

	}

	/** 发送请求前对请求进行处理 */
	public QueryResult2 handlerQueryCategory(QueryResult2 qr) {
		return qr;
	}

	/**
	 * Set by refreshHead, not by a subclass; it decides which of the two widgets every later
	 * method talks to.
	 */
	private boolean isNewTradeListFlag = false;

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		// Only the current query's timeout clears the loading indicator.
		if (request == queryRequest) {
			if (isNewTradeListFlag) {
				mTradeListView.removeFooterView();
			} else {
				mTableLayout.finishLoading();
			}
		}
		final Activity activity = getActivity();
		// A toast is shown only when this fragment's activity is the one PushManager reports as
		// current, so background screens stay quiet.
		if (activity == PushManager.getInstance().getCurrentActivity()) {
			showToast(1);
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		super.netException(request, e);
		// Same cleanup as a timeout, with a different toast code.
		if (request == queryRequest) {
			if (isNewTradeListFlag) {
				mTradeListView.removeFooterView();
			} else {
				mTableLayout.finishLoading();
			}
		}
		final Activity activity = getActivity();
		if (activity == PushManager.getInstance().getCurrentActivity()) {
			showToast(9);
		}
	}

	protected boolean isStockHoldFlag = false;
	protected String sortField = "";
	private int sortIndex = -1;
	/**
	 * Sorts raw result rows by the value of sortField in descending string order.
	 */
	public Comparator<Hashtable<String, String>> VECTOR_COMPARATOR2 = new Comparator<Hashtable<String, String>>() {
		@Override
		public int compare(Hashtable<String, String> lhs, Hashtable<String, String> rhs) {
			return compareHashtablesBySortField(lhs, rhs);
		}

		public int compareHashtablesBySortField(Hashtable<String, String> a, Hashtable<String, String> b) {
			// A row missing the sort field sorts after rows that have it. Two rows that both lack
			// it compare as equal.
			if (a.get(sortField) == null) {
				return b.get(sortField) == null ? 0 : 1;
			}
			if (b.get(sortField) == null) {
				return -1;
			}
			// Values compare as strings, so in this descending order "9" comes before "10".
			return b.get(sortField).compareTo(a.get(sortField));
		}
	};
	/**
	 * Sorts display rows by the formatted cell at sortIndex, descending, with the same string
	 * comparison as the raw rows.
	 */
	public Comparator<TableRow2> VECTOR_COMPARATOR = new Comparator<TableRow2>() {
		@Override
		public int compare(TableRow2 lhs, TableRow2 rhs) {
			return compareRowsBySortIndex(lhs, rhs);
		}

		public int compareRowsBySortIndex(TableRow2 a, TableRow2 b) {
			if (a.data == null || a.data.length < sortIndex) {
				return -1;
			}
			if (b.data == null || b.data.length < sortIndex) {
				return 1;
			}
			return b.data[sortIndex].compareTo(a.data[sortIndex]);
		}
	};
}
