/*
 * Shows one kind of repurchase query as a table, picked by the integer category in the intent
 * extras, and lets the user act on a row. init reads the category, title and two flags (config),
 * then builds the table and its listeners (initControl), optionally shows a start/end date range
 * or a single date field, and sends the first query. Each request is kept in queryRequest or
 * entrustRequest, and handleResponse tells replies apart by comparing the request object. Query
 * replies are turned into table rows using the parallel headers/fields arrays, and paging state
 * (new_beginID, number, nextPageKey, totalCount, hasMoreData) drives further loads. A row click
 * opens a detail view or a confirm dialog whose confirmation sends a trade request, and a
 * successful trade reloads the table from the top.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 报价回购页面
 * 
 * @ClassName OfferRepurchaseQuirys
 */
public class OfferRepurchaseQuirys extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public static final String TAG = "";
	/**
	 * Dialog ids used by showDialog and onCreateDialog: the start-date field opens
	 * S_DATE_DIALOG_ID, the end-date field opens E_DATE_DIALOG_ID and the single date field opens
	 * NORMAL_DATE_DIALOG_ID.
	 */
	static final int S_DATE_DIALOG_ID = 0;
	static final int E_DATE_DIALOG_ID = 1;
	static final int NORMAL_DATE_DIALOG_ID = 3;

	private ImageView btn_close;
	private LinearLayout advanceTip;

	private LinearLayout mHistoryTL;
	private EditText mStartEidt;
	private EditText mEndEidt;
	private Button mQuiryBtn;
	private LinearLayout mDateLinear;
	private EditText mDateEidt;

	/**
	 * Picker state shared by the start-date picker and the single-date picker. The month is
	 * zero-based, as Calendar and DatePicker use it, so the text writers add 1 to it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * End-date picker state, seeded from today's Calendar in setupHistoryQuery rather than from
	 * the end field's text.
	 */
	private int mYear2;
	private int mMonth2;
	private int mDay2;

	private TableLayoutGroup mTableLayout;
	/**
	 * Rows asked for per query: 20 for the first page or a reload, 10 for each further page loaded
	 * on scroll.
	 */
	private int number = 20;
	/**
	 * Row offset of the page being requested; it is sent with history queries and also passed to
	 * refreshData so the new rows are placed at that position.
	 */
	private int new_beginID = 0;
	/**
	 * handleResponse routes a reply by comparing the request object, and each send replaces these
	 * fields, so a reply to a replaced request matches neither branch.
	 */
	private RequestPacket queryRequest;
	private RequestPacket entrustRequest;
	/**
	 * Parallel arrays set in config: table column i shows the value of fields[i] under the title
	 * headers[i].
	 */
	private String[] headers = null;
	private String[] fields = null;

	private String sdate;
	private String edate;
	private int mClickedRow;
	private TableLayoutGroup.TableRow2 clickedData;

	/**
	 * Taken from the last row of each reply and sent with the next history query; reSendHisQuery
	 * and refreshTable clear it.
	 */
	private String nextPageKey;

	protected boolean showHeader = true;

	protected QueryResult2 holder;

	protected int count = 0;

	protected int startIndex = 0;
	/**
	 * Total reported by the server. -1 makes loadingDown rely on hasMoreData instead of comparing
	 * the next offset with a total.
	 */
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;

	private boolean hasMoreData;

	private int mCategory;

	private String mTitleString;

	/**
	 * Counts query-button presses that passed validation; setupHistoryQuery fills in default dates
	 * only while it is 0.
	 */
	private int hitcount = 0;

	/**
	 * Set true when any query reply arrives and false right after reSendHisQuery sends, so the
	 * query button does nothing until the previous reply is back. It starts false, so presses made
	 * before the first reply are ignored.
	 */
	private boolean mIsQueryEnd;

	private boolean mIsAgainSend = false;

	private boolean mIsNeedHistory = false;

	private boolean mIsCanTrade = false;

	private String pendingTradeKey = "";

	/**
	 * Starts true and is then overwritten by the stored preference, so the tip shows until its
	 * close button has been pressed once.
	 */
	private boolean isTipVisible = true;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.trade_tianfufund_query);
		config();
		initControl();

		isHisotryQuery();
		isHasDateEdit();
		sendQuery(mCategory, true);

	}

	private void initControl() {
		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mTitleView.create(this, this);
		mHistoryTL = (LinearLayout) findViewById(R.id.historysearch_layout01);
		mHistoryTL.setVisibility(View.GONE);
		mStartEidt = (EditText) findViewById(R.id.historysearch_et1);
		mEndEidt = (EditText) findViewById(R.id.historysearch_et2);
		mQuiryBtn = (Button) findViewById(R.id.historysearch_button1);

		mDateLinear = (LinearLayout) findViewById(R.id.date_linear);
		mDateEidt = (EditText) findViewById(R.id.date_et);

		mTableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout_h);
		mTableLayout.setHeaderColumn(headers);
		mTableLayout.setPullDownLoading(false);
		mTableLayout.setColumnClickable(null);
		// Continuous loading makes the table call loadingDown as the user scrolls toward the end.
		mTableLayout.setContinuousLoading(true);
		mTableLayout.setHeaderBackgroundColor(getResources().getColor(
				R.color.white));
		mTableLayout.setDrawHeaderSeparateLine(false);
		mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		mTableLayout.setHeaderFontSize(getResources().getDimension(
				R.dimen.font_smaller));
		mTableLayout.setHeaderHeight((int) getResources().getDimension(
				R.dimen.dip30));
		mTableLayout.setLeftPadding(25);
		mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(
				R.drawable.list_trade_division));
		mTableLayout.setListDivideDrawable(getResources().getDrawable(
				R.drawable.list_trade_division));
		mTableLayout.setStockNameColor(getResources().getColor(
				R.color.list_header_text_color));
		mTableLayout
				.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
					@Override
					public void loadingUp() {
						number = 20;
						new_beginID = 0;
						sendQuery(mCategory, false);
					}

					@Override
					public void loadingDown(int nextStartPos) {
						// Two paging modes. With no total (-1), load 10 more only while
						// hasMoreData is set. With a total, for example totalCount 35:
						// nextStartPos 20 asks for 10 rows from 20, nextStartPos 30 asks for 10
						// from 30, and once nextStartPos reaches 35 or more loading stops.
						if (totalCount == -1) {
							if (hasMoreData) {// 还有更多数据
								new_beginID = nextStartPos;
								number = 10;
								sendQuery(mCategory, false);
							} else {
								mTableLayout.finishLoading();
							}
						} else {
							if (nextStartPos >= totalCount) {
								mTableLayout.finishLoading();
							} else {
								number = 10;
								new_beginID = nextStartPos;
								sendQuery(mCategory, false);
							}
						}
					}
				});
		mTableLayout
				.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
					@Override
					public void onTableHeaderClick(int columnID) {
					}

					@Override
					public void onTableColumnClick(TableRow2 clickData,
							int rowIndex, int columnIndex) {

					}

					@Override
					public void onTablePlateClick(TableRow2 clickData) {

					}

					@Override
					public void onTableRowClick(TableRow2 clickData, int rowIndex) {
						mClickedRow = rowIndex;
						clickedData = clickData;
						goToMinute();
					}
				});
		advanceTip = (LinearLayout) findViewById(R.id.advance_stop_tip);
		btn_close = (ImageView) findViewById(R.id.close);

		// The tip banner is handled only for categories 12198 and 12202, with the same code for
		// both. Closing it hides it and stores false, so it stays hidden on later visits; every
		// other category hides it at once.
		if (mCategory == 12198) {
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					advanceTip.setVisibility(View.GONE);
					SharedPreferences sharedPreferences = getSharedPreferences(
							TAG, MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean(TAG, false);
					editor.commit();
				}
			});
			// Reads the stored flag, with the current true as the default when nothing has been
			// stored yet.
			isTipVisible = getSharedPreferences(TAG, MODE_PRIVATE).getBoolean(
					TAG, isTipVisible);
			if (isTipVisible) {
				advanceTip.setVisibility(View.VISIBLE);
			}
		} else if (mCategory == 12202) {
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					advanceTip.setVisibility(View.GONE);
					SharedPreferences sharedPreferences = getSharedPreferences(
							TAG, MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean(TAG, false);
					editor.commit();
				}
			});
			isTipVisible = getSharedPreferences(TAG, MODE_PRIVATE).getBoolean(
					TAG, isTipVisible);
			if (isTipVisible) {
				advanceTip.setVisibility(View.VISIBLE);
			}
		} else {
			advanceTip.setVisibility(View.GONE);
		}

	}

	/**
	 * With no extras, mCategory stays 0. getCurrHeaders and getCurrFields match no case for 0, so
	 * the handler methods give one-element arrays.
	 */
	private void config() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCategory = bundle.getInt("");
			mTitleString = bundle.getString("");
			mIsNeedHistory = bundle.getBoolean("", false);
			mIsCanTrade = bundle.getBoolean("", false);
		}
		headers = handlerCurrHeaders(mCategory);
		fields = handlerCurrFields(mCategory);
	}

	/**
	 * The date range is always shown for 12290, 12340 and 12418, and for 12202 only when the
	 * history flag came in the extras.
	 */
	private void isHisotryQuery() {
		switch (mCategory) {
		case 12290:
		case 12340:
		case 12418:
			setupHistoryQuery();
			break;
		case 12202:
			if (mIsNeedHistory) {
				setupHistoryQuery();
			}
			break;
		}
	}

	/**
	 * The single date field is always shown for 12248 and 12402. For 12202 it is shown only when
	 * history is off and the title differs from the OfferRepurchaseMenu_ZDZQCX string, so a 12202
	 * screen never gets both date inputs.
	 */
	private void isHasDateEdit() {
		switch (mCategory) {
		case 12248:
		case 12402:
			setupHasDateEdit();
			break;
		case 12202:
			if (!mIsNeedHistory
					&& !mTitleString
							.equals(getString(R.string.OfferRepurchaseMenu_ZDZQCX))) {
				setupHasDateEdit();
			}
			break;
		}
	}

	private void setupHistoryQuery() {
		mHistoryTL.setVisibility(View.VISIBLE);

		// Default range on first setup: 12418 runs from TradeHelper.getCurrentDate() to
		// TradeHelper.getDate(7), and every other category runs from TradeHelper.getDate(-1) to
		// the current date.
		if (hitcount == 0) {
			if (mCategory == 12418) {
				sdate = TradeHelper.getCurrentDate();
				edate = TradeHelper.getDate(7);
			} else {
				sdate = TradeHelper.getDate(-1);
				edate = TradeHelper.getCurrentDate();

			}
			mStartEidt.setText(sdate);
			mEndEidt.setText(edate);
		} else {
			// After a press has been counted, the range is taken from whatever the fields now
			// hold.
			sdate = mStartEidt.getText().toString();
			edate = mEndEidt.getText().toString();
		}
		mStartEidt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(S_DATE_DIALOG_ID);

			}
		});
		mEndEidt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(E_DATE_DIALOG_ID);
			}
		});
		mQuiryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Validation: an empty field shows a toast. Two 8-character values are compared as
				// strings, which follows date order for fixed-width year-month-day digits, so a
				// start after the end shows a toast. Any other length also shows a toast.
				if (mStartEidt.getText().toString().length() == 0
						|| mEndEidt.length() == 0) {
					showShortToast("");
					return;
				}
				if (mStartEidt.getText().toString().length() == 8
						&& mEndEidt.length() == 8) {
					if (mStartEidt.getText().toString()
							.compareTo(mEndEidt.getText().toString()) > 0) {
						showShortToast("");
					} else {
						reSendHisQuery();
						// hitcount is incremented even when reSendHisQuery returned early because
						// the previous reply had not arrived.
						hitcount++;
					}
				} else {
					showShortToast("");
					return;
				}
			}
		});
		// Seeds the start picker by cutting the start text into year (0-4), month (4-6, made
		// zero-based) and day (6-8). This needs at least eight digits in the field, and nothing
		// here catches a failed parse.
		mYear = Integer.valueOf(mStartEidt.getText().toString()
				.substring(0, 4));
		mMonth = Integer.valueOf(mStartEidt.getText().toString()
				.substring(4, 6)) - 1;
		mDay = Integer.valueOf(mStartEidt.getText().toString().substring(6, 8));

		Calendar calendar = Calendar.getInstance();
		mYear2 = calendar.get(Calendar.YEAR);
		mMonth2 = calendar.get(Calendar.MONTH);
		mDay2 = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Fills the single date field with the current date and seeds the shared picker fields from
	 * it, falling back to today's Calendar values if the text cannot be cut and parsed.
	 */
	private void setupHasDateEdit() {
		mDateLinear.setVisibility(View.VISIBLE);

		String date = TradeHelper.getCurrentDate();
		mDateEidt.setText(date);

		mDateEidt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(NORMAL_DATE_DIALOG_ID);
			}
		});

		try {
			mYear = Integer.valueOf(date.substring(0, 4));
			mMonth = Integer.valueOf(date.substring(4, 6)) - 1;
			mDay = Integer.valueOf(date.substring(6, 8));
		} catch (Exception e) {
			Functions.LogE(TAG, e.toString());
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
	}

	/**
	 * Picks the request style by category. History queries are used for 12290, 12340 and 12418,
	 * and for 12202 only when the history flag is set and the title differs from
	 * OfferRepurchaseMenu_ZDZQCX. Every other value, listed or not, goes to sendNormal.
	 */
	public void sendQuery(int op, boolean isProgrss) {
		switch (op) {
		case 12190:
		case 12194:
		case 12206:
		case 12208:
		case 12210:
		case 12214:
		case 12216:
		case 12218:
		case 12220:
		case 12284:
		case 12328:
		case 12410:
		case 12978:
			sendNormal(isProgrss);
			break;
		case 12198:
		case 12248:
		case 12288:
		case 12402:
		case 12406:
			sendNormal(isProgrss);
			break;
		case 12290:
		case 12340:
		case 12418:
			sendHistoryQuery(isProgrss);
			break;
		case 12202:
			if (mIsNeedHistory
					&& !mTitleString
							.equals(getString(R.string.OfferRepurchaseMenu_ZDZQCX))) {
				sendHistoryQuery(isProgrss);
			} else {
				sendNormal(isProgrss);
			}
			break;
		default:
			sendNormal(isProgrss);
			break;
		}
	}

	/**
	 * The request carries only the category as its function id, with no dates, offset, page size
	 * or nextPageKey.
	 */
	private void sendNormal(boolean isProgress) {
		QueryResult2 queryResult = TradeHelper.createRequest(String.valueOf(mCategory));
		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		queryRequest = new RequestPacket(dp);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	/**
	 * Rereads both date fields so the request always uses the text currently on screen, then sends
	 * the range with the paging offset, the page size and the page key.
	 */
	private void sendHistoryQuery(boolean isProgress) {
		sdate = mStartEidt.getText().toString();
		edate = mEndEidt.getText().toString();

		QueryResult2 queryResult = TradeHelper
				.createRequest(String.valueOf(mCategory))
				.put("", sdate)
				.put("", edate)
				.put("", new_beginID)
				.put("", number)
				.put("", Functions.nonNull(nextPageKey));

		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		queryRequest = new RequestPacket(dp);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, isProgress);
	}

	/**
	 * Starts a fresh range search: it resets the offset and page key and empties the table so the
	 * reply starts at row 0, and the flag cleared after sending blocks further presses until the
	 * reply arrives.
	 */
	private void reSendHisQuery() {
		if (!mIsQueryEnd) {
			return;
		}
		new_beginID = 0;
		nextPageKey = null;
		mTableLayout.clearDataModel();
		sdate = mStartEidt.getText().toString();
		edate = mEndEidt.getText().toString();

		sendHistoryQuery(true);
		mIsQueryEnd = false;
	}

	/**
	 * Writes the start picker's values back into the start field, turning the zero-based month
	 * back into the shown month.
	 */
	private void updateDisplay() {
		mStartEidt.setText(new StringBuilder().append(pad(mYear))
				.append(pad(mMonth + 1)).append(pad(mDay)));
	}

	private void updateDisplay2() {
		mEndEidt.setText(new StringBuilder().append(pad(mYear2))
				.append(pad(mMonth2 + 1)).append(pad(mDay2)));
	}

	private void updateDate() {
		mDateEidt.setText(new StringBuilder().append(pad(mYear))
				.append(pad(mMonth + 1)).append(pad(mDay)));
	}

	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "" + String.valueOf(c);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case S_DATE_DIALOG_ID:
			DatePickerDialog sDialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear, mMonth, mDay);
			sDialog.setTitle("");
			return sDialog;
		case E_DATE_DIALOG_ID:
			DatePickerDialog eDialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, mDateSetListener2, mYear2, mMonth2, mDay2);
			eDialog.setTitle("");
			return eDialog;

		case NORMAL_DATE_DIALOG_ID:
			DatePickerDialog dialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, mDateSetListener3, mYear, mMonth, mDay);
			dialog.setTitle("");
			return dialog;
		}
		return null;
	}

	/**
	 * The start picker stores its choice in the shared fields and rewrites the start field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * The end picker stores its choice in the end-date fields and rewrites the end field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDisplay2();
		}
	};
	/**
	 * The single-date picker uses the same fields as the start picker and rewrites the single date
	 * field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener3 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	public void setBeginID(int new_beginID) {
		this.new_beginID = new_beginID;
	}

	@Override
	public boolean OnChildClick(View view) {
		Integer mark = (Integer) view.getTag();
		switch (mark.intValue()) {
		case 0:
			this.finish();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = mTitleString;
		config.listener = this;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void getTitle(DzhHeader header) {
		mTitleView = header;
	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		mTitleView.changeLookFace(colorScheme);
	}

	public void clean() {

	}

	public boolean clickSpecItem() {
		return false;
	}

	/**
	 * Replies that fail DelegatePacket.checkConnected are dropped before any state changes.
	 */
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
		if (!DelegatePacket.checkConnected(dp, this)) {
			return;
		}
		if (request == queryRequest) {
			QueryResult2 queryResult = QueryResult2.parse(dp.getData());
			// Set before the success check, so a failed reply also lets the query button work
			// again.
			mIsQueryEnd = true;
			if (queryResult.isSuccess()) {
				totalCount = queryResult.getInt("");
				if (totalCount == -1) {
					// At this point count still holds the row count of the previous reply, because
					// it is reassigned just below; hasMoreData is set only when the total is -1.
					if (count == number) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
				}
				count = queryResult.getRowCount();
				// The no-record background is used only when this reply has no rows and the table
				// is already empty. Zero rows added to existing data keep the current rows and add
				// nothing.
				if (count == 0 && mTableLayout.getDataModel().size() <= 0) {
					mTableLayout.setBackgroundResource(R.drawable.norecord);
				} else {
					mTableLayout
							.setBackgroundResource(R.drawable.white_shadow_bg);
					List<TableRow2> tableRows = new ArrayList<TableRow2>();
					StringBuilder nextPageKeyBuilder = new StringBuilder();
					if (count > 0) {
						// The page key for the next history query is the value read from the last
						// row of this reply.
						nextPageKey = queryResult.getString(count - 1, "");
						for (int index = 0; index < count; index++) {
							TableRow2 row = new TableRow2();
							// Each row has headers.length cells, and each cell reads fields[i], so
							// fields must be at least as long as headers. A failed read, such as a
							// null value before trim, leaves an empty cell.
							String[] data = new String[headers.length];
							int[] colors = new int[headers.length];
							for (int i = 0; i < data.length; i++) {
								try {
									data[i] = queryResult.getString(index, fields[i]).trim();
								} catch (Exception e) {
									data[i] = "";
								}
								data[i] = TradeHelper.formatFieldValue(fields[i],data[i]);
								colors[i] = getResources().getColor(R.color.list_header_text_color);
							}
							row.values = data;
							row.colors = colors;

							tableRows.add(row);
						}
						refreshDataHolder(queryResult, new_beginID);
						// Rows are placed at new_beginID, so a scroll page is appended after the
						// loaded rows while offset 0 fills from the top.
						mTableLayout.refreshData(tableRows, new_beginID);
					}

				}
			} else {
				promptTrade(queryResult.getMessage());
			}
		} else if (request == entrustRequest) {
			// A trade reply is passed on only on success; handlerTradeResult then prompts the
			// message and reloads.
			QueryResult2 queryResult = QueryResult2.parse(dp.getData());
			if (queryResult.isSuccess()) {
				handlerTradeResult(queryResult);
			} else {
				promptTrade(queryResult.getMessage());
			}
		}
	}

	/**
	 * Row-click dispatch. 12190 asks for confirmation and then opens the entrust screen. 12194
	 * trades only when trading was allowed in the extras. 12198, 12248, 12286 and 12406 always
	 * trade. 12202 and 12402 show detail when history is on or the title matches
	 * OfferRepurchaseMenu_ZDZQCX, and trade otherwise. Every other category shows detail.
	 */
	public void goToMinute() {
		switch (mCategory) {
		case 12190:
			gotoEntrust();
			break;
		case 12194:
			if (mIsCanTrade) {
				gotoTradeOperate();
			} else {
				goToInfo();
			}
			break;
		case 12198:
		case 12248:
		case 12286:
		case 12406:
			gotoTradeOperate();
			break;
		case 12202:
		case 12402:
			if (mIsNeedHistory
					|| mTitleString
							.equals(getString(R.string.OfferRepurchaseMenu_ZDZQCX))) {
				goToInfo();
			} else {
				gotoTradeOperate();
			}
			break;

		default:
			goToInfo();
			break;
		}
	}

	private void goToInfo() {
		// Ignores a clicked index outside the rows currently held in the table's data model.
		if (mClickedRow < 0 || mClickedRow > mTableLayout.getDataModel().size() - 1) {
			return;
		}
		TradeHelper.showDetail(clickedData.values,headers,this);
	}

	/** 弹出确认框，确认后进入报价回购委托界面 */
	public void gotoEntrust() {
		// This bounds check and the null check below return without a dialog.
		if (mClickedRow < 0 || mClickedRow > mTableLayout.getDataModel().size() - 1) {
			return;
		}
		String[] rowData = clickedData.values;
		if (rowData == null) {
			return;
		}
		pendingTradeKey = "";
		String[] warningKey = { "", "", "", "", "" };
		String[][] tableContent = new String[warningKey.length][];
		int length = warningKey.length;
		int columnCount = fields.length;
		String stockCode = "";
		// Fills one name/value pair for each key that matches a field; a key that matches no field
		// leaves a null entry in tableContent. The collected stockCode is the data that
		// enterEnrust later places in the bundle.
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (warningKey[i].equals(fields[j])) {
					tableContent[i] = new String[2];
					tableContent[i][0] = headers[i];
					tableContent[i][1] = rowData[i];

					if (warningKey[i].equals("")) {
						stockCode = rowData[j];
					}
					break;
				}
			}
		}
		isConfirm("", tableContent, "", stockCode);
	}

	/** 弹出所选行的交易确认框 */
	public void gotoTradeOperate() {
		// Both checks return without a dialog when the click is out of range or the row has no
		// values.
		if (mClickedRow < 0 || mClickedRow > mTableLayout.getDataModel().size() - 1) {
			return;
		}
		String[] rowData = clickedData.values;
		if (rowData == null) {
			return;
		}
		StringBuilder stockBuffer = new StringBuilder();
		Map<String, String[]> rowMap = new HashMap<String, String[]>();
		int length = headers.length;
		int columnCount = fields.length;
		String[][] tableContent = new String[length][];
		// One name/value pair per field, so fields must be no longer than headers or the row's
		// values.
		for (int i = 0; i < columnCount; i++) {
			tableContent[i] = new String[2];
			tableContent[i][0] = headers[i];
			tableContent[i][1] = rowData[i];
		}
		// The trade data is whatever getmTradeData returns for the clicked row; the send methods
		// then cast it to a Hashtable.
		isConfirm("", tableContent, "", getmTradeData(mClickedRow));

	}

	/**
	 * Confirming runs handlerTrade with the captured data, and cancelling only closes the dialog.
	 */
	private void isConfirm(String title, String[][] tableContent,
			String warning, final Object mTradeData) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setTableContent(tableContent);
		dialog.setConfirm(warning, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				handlerTrade(mTradeData);
			}
		});
		dialog.setCancel(getString(R.string.cancel),
				new BaseDialog.ActionListener() {
					@Override
					public void onListener() {

					}
				});
		dialog.show(this);
	}

	/** 分发委托处理 */
	private void handlerTrade(Object mDatas) {
		// Each trade category sends the function id two above it, so 12194 sends 12196 and 12406
		// sends 12408, while 12190 opens the entrust screen instead. A category not listed here
		// does nothing on confirm.
		switch (mCategory) {
		case 12190:
			enterEnrust(mDatas);
			break;
		case 12194:
			sendTrade12196(mDatas);
			break;
		case 12198:
			sendTrade12200(mDatas);
			break;
		case 12202:
			sendTrade12204(mDatas);
			break;
		case 12248:
			sendTrade12250(mDatas);
			break;
		case 12286:
			sendTrade12288(mDatas);
			break;
		case 12402:
			sendTrade12404(mDatas);
			break;
		case 12406:
			sendTrade12408(mDatas);
		}
	}

	/** 进入报价回购界面 **/
	private void enterEnrust(Object mDatas) {
		Bundle bundle = new Bundle();
		// The data's toString value, which from gotoEntrust is the stockCode string, is handed to
		// the next screen.
		bundle.putString("", mDatas.toString());
		startActivity(OfferRepurchaseEntrust.class, bundle);
	}

	private void sendTrade12196(Object mDatas) {
		// An unchecked cast: the data must be a Hashtable or this throws. Like every send method
		// below, it stores the request as entrustRequest so handleResponse sends the reply to
		// handlerTradeResult.
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;
		String zjzh = Functions.nonNull(data.get(""));
		String sqbh = Functions.nonNull(data.get(""));
		String gpdm = Functions.nonNull(data.get(""));

		QueryResult2 queryResult = TradeHelper.createRequest(String.valueOf(12196))
				.put("", zjzh)
				.put("", sqbh).put("", gpdm);
		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	private void sendTrade12200(Object mDatas) {
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;
		String zjzh = Functions.nonNull(data.get(""));
		String sec_code = Functions.nonNull(data.get(""));
		String bsflag = Functions.nonNull(data.get(""));
		String chktype = Functions.nonNull(data.get(""));
		String order_code = Functions.nonNull(data.get(""));
		String gpdm = Functions.nonNull(data.get(""));
		String ztz = Functions.nonNull(data.get(""));
		String dzqgsl = Functions.nonNull(data.get(""));
		String jyjg = Functions.nonNull(data.get(""));
		String sjdz = Functions.nonNull(data.get(""));
		QueryResult2 queryResult = TradeHelper.createRequest(String.valueOf(12200))
				.put("", zjzh)
				.put("", sec_code)
				.put("", bsflag)
				.put("", chktype)
				.put("", order_code)
				.put("", gpdm)
				.put("", ztz)
				.put("", dzqgsl)
				.put("", jyjg)
				.put("", sjdz);

		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	private void sendTrade12204(Object mDatas) {
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;
		String zjzh = Functions.nonNull(data.get(""));
		String sec_code = Functions.nonNull(data.get(""));
		String bsflag = Functions.nonNull(data.get(""));
		String chktype = Functions.nonNull(data.get(""));
		String order_code = Functions.nonNull(data.get(""));

		// One value of this trade comes from the single date field on screen, not from the clicked
		// row.
		String chrkdid = mDateEidt.getText().toString();

		QueryResult2 queryResult = TradeHelper.createRequest(String.valueOf(12204))
				.put("", zjzh)
				.put("", sec_code).put("", bsflag).put("", chktype)
				.put("", chrkdid).put("", order_code);

		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	};

	private void sendTrade12250(Object mDatas) {
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;
		String zjzh = Functions.nonNull(data.get(""));
		String sec_code = Functions.nonNull(data.get(""));

		// The order date is taken from the single date field rather than from the row data.
		String order_date = mDateEidt.getText().toString();
		String order_amt = Functions.nonNull(data.get(""));

		QueryResult2 queryResult = TradeHelper.createRequest(String.valueOf(12250))
				.put("", zjzh)
				.put("", sec_code).put("", order_date)
				.put("", order_amt);

		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	private void sendTrade12288(Object mDatas) {
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;

		String zjzh = Functions.nonNull(data.get(""));
		String sqbh = Functions.nonNull(data.get(""));

		QueryResult2 queryResult = TradeHelper.createRequest(String.valueOf(12288))
				.put("", zjzh)
				.put("", sqbh);
		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	private void sendTrade12404(Object mDatas) {
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;
		String functionID = String.valueOf(12404);
		// This value is read from the single date field, the same input used by the 12204 and
		// 12250 trades.
		String certiNo = mDateEidt.getText().toString();
		String zjzh = Functions.nonNull(data.get(""));
		String gpdm = Functions.nonNull(data.get(""));
		String order_code = Functions.nonNull(data.get(""));
		String dhcl = Functions.nonNull(data.get(""));
		
		QueryResult2 queryResult = TradeHelper.createRequest(functionID)
				.put("", zjzh)
				.put("", gpdm)
				.put("", order_code).put("", certiNo)
				.put("", dhcl);

		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	private void sendTrade12408(Object mDatas) {
		Hashtable<String, String> data = (Hashtable<String, String>) mDatas;
		String functionID = String.valueOf(12408);
		// Only one value from the row is sent with this trade.
		String cont_no = Functions.nonNull(data.get(""));
		
		QueryResult2 queryResult = TradeHelper.createRequest(functionID)
				.put("", cont_no);

		DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
		entrustRequest = new RequestPacket(dp);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	private void handlerTradeResult(QueryResult2 queryResult) {
		if (queryResult.isSuccess()) {
			String respID = respFunctionID(12200);
			// The message comes from row 0 of the reply, and respFunctionID(12200) gives "12201"
			// to compare with the reply's function id.
			String codeName = queryResult.getFunctionId().equals(respID) ? queryResult.getString(0, "")
					: queryResult.getString(0, "");
			promptTrade(codeName);
			// After a successful trade the list is reloaded so it shows the server's new state.
			refreshTable();
		} else {
			promptTrade(queryResult.getMessage());
		}
	}

	/**
	 * Clears rows, scrolls to the top and resets the offset, page size and page key before
	 * querying again, so the reload starts from the first 20 rows rather than continuing the last
	 * page.
	 */
	private void refreshTable() {
		mTableLayout.clearDataModel();
		mTableLayout.scrollTop();
		mTableLayout.postInvalidate();
		new_beginID = 0;
		number = 20;
		nextPageKey = null;
		sendQuery(mCategory, true);
	}

	/** 获取响应委托的功能号 */
	public static String respFunctionID(int reqFunctionId) {
		return String.valueOf(reqFunctionId + 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search, and the event is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 获取当前表头 */
	public String[] getCurrHeaders(int mCategory) {
		String[] headers2 = null;
		switch (mCategory) {
		case 12190:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;

		case 12194:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12198:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12202:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12206:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12208:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12210:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12214:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12216:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12218:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12220:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12248:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12284:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12286:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12288:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12290:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12328:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12340:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12402:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12406:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12410:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12418:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		case 12978:
			headers2 = TradeFieldBuilder.fetchHeaders("")[0];
			break;
		}

		return headers2;
	}

	/** 获取当前字段列名 */
	public String[] getCurrFields(int mCategory) {
		String[] fields2 = null;
		switch (mCategory) {
		case 12190:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;

		case 12194:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12198:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12202:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12206:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12208:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12210:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12214:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12216:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12218:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12220:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12248:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12284:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12286:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12288:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12290:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12328:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12340:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12402:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12406:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12410:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12418:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		case 12978:
			fields2 = TradeFieldBuilder.fetchHeaders("")[1];
			break;
		}
		return fields2;
	}

	/**
	 * Replaces null with a one-element array, so code that reads headers.length gets 1 instead of
	 * failing on null.
	 */
	public String[] handlerCurrHeaders(int mCategory) {
		String[] currHeaders = getCurrHeaders(mCategory);
		currHeaders = (currHeaders == null) ? new String[] { "" }
				: currHeaders;
		return currHeaders;
	}

	/**
	 * Same null replacement for the field names, so fields[0] exists for any category that is not
	 * listed.
	 */
	public String[] handlerCurrFields(int mCategory) {
		String[] curryFields = getCurrFields(mCategory);
		curryFields = (curryFields == null) ? new String[] { "" } : curryFields;
		return curryFields;
	}

}
