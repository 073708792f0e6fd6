/*
 * Shows a trading account's capital summary for one of three currencies, with a paged table of
 * records below it. init wires the views, builds the label/value grid through setup and calls
 * sendCapital; the summary reply fills that grid and, on the first reply only, update starts
 * sendHoldingTable. Table paging comes from the TableLayoutGroup loading callbacks, which set
 * new_beginID and number before each request, while str1972 carries a value from the last row of
 * one page into the next request. Replies are matched by identity against request_11104 and
 * request_12854, so only the most recent request of each kind is acted on. Both send methods
 * return silently without a logged-in trade session.
 */
package com.android.dazhihui.ui.delegate.screen.setplan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.DzhHeader.HeaderTitleProvider;
import com.android.dazhihui.ui.widget.DzhHeader.OnHeaderButtonClickListener;
import com.android.dazhihui.ui.widget.DzhHeader.TitleObj;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.LoadingListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableClickListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class SetPlanCaptialShare extends DelegateBaseActivity implements OnHeaderButtonClickListener,HeaderTitleProvider {
	private ImageView funkstock_rmb_indicator;
	private ImageView funkstock_doller_indicator;
	private ImageView funkstock_hk_indicator;

	private Button funkstock_rmb_button;
	private Button funkstock_doller_button;
	private Button funkstock_hk_button;

	private LinearLayout funkstock_left_title_rl;

	private TableLayoutGroup mTableLayout;

	private int select_color;
	private int unselect_color;

	/**
	 * Row count for table requests: it starts at the configured trade page size and the loading
	 * callbacks overwrite it with 10 or 20.
	 */
	private int number = ConfigController.getInstance().getTradePageSize();
	/**
	 * Start row sent with the next table request; 0 asks from the top.
	 */
	private int new_beginID = 0;
	private int mTableCount;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	/**
	 * Total rows reported by the server; -1 means unknown, and paging then relies on hasMoreData
	 * instead.
	 */
	protected int totalCount = 0;

	private TableLayoutGroup.TableRow2 taladata;
	private int mClickedRow;
	/**
	 * Selected currency, 0, 1 or 2 as set by the three buttons, sent unchanged in sendCapital.
	 */
	private int mCurrency = 0;
	/**
	 * Both request fields are kept so handleResponse, netException and handleTimeout can tell
	 * replies apart by reference.
	 */
	private RequestPacket request_11104 = null;
	private RequestPacket request_12854 = null;
	private boolean myStocksColorSetting = false;

	int color;
	/**
	 * Taken from the last row of the latest table reply and sent back with the next page request;
	 * it is null before the first reply.
	 */
	private String str1972;
	/**
	 * headers and fields drive the table columns, headers2 and fields2 the summary grid, paired by
	 * index.
	 */
	private String[] headers, headers2;
	private String[] fields, fields2;

	/**
	 * mTextValues[i] shows the value of fields2[i], and mTexts[i] shows its label headers2[i].
	 */
	TextView[] mTextValues;
	TextView[] mTexts;

	private String avilabeMoney;// 可用资金

	public String getAvilabeMoney() {
		return avilabeMoney;
	}

	private TableLayout mAutoTable;

	/**
	 * Only consulted while totalCount is -1: true when the last page came back full.
	 */
	private boolean hasMoreData;

	int keyCode;
	/**
	 * sendHolding and onlyone together allow exactly one automatic table request, made after the
	 * first summary reply.
	 */
	private boolean sendHolding = false;
	private int onlyone = 0;

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.trade_otcstock);
		// Must run before headers is passed to setHeaderColumn and before setup reads headers2 and
		// fields2.
		initWalkDic();
		mTitleView = (DzhHeader) findViewById(R.id.addTitle);
		mTitleView.setOnHeaderButtonClickListener(this);
		mTitleView.create(this, this);
		funkstock_rmb_button = (Button) findViewById(R.id.funkstock_rmb_button);
		funkstock_rmb_indicator = (ImageView) findViewById(R.id.funkstock_rmb_indicator);
		funkstock_doller_button = (Button) findViewById(R.id.funkstock_doller_button);
		funkstock_doller_indicator = (ImageView) findViewById(R.id.funkstock_doller_indicator);
		funkstock_hk_button = (Button) findViewById(R.id.funkstock_hk_button);
		funkstock_hk_indicator = (ImageView) findViewById(R.id.funkstock_hk_indicator);
		funkstock_left_title_rl = (LinearLayout) findViewById(R.id.funkstock_left_title);
		funkstock_left_title_rl.setVisibility(View.GONE);
		Resources resources = this.getResources();
		select_color = resources.getColor(R.color.sub_title_text_selected_color);
		unselect_color = resources.getColor(R.color.sub_title_text_color);
		// Each currency button stores its code, resends the summary request and restyles the three
		// tabs so only its own shows as selected.
		funkstock_rmb_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrency = 0;
				sendCapital();
				funkstock_rmb_button.setTextColor(select_color);
				funkstock_rmb_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
				funkstock_doller_button.setTextColor(unselect_color);
				funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
				funkstock_hk_button.setTextColor(unselect_color);
				funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
			}
		});
		funkstock_doller_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrency = 1;
				sendCapital();
				funkstock_doller_button.setTextColor(select_color);
				funkstock_rmb_button.setTextColor(unselect_color);
				funkstock_hk_button.setTextColor(unselect_color);
				funkstock_rmb_indicator.setBackgroundColor(Color.WHITE);
				funkstock_doller_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
				funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
			}
		});
		funkstock_hk_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrency = 2;
				sendCapital();
				funkstock_hk_button.setTextColor(select_color);
				funkstock_rmb_button.setTextColor(unselect_color);
				funkstock_doller_button.setTextColor(unselect_color);
				funkstock_rmb_indicator.setBackgroundColor(Color.WHITE);
				funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
				funkstock_hk_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
			}
		});
		mTableLayout = (TableLayoutGroup) findViewById(R.id.funkstock_tableLayout);
		mTableLayout.setHeaderColumn(headers);

		mTableLayout.setPullDownLoading(false);
		mTableLayout.setColumnClickable(null);
		mTableLayout.setContinuousLoading(false);
		mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.list_backgroud_color));
		mTableLayout.setDrawHeaderSeparateLine(false);
		mTableLayout.setHeaderTextColor(getResources().getColor(R.color.list_header_text_color));
		mTableLayout.setHeaderHeight(56);
		mTableLayout.setContentRowHeight(96);
		mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));

		// With a known total, paging stops once the requested start id reaches it: for totalCount
		// 25, id 25 finishes loading, while id 20 asks for 10 rows from row 20.
		mTableLayout.setOnLoadingListener(new LoadingListener() {
			@Override
			public void loadingDown(int id) {
				if (totalCount == -1) {
					if (hasMoreData) {
						new_beginID = id;
						number = 10;
						sendHoldingTable(false);
					} else {
						mTableLayout.finishLoading();
					}
				} else {
					if (id >= totalCount) {
						mTableLayout.finishLoading();
						return;
					} else {
						number = 10;
						new_beginID = id;
						sendHoldingTable(false);
					}
				}
			}

			@Override
			public void loadingUp() {
				number = 20;
				new_beginID = 0;
				sendHoldingTable(false);
			}
		});

		mTableLayout.setOnTableLayoutClickListener(new TableClickListener() {

			@Override
			public void onTableRowClick(TableRow2 row, int rowId) {
				taladata = row;
				mClickedRow = rowId;
				goToMinute();
			}

			@Override
			public void onTablePlateClick(TableRow2 arg0) {
			}

			@Override
			public void onTableHeaderClick(int arg0) {
			}

			@Override
			public void onTableColumnClick(TableRow2 arg0, int arg1, int arg2) {
			}
		});
		// The initial tab styling matches mCurrency's starting value of 0.
		funkstock_rmb_button.setTextColor(select_color);
		funkstock_doller_button.setTextColor(unselect_color);
		funkstock_hk_button.setTextColor(unselect_color);
		funkstock_rmb_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
		funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
		funkstock_hk_indicator.setBackgroundColor(Color.WHITE);

		mAutoTable = (TableLayout) findViewById(R.id.auto_table);
		// setup adds its rows to mAutoTable, so that lookup has to come first.
		setup();

		sendCapital();
	}

	/**
	 * Both header lookups use the same key; only the grid arrays get a five-entry fallback, which
	 * keeps setup and the summary handler from indexing null.
	 */
	private void initWalkDic() {
		String[][] result;
		result = TradeFieldBuilder.fetchHeaders("");
		headers = result[0];
		fields = result[1];
		result = TradeFieldBuilder.fetchHeaders("");
		headers2 = result[0];
		fields2 = result[1];
		if (headers2 == null) {
			headers2 = new String[]{"", "", "", "", ""};
		}
		if (fields2 == null) {
			fields2 = new String[]{"", "", "", "", ""};
		}
	}

	/**
	 * Builds the summary grid with two label/value pairs per table row; labels come from headers2
	 * and values start blank.
	 */
	private void setup() {
		int rpLen = 2;
		int realLen = fields2.length;
		// 值
		mTextValues = new TextView[realLen];
		// 描述
		mTexts = new TextView[realLen];
		for (int i = 0; i < realLen; i++) {
			TextView mText = new TextView(this);
			mText.setTextColor(Color.BLACK);
			mText.setTextSize(14f);
			mText.setGravity(Gravity.LEFT);
			mText.setPadding(10, 5, 10, 5);
			mTexts[i] = mText;

			mText = new TextView(this);
			mText.setTextColor(Color.BLACK);
			mText.setTextSize(14f);
			mText.setGravity(Gravity.LEFT);
			mText.setPadding(10, 5, 10, 5);
			mTextValues[i] = mText;
		}

		// Row count is realLen / 2 rounded up: 5 fields give 3 rows, the last holding a single
		// pair.
		int realRowNum = 1;
		if (realLen % 2 == 0) {
			realRowNum = realLen / 2;
		} else {
			realRowNum = realLen / 2 + 1;
		}
		TableRow[] rows = new TableRow[realRowNum];

		for (int i = 0; i < realRowNum; i++) {
			rows[i] = new TableRow(this);
			for (int j = 0; j < rpLen; j++) {
				int index = i * rpLen + j;
				// Stops the inner loop at the final odd field so no index past the arrays is read.
				if (index >= realLen) {
					break;
				} else if (index < realLen) {
					TextView mText = mTexts[index];
					TextView mValue = mTextValues[index];
					if (mText != null) {
						rows[i].addView(mText);
						mText.setText(headers2[index]);
					}
					if (mValue != null) {
						rows[i].addView(mValue);
						mValue.setText("");
					}
				}
			}
		}

		for (int i = 0; i < realRowNum; i++) {
			mAutoTable.addView(rows[i]);
		}
	}

	/**
	 * The currency goes out as a string, and the listener is registered before sending so the
	 * reply reaches handleResponse.
	 */
	public void sendCapital() {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 worker = TradeHelper.createRequest("");
		worker.put("", mCurrency + "");
		worker.put("1234", "");
		DelegatePacket[] p = {new DelegatePacket(worker.build())};
		request_11104 = new RequestPacket(p);
		registRequestListener(request_11104);
		sendRequest(request_11104, true);
	}

	/**
	 * Sends a page request using new_beginID and number as set by the caller; wantProgress
	 * controls the progress display.
	 */
	public void sendHoldingTable(boolean wantProgress) {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 worker = TradeHelper.createRequest("");
		worker.put("", "");
		worker.put("", "");
		worker.put("", "");
		worker.put("", new_beginID);
		worker.put("", number);
		worker.put("", "");
		worker.put("", Functions.nonNull(str1972));
		DelegatePacket[] p = {new DelegatePacket(worker.build())};
		request_12854 = new RequestPacket(p);
		registRequestListener(request_12854);
		sendRequest(request_12854, wantProgress);
	}


	@Override
	public void promptTrade(String content) {
		BaseDialog bd = new BaseDialog();
		bd.setTitle(getString(R.string.warn));
		bd.setContent(content);
		bd.setConfirm(getString(R.string.confirm), null);
		bd.show(this);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// The base class sees every reply first, and invalid packets end handling here.
		super.handleResponse(request, response);
		ResponsePacket2 response2 = (ResponsePacket2) response;
		DelegatePacket p = response2.getDelegatePacket();
		if (!DelegatePacket.checkValid(p, this)) {
			return;
		}
		if (request == request_11104) {
			QueryResult2 qr = QueryResult2.parse(p.getData());
			if (!qr.isSuccess()) {
				// On failure the message is shown and every grid value is cleared, so figures from
				// another currency are not left on screen.
				promptTrade(qr.getMessage());
				for (TextView mO : mTextValues) {
					mO.setText("");
				}
				return;
			}
			count = qr.getRowCount();
			if (count > 0) {

				// Uses the first row whose status field matches, falling back to row 0 when none
				// does.
				int position = 0;
				for (int i = 0; i < count; i++) {
					String status = qr.getString(i, "");
					if (status != null) {
						if (status.equals("")) {
							position = i;
							break;
						}
					}
				}

				int realLen = fields2.length;
				// Each value is formatted by its field; the one under the matching key is also
				// kept as the available money for getAvilabeMoney.
				for (int index = 0; index < realLen; index++) {
					String value = qr.getString(position, fields2[index]);
					String capitalValue = TradeHelper.formatFieldValue(fields2[index], value);
					mTextValues[index].setTextColor(Color.BLACK);
					mTextValues[index].setText(capitalValue);
					if (fields2[index].equals("")) {
						avilabeMoney = capitalValue;
					}
				}
			} else {
				for (TextView mO : mTextValues) {
					mO.setText("");
				}
			}
			// Lets update send the first table request now that the summary has arrived.
			sendHolding = true;
			update();
		}
		if (request == request_12854) {
			QueryResult2 qr = QueryResult2.parse(p.getData());
			if (!qr.isSuccess()) {
				promptTrade(qr.getMessage());
				return;
			}
			mTableCount = qr.getRowCount();
			// The no-record background appears only when this reply is empty and the table holds
			// nothing from earlier pages.
			if (mTableCount == 0 && mTableLayout.getDataModel().size() <= 0) {
				mTableLayout.setBackgroundResource(R.drawable.norecord);
			} else {
				mTableLayout.setBackgroundResource(android.R.color.white);
			}
			if (mTableCount > 0) {
				totalCount = qr.getInt("");
				// For an unknown total, a full page implies more may follow: with number 10, 10
				// rows set hasMoreData true and 7 rows set it false.
				if (totalCount == -1) {
					if (mTableCount == number) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
				}
				str1972 = qr.getString(mTableCount - 1, "");
				List<TableRow2> tableDatas = new ArrayList<TableRow2>();

				for (int i = 0; i < mTableCount; i++) {
					TableRow2 tr = new TableRow2();
					String[] texts = new String[headers.length];
					int[] colors = new int[headers.length];
					for (int j = 0; j < headers.length; j++) {
						try {
							// A missing field or any exception while reading leaves an empty cell
							// instead of ending the whole reply.
							texts[j] = qr.getString(i, fields[j]).trim();
							if (texts[j] == null) {
								texts[j] = "";
							}
						} catch (Exception ex) {
							texts[j] = "";
						}
						if (fields[j].equals("")) { // 盈亏
							// Only non-empty profit text is parsed, because parsing an empty
							// string throws NumberFormatException.
							if (!texts[j].equals("")) { // 当对于空字符串进行double转换时会抛出NumberFormatExcept..
								// 异常
								try {
									color = getRawColor(Double
											.parseDouble(texts[j]));
									myStocksColorSetting = true;
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
						texts[j] = TradeHelper.formatFieldValue(fields[j], texts[j]);
					}
					// Every cell gets the header text color, whatever getRawColor produced.
					for (int j = 0; j < headers.length; j++) {
						colors[j] = getResources().getColor(R.color.list_header_text_color);
					}

					tr.texts = texts;
					tr.colors = colors;
					tableDatas.add(tr);
				}

				// Rows are placed at new_beginID, so a later page lands after the rows already
				// shown.
				refreshDataHolder(qr, new_beginID);
				mTableLayout.refreshData(tableDatas, new_beginID);
			}
		}
	}

	@Override
	public void netException(Request2 errorRequest, Exception e) {
		super.netException(errorRequest, e);
		// Ends the table's loading state so a failed page request doesn't leave the list stuck
		// loading.
		if (errorRequest == request_12854) {
			mTableLayout.finishLoading();
		}
		// The toast is shown only while this activity is the current one known to PushManager.
		if (this == PushManager.getInstance().getCurrentActivity()) {
			showToast(9);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		// Same as a network error: ends table loading and toasts only in the foreground.
		if (request == request_12854) {
			mTableLayout.finishLoading();
		}
		if (this == PushManager.getInstance().getCurrentActivity()) {
			showToast(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search and the event still goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void update() {
		// Sends the table request only once, the first time a summary reply has set sendHolding.
		if (onlyone == 0 && sendHolding) {
			sendHoldingTable(false);
			sendHolding = false;
			onlyone++;
		}
		mTableLayout.postInvalidate();
	}

	public void goToSell() {
		if (count == 0) {
			return;
		} else {
			int pos = mClickedRow;
		}
	}

	public void goToMinute_ex() {
		// count is the summary reply's row count, so no detail is shown until a summary with rows
		// has arrived.
		if (count == 0) {
			return;
		} else {
			TradeHelper.showDetail(taladata.texts, headers, this);
		}
	}

	public void goToMinute() {
		goToMinute_ex();
	}

	@Override
	public boolean OnChildClick(View v) {

		// The view tag must be an Integer; tag 0 closes the screen, and every click is reported as
		// handled.
		int tag = (Integer) v.getTag();
		if (tag == 0) {// 返回
			finish();
		}

		return true;
	}

	@Override
	public void createTitleObj(Context context, TitleObj obj) {
		obj.style = 40;
		obj.title = "";
	}

	@Override
	public void getTitle(DzhHeader headerView) {
		mTitleView = headerView;

	}

	public boolean clickSpecItem() {
		return false;
	}

	/**
	 * Picks one of three colors by the sign of the profit: 1.5 gives the positive one, -0.2 the
	 * negative one, and 0 keeps the default.
	 */
	private int getRawColor(double profit) {
		int finalcolor = -8553091;
		if (profit > 0) {
			finalcolor = -56541;
		} else if (profit < 0) {
			finalcolor = -12934322;
		} else {
			finalcolor = -8553091;
		}
		return finalcolor;

	}

}
