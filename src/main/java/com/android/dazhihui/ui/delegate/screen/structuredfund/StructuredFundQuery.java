/*
 * Shows one of four structured-fund trade record lists (same-day orders, same-day fills, history
 * orders, history fills) in a paged table, chosen by a category number read from the launching
 * intent. init finds the views, sets up headers, fields and the table for that category, wires the
 * query button and the date pickers, and then sends the first request. sendStructedFundList builds
 * a request from the category, the paging fields new_beginID and number, the date range for the
 * history categories, and lastRecordKey. handleResponse turns the returned rows into table rows
 * and hands them to the table at new_beginID. The table's pull callbacks and the query button then
 * drive further requests through the same paging fields.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class StructuredFundQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	private final String[] headers_drwt = new String[] { "", "", "", "" };
	private final String[] headers_drcj = new String[] { "", "", "", "" };
	private final String[] headers_lswt = new String[] { "", "", "", "" };
	private final String[] headers_lscj = new String[] { "", "", "", "" };
	private final String[] headers_xgph = new String[] { "", "", "", "" };
	private final String[] headers_xgzq = new String[] { "", "", "", "" };
	private String[] headers;

	private String[] HEADERS_SHOW;
	private final String[] HEADERS_DRWT = new String[] { "", "", "", "", "", "", "" };
	private final String[] FIELDS_DRWT = new String[] { "", "", "", "", "", "", "" };
	private final String[] HEADERS_DRCJ = new String[] { "", "", "", "", "" };
	private final String[] FIELDS_DRCJ = new String[] { "", "", "", "", "" };
	private final String[] HEADERS_LSWT = new String[] { "", "", "", "", "", "", "" };
	private final String[] FIELDS_LSWT = new String[] { "", "", "", "", "", "", "" };
	private final String[] HEADERS_LSCJ = new String[] { "", "", "", "", "" };
	private final String[] FIELDS_LSCJ = new String[] { "", "", "", "", "" };

	private String[] FIELDS_SHOW;

	/**
	 * Category codes used in initData to pick the title, headers and date bar, and sent as text to
	 * TradeHelper.createRequest in sendStructedFundList.
	 */
	public static final int CATEGORY_STRUCTED_DRWT = 12912;
	public static final int CATEGORY_STRUCTED_DRCJ = 12914;
	public static final int CATEGORY_STRUCTED_LSWT = 12918;
	public static final int CATEGORY_STRUCTED_LSCJ = 12920;

	private int mCategory;

	private LinearLayout mLlDate;
	private LinearLayout mLlTable;
	private LinearLayout mLlDateStart;
	private LinearLayout mLlDateEnd;

	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;

	private TableLayoutGroup mOldTable;
	private Vector<String[]> mDataShow;
	private Vector<Integer> mDataColor;
	private TextView mTvDateStart;
	private TextView mTvDateEnd;
	private int mStartYear, mStartMonth, mStartDay;
	private int mEndYear, mEndMonth, mEndDay;

	private Button mBtnQuery;
	private ImageView mImgNothing;
	private ImageView mImgZw;
	private String mTitleName;
	/**
	 * Start row of the next page request, and the position handed to refreshData for the rows that
	 * come back; number is the page size, 20 for a first or refreshed page and 10 for each further
	 * page.
	 */
	private int new_beginID;
	private int number;

	private LayoutInflater mInflater;
	private ListView mListView;

	/**
	 * Only read when the server reports totalCount as -1; true when the last page came back full.
	 */
	private boolean hasMoreData;

	private RequestPacket requestStructed_list;

	/**
	 * Row total from the last successful response; -1 makes loadingDown rely on hasMoreData
	 * instead of comparing against a total.
	 */
	private int totalCount;

	/**
	 * Date range as yyyymmdd strings, sent only for the history categories; seeded from
	 * TradeHelper defaults and rebuilt by the date-set listeners.
	 */
	private String sDate;
	private String eDate;

	/**
	 * Taken once when the activity object is built; getCalendar copies its fields.
	 */
	private Calendar CALENDAR = Calendar.getInstance();
	/**
	 * Key read from the last row of the previous response and sent with the next request;
	 * clearData sets it back to null.
	 */
	private String lastRecordKey;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The order matters: findViews must fill the view fields before initData configures them,
		// and initData must set mCategory and HEADERS_SHOW before the first request and its
		// response arrive.
		super.init(savedInstanceState);
		setContentView(R.layout.trade_query_layout);
		findViews();
		initData();
		registerListener();

		sendStructedFundList(true);
	}

	private void findViews() {
		mTitleView = findViewById(R.id.addTitle);
		mLlDate = (LinearLayout) findViewById(R.id.ll_date);
		mLlDateStart = (LinearLayout) findViewById(R.id.ll_start_date);
		mLlDateEnd = (LinearLayout) findViewById(R.id.ll_end_date);
		mLlTable = (LinearLayout) findViewById(R.id.ll_table);
		mOldTable = (TableLayoutGroup) findViewById(R.id.ll_old_table);
		mTvDateStart = (TextView) findViewById(R.id.tv_start_date);
		mTvDateEnd = (TextView) findViewById(R.id.tv_end_date);
		mBtnQuery = (Button) findViewById(R.id.btn_query);
		mTv1 = (TextView) findViewById(R.id.tv_1);
		mTv2 = (TextView) findViewById(R.id.tv_2);
		mTv3 = (TextView) findViewById(R.id.tv_3);
		mTv4 = (TextView) findViewById(R.id.tv_4);
		mListView = (ListView) findViewById(R.id.lv);
		mImgNothing = (ImageView) findViewById(R.id.img_nothing);
		mImgZw = (ImageView) findViewById(R.id.img_buyorsell);
	}

	/**
	 * Puts paging back to a first page of 20 rows, empties the table and drops the continuation
	 * key, so the next request starts over.
	 */
	private void clearData() {
		new_beginID = 0;
		number = 20;
		mOldTable.clearDataModel();
		lastRecordKey = null;
	}

	class MyOncLickListener implements View.OnClickListener {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			switch (v.getId()) {
				case R.id.btn_query: {
					clearData();
					sendStructedFundList(true);
					break;
				}
				case R.id.ll_start_date: {
					int mYear = mStartYear;
					int mMonth = mStartMonth;
					int mDay = mStartDay;
					// DatePickerDialog takes zero-based months while mStartMonth is one-based,
					// hence the -1; the listener adds it back.
					new DatePickerDialog(StructuredFundQuery.this, mStartDateSetListener, mStartYear, mStartMonth - 1, mStartDay).show();
					break;
				}
				case R.id.ll_end_date: {
					int mYear = mEndYear;
					int mMonth = mEndMonth;
					int mDay = mEndDay;
					new DatePickerDialog(StructuredFundQuery.this, mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay).show();
					break;
				}
			}
		}

	}

	private void initData() {
		// With no extras mCategory stays 0, which matches no case, so headers and fields stay null
		// and the fallback below gives a one-column table.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mCategory = data.getInt("");
		}

		switch (mCategory) {
			case CATEGORY_STRUCTED_DRWT:
				mTitleName = "";
				mLlDate.setVisibility(View.GONE);
				mImgZw.setVisibility(View.INVISIBLE);
				headers = headers_drwt;
				// Row 0 of the returned pair holds column captions and row 1 the matching response
				// field names; handleResponse reads field FIELDS_SHOW[j] for column j.
				String[][] data_drwt = TradeFieldBuilder.fetchHeaders("");
				HEADERS_SHOW = data_drwt[0];
				FIELDS_SHOW = data_drwt[1];

				break;
			case CATEGORY_STRUCTED_DRCJ:
				mTitleName = "";
				mLlDate.setVisibility(View.GONE);
				mImgZw.setVisibility(View.INVISIBLE);
				headers = headers_drcj;
				HEADERS_SHOW = HEADERS_DRCJ;
				String[][] data_drcj = TradeFieldBuilder.fetchHeaders("");
				HEADERS_SHOW = data_drcj[0];
				FIELDS_SHOW = data_drcj[1];

				break;
			case CATEGORY_STRUCTED_LSWT:
				mTitleName = "";
				mLlDate.setVisibility(View.VISIBLE);
				mImgZw.setVisibility(View.INVISIBLE);
				headers = headers_lswt;
				HEADERS_SHOW = HEADERS_LSWT;
				String[][] data_lswt = TradeFieldBuilder.fetchHeaders("");
				HEADERS_SHOW = data_lswt[0];
				FIELDS_SHOW = data_lswt[1];

				break;
			case CATEGORY_STRUCTED_LSCJ:
				mTitleName = "";
				mLlDate.setVisibility(View.VISIBLE);
				mImgZw.setVisibility(View.INVISIBLE);
				headers = headers_lscj;
				HEADERS_SHOW = HEADERS_LSCJ;
				String[][] data_lscj = TradeFieldBuilder.fetchHeaders("");
				HEADERS_SHOW = data_lscj[0];
				FIELDS_SHOW = data_lscj[1];
				break;

		}
		mTitleView.create(this, this);
		// Only the history categories show the date bar; each default is split at fixed offsets
		// 0-4, 4-6 and 6-8, so it must be an eight-digit yyyymmdd string or parseInt throws.
		if (mCategory == CATEGORY_STRUCTED_LSWT || mCategory == CATEGORY_STRUCTED_LSCJ) {
			sDate = TradeHelper.getDefaultStartDate();
			mStartYear = Integer.parseInt(sDate.substring(0, 4));
			mStartMonth = Integer.parseInt(sDate.substring(4, 6));
			mStartDay = Integer.parseInt(sDate.substring(6, 8));
			mTvDateStart.setText(mStartYear + "" + mStartMonth + "" + mStartDay);
			eDate = TradeHelper.getDefaultEndDate();
			mEndYear = Integer.parseInt(eDate.substring(0, 4));
			mEndMonth = Integer.parseInt(eDate.substring(4, 6));
			mEndDay = Integer.parseInt(eDate.substring(6, 8));
			mTvDateEnd.setText(mEndYear + "" + mEndMonth + "" + mEndDay);

		}
		// Data is shown in the TableLayoutGroup; the other table container stays hidden.
		mOldTable.setVisibility(View.VISIBLE);
		mLlTable.setVisibility(View.GONE);

		// Keeps both arrays non-null so setHeaderColumn and the row loop in handleResponse can
		// index them.
		if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
			HEADERS_SHOW = new String[] { "" };
			FIELDS_SHOW = new String[] { "" };
		}

		mOldTable.setHeaderColumn(HEADERS_SHOW);
		mOldTable.setPullDownLoading(false);
		mOldTable.setColumnClickable(null);
		mOldTable.setContinuousLoading(false);
		mOldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		mOldTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		mOldTable.setDrawHeaderSeparateLine(false);
		mOldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
		mOldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		mOldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		mOldTable.setLeftPadding(25);
		mOldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		mOldTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
		mOldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		mOldTable.setFirstColumnColorDifferent(true);
		mOldTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

			@Override
			public void loadingUp() {
				// Pulling at the top reloads the first page of 20 rows as a non-command request.
				number = 20;
				new_beginID = 0;
				sendStructedFundList(false);

			}

			@Override
			public void loadingDown(int newBeginId) {
				// With no total from the server, another page is requested only when the last one
				// was full. Otherwise the total decides: with totalCount 25 and newBeginId 20, 10
				// rows are requested from 20, while a later call with newBeginId 30 just ends
				// loading.
				if (totalCount == -1) {
					if (hasMoreData) {
						new_beginID = newBeginId;
						number = 10;
						sendStructedFundList(false);
					} else {
						mOldTable.finishLoading();
					}
				} else {
					if (newBeginId >= totalCount) {
						mOldTable.finishLoading();
					} else {
						number = 10;
						new_beginID = newBeginId;
						sendStructedFundList(false);
					}
				}

			}
		});

		// Row, plate, column and header clicks are all accepted but do nothing.
		mOldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

			@Override
			public void onTableRowClick(TableLayoutGroup.TableRow2 row, int id) {

			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {

			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int id, int columnIndex) {

			}

			@Override
			public void onTableHeaderClick(int column) {

			}
		});
	}

	private void registerListener() {
		MyOncLickListener listener = new MyOncLickListener();
		mBtnQuery.setOnClickListener(listener);
		mLlDateStart.setOnClickListener(listener);
		mLlDateEnd.setOnClickListener(listener);
	}

	/**
	 * 发送查询条件记录
	 * 
	 */
	private void sendStructedFundList(boolean isCommand) {
		// Nothing is sent while not logged in, and the table keeps what it shows.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}

		// The category goes in as text, e.g. 12912 becomes "12912".
		QueryResult2 queryResult = TradeHelper.createRequest(mCategory + "");
		// Sent on every request; null after clearData, otherwise the key of the last row received.
		queryResult.put("", Functions.nonNull(lastRecordKey));
		switch (mCategory) {

			case CATEGORY_STRUCTED_DRWT:
				// The same-day categories send no date range; all four send new_beginID and number
				// for paging.
				queryResult.put("", "").put("", "").put("", new_beginID).put("", number);
				;
				break;
			case CATEGORY_STRUCTED_DRCJ:
				queryResult.put("", "").put("", new_beginID).put("", number);
				break;
			case CATEGORY_STRUCTED_LSWT:
				queryResult.put("", sDate).put("", eDate).put("", "").put("", new_beginID).put("", number);
				// falls through: the history categories share the same parameters
			case CATEGORY_STRUCTED_LSCJ:
				queryResult.put("", sDate).put("", eDate).put("", "").put("", new_beginID).put("", number);
				break;
		}
		// Each call replaces requestStructed_list, and handleResponse matches by identity, so only
		// the reply to the latest request is shown.
		DelegatePacket packet = new DelegatePacket(queryResult.build());
		requestStructed_list = new RequestPacket(new DelegatePacket[] { packet });
		registRequestListener(requestStructed_list);
		// isCommand is true for the first load and the query button, and false for loads started
		// by the table's pull callbacks.
		sendRequest(requestStructed_list, isCommand);

	}

	@Override
	public void handleResponse(Request2 baseRequest, Response2 baseResponse) {
		super.handleResponse(baseRequest, baseResponse);
		if (baseResponse == null)
			return;
		if (baseRequest == requestStructed_list) {
			DelegatePacket packet = ((ResponsePacket2) baseResponse).getDelegatePacket();
			if (DelegatePacket.checkConnected(packet, this)) {
				QueryResult2 queryResult = QueryResult2.parse(packet.getBody());
				if (queryResult.isSuccess()) {
					// Refreshed on every successful reply and read by loadingDown on the next
					// pull.
					totalCount = queryResult.getInt("");
					int nCount = queryResult.getRowCount();
					int nColumn = HEADERS_SHOW.length;
					// With an unknown total, a full page suggests more rows follow: with number
					// 10, a 10-row reply sets hasMoreData true and a 7-row reply sets it false.
					if (totalCount == -1) {
						if (nCount == number) {
							hasMoreData = true;
						} else {
							hasMoreData = false;
						}
					}
					// An empty reply shows the no-record background only when the table holds
					// nothing yet; an empty later page leaves earlier rows as they are.
					if (nCount == 0) {
						if (mOldTable.getDataModel().size() == 0) {
							mOldTable.setBackgroundResource(R.drawable.norecord);
							return;
						}
					}
					mOldTable.setBackgroundColor(getResources().getColor(R.color.white));
					if (nCount > 0) {
						// Saved so the next request continues after this page.
						lastRecordKey = queryResult.getString(nCount - 1, "");
						List<TableLayoutGroup.TableRow2> dataModel = new ArrayList<TableLayoutGroup.TableRow2>();
						for (int i = 0; i < nCount; i++) {
							TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
							// Row width follows HEADERS_SHOW while values come from FIELDS_SHOW at
							// the same index, so both arrays must have the same length.
							String[] rowData = new String[nColumn];
							int[] rowColor = new int[nColumn];
							for (int j = 0; j < nColumn; j++) {

								try {
									// Any exception while reading or trimming a value, such as a
									// field missing from the reply, leaves that cell empty.
									rowData[j] = queryResult.getString(i, FIELDS_SHOW[j]).trim();
									if (rowData[j] == null) {
										rowData[j] = "";
									}
								} catch (Exception e) {
									rowData[j] = "";
								}

								/**
								 * 行标记值匹配时为红色，其余为蓝色。
								 */
								int color;
								// The flag is read per cell but depends only on row i, so every
								// cell of a row gets the same colour.
								String flagValue = queryResult.getString(i, "");
								if (flagValue != null && flagValue.equals("")) {
									color = Color.RED;
								} else {
									color = getResources().getColor(R.color.bule_color);

								}
								// The field name is passed so formatting can differ per column.
								rowData[j] = TradeHelper.formatFieldValue(FIELDS_SHOW[j], rowData[j]);
								rowColor[j] = color;
							}
							row.data = rowData;
							row.colors = rowColor;
							dataModel.add(row);
						}
						// new_beginID tells the table where this page starts: 0 for a first or
						// refreshed page, or the start the table passed to loadingDown.
						mOldTable.refreshData(dataModel, new_beginID);
					}
				} else {
					// On failure the server's message is shown centred, and the table is left
					// unchanged.
					Toast makeText = Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_SHORT);
					makeText.setGravity(Gravity.CENTER, 0, 0);
					makeText.show();
				}
			}
		}
	}

	/**
	 * Multiplies exactly and rounds to two decimals away from zero, e.g. 1.005 × 3 = 3.015 gives
	 * 3.02. Text that BigDecimal cannot parse throws NumberFormatException.
	 */
	public BigDecimal multiply(String price, String amount) {
		BigDecimal d_price = new BigDecimal(price);
		BigDecimal d_amount = new BigDecimal(amount);
		BigDecimal d_result = d_price.multiply(d_amount);
		return d_result.setScale(2, BigDecimal.ROUND_UP);
	}

	/**
	 * Returns a new Calendar set to CALENDAR's year, month, date, hour, minute and second, so each
	 * call gives the same moment down to the second; only milliseconds come from the current time.
	 */
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		int ajustFields[] = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
		for (int i = 0; i < ajustFields.length; i++) {
			cal.set(ajustFields[i], CALENDAR.get(ajustFields[i]));
		}
		return cal;
	}

	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mStartYear = year;
			// DatePicker months are zero-based; they are stored one-based to match the rest of the
			// class.
			mStartMonth = monthOfYear + 1;
			mStartDay = dayOfMonth;
			mTvDateStart.setText(mStartYear + "" + mStartMonth + "" + mStartDay);
			// yyyymmdd is built by arithmetic, so single digits still pad: year Y, month 7, day 9
			// gives Y*10000 + 709.
			sDate = mStartYear * 10000 + mStartMonth * 100 + mStartDay + "";
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mEndYear = year;
			mEndMonth = monthOfYear + 1;
			mEndDay = dayOfMonth;
			mTvDateEnd.setText(mEndYear + "" + mEndMonth + "" + mEndDay);
			// Built the same way as sDate; month 12, day 31 gives Y*10000 + 1231.
			eDate = mEndYear * 10000 + mEndMonth * 100 + mEndDay + "";

		}
	};

	@Override
	public boolean OnChildClick(View v) {
		// Header child tag 0 closes the screen; other tags are consumed with no action.
		int tag = (Integer) v.getTag();
		switch (tag) {
			case 0:
				this.finish();
				break;
		}

		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.listener = this;
		// mTitleName is set in initData before mTitleView.create runs, so the header shows the
		// title chosen for the category.
		config.title = mTitleName;
	}

	@Override
	public void getTitle(DzhHeader header) {
		// Keeps the header the title bar hands back so the activity can refer to it later.
		mTitleView = header;
	}
}
