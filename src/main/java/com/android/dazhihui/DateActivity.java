/*
 * Lets the user pick a start and an end date for a trade history query, then opens the result
 * table activity chosen by the integer screenId from the launching intent. onCreate fills the
 * start field from TradeHelper's begin date and the end field from its end date. It seeds the
 * start picker from the start text and the end picker from today's date. The two picker dialogs
 * write back through their listeners into the date fields and the read-only text fields. The query
 * button validates both texts before starting the target activity with sdate and edate extras, and
 * getInstance exposes the live instance.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.trade.BargainTableH;
import com.android.dazhihui.trade.EntrustTable;
import com.android.dazhihui.trade.FundBargainTable;
import com.android.dazhihui.trade.FundEntrustTable;
import com.android.dazhihui.trade.LuckyTable;
import com.android.dazhihui.trade.MoneyCheckTable;
import com.android.dazhihui.trade.MoneyListTable;
import com.android.dazhihui.trade.n.TradeHelper;

import java.util.Calendar;

public class DateActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns the last created instance
	 * until it is destroyed.
	 */
	private static DateActivity instance;

	/**
	 * Picker state for the start date. mMonth is zero-based like Calendar and DatePicker months,
	 * while the displayed text uses 1-based months.
	 */
	private int mYear;

	private int mMonth;

	private int mDay;

	/**
	 * Picker state for the end date, with the same zero-based month rule as mMonth.
	 */
	private int mYear2;

	private int mMonth2;

	private int mDay2;

	/**
	 * Dialog ids passed to showDialog and matched again in onCreateDialog and onPrepareDialog.
	 */
	static final int S_DATE_DIALOG_ID = 0;

	static final int E_DATE_DIALOG_ID = 1;

	private Button sbtn;

	private Button ebtn;

	// Receives the picked start date
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}

	};

	// Receives the picked end date
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDisplay2();
		}
	};

	private EditText bf_sdate;

	private EditText bf_edate;

	private Button btn;

	/**
	 * Read from the launching intent; it selects both the title text and which table activity the
	 * query button opens. It stays 0 when no "screenId" extra is present, and 0 matches no case in
	 * either switch.
	 */
	private int screenId = 0;

	protected TextView titleText_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// The custom title feature must be requested before setContentView. The title layout is
		// installed later with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.datetest_layout);
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the launching intent must carry extras.
		screenId = intent.getExtras().getInt("screenId");
		bf_sdate = (EditText) findViewById(R.id.bf_tx1);
		bf_edate = (EditText) findViewById(R.id.bf_tx2);

		// Date fields are read-only; dates are chosen through the picker dialogs
		bf_sdate.setEnabled(false);
		bf_edate.setEnabled(false);
		bf_sdate.setFocusable(false);
		bf_edate.setFocusable(false);
		bf_sdate.setTextColor(Color.WHITE);
		bf_edate.setTextColor(Color.WHITE);

		bf_sdate.setText(TradeHelper.getBeginDate());
		System.out.println("begin " + TradeHelper.getBeginDate());
		bf_edate.setText(TradeHelper.getEndDate());

		sbtn = (Button) findViewById(R.id.sd_btn);
		sbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(S_DATE_DIALOG_ID);
			}
		});

		ebtn = (Button) findViewById(R.id.ed_btn);
		ebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(E_DATE_DIALOG_ID);
			}
		});

		// Start date text is in yyyyMMdd form
		mYear = Integer.valueOf(bf_sdate.getText().toString().substring(0, 4));
		// Subtracting 1 turns the text month into the zero-based month the picker expects, e.g.
		// month digits "03" give mMonth 2. The begin date text needs at least 8 digit characters
		// here, or substring or Integer.valueOf throws and onCreate fails.
		mMonth = Integer.valueOf(bf_sdate.getText().toString().substring(4, 6)) - 1;
		mDay = Integer.valueOf(bf_sdate.getText().toString().substring(6, 8));

		// The end picker starts at today's date rather than the date shown in the end field, so
		// the first end dialog can open on a different day than the field shows.
		Calendar c2 = Calendar.getInstance();
		mYear2 = c2.get(Calendar.YEAR);
		mMonth2 = c2.get(Calendar.MONTH);
		mDay2 = c2.get(Calendar.DAY_OF_MONTH);

		btn = (Button) findViewById(R.id.bf_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks run in order. Either field empty shows message 0 and stops, a length
				// other than 8 shows message 1, and a start later than the end shows message 2. A
				// table activity starts only when all checks pass.
				if (bf_sdate.getText().toString().length() == 0 || bf_edate.getText().toString().length() == 0) {
					showToast(0);
					return;
				} else if (bf_sdate.getText().toString().length() != 8 || bf_edate.getText().toString().length() != 8) {
					showToast(1);
				} else {
					// Both strings are 8-digit yyyyMMdd here, so plain string comparison orders
					// them by date. Equal dates pass and open the table.
					if (bf_sdate.getText().toString().compareTo(bf_edate.getText().toString()) > 0) {
						showToast(2);
					} else {
						// Each case carries the two dates as "sdate" and "edate" extras. A
						// screenId with no case leaves the button doing nothing.
						switch (screenId) {
						case 3068:

							Intent intent1 = new Intent();
							Bundle bundle1 = new Bundle();
							bundle1.putString("sdate", bf_sdate.getText().toString());
							bundle1.putString("edate", bf_edate.getText().toString());
							intent1.putExtras(bundle1);
							intent1.setClass(DateActivity.this, BargainTableH.class);
							startActivity(intent1);

							break;
						case 3087:

							Intent intent2 = new Intent();
							Bundle bundle2 = new Bundle();
							bundle2.putString("sdate", bf_sdate.getText().toString());
							bundle2.putString("edate", bf_edate.getText().toString());
							intent2.putExtras(bundle2);
							intent2.setClass(DateActivity.this, FundEntrustTable.class);
							startActivity(intent2);
							break;
						case 3055:
							Intent intent3 = new Intent();
							Bundle bundle3 = new Bundle();
							bundle3.putString("sdate", bf_sdate.getText().toString());
							bundle3.putString("edate", bf_edate.getText().toString());
							// Only this target also receives a "type" extra, set to 1.
							bundle3.putInt("type", 1);
							intent3.putExtras(bundle3);
							intent3.setClass(DateActivity.this, EntrustTable.class);
							startActivity(intent3);
							break;
						case 3069:
							Intent intent4 = new Intent();
							Bundle bundle4 = new Bundle();
							bundle4.putString("sdate", bf_sdate.getText().toString());
							bundle4.putString("edate", bf_edate.getText().toString());
							intent4.putExtras(bundle4);
							intent4.setClass(DateActivity.this, LuckyTable.class);
							startActivity(intent4);
							break;
						case 3070:
							Intent intent5 = new Intent();
							Bundle bundle5 = new Bundle();
							bundle5.putString("sdate", bf_sdate.getText().toString());
							bundle5.putString("edate", bf_edate.getText().toString());
							intent5.putExtras(bundle5);
							intent5.setClass(DateActivity.this, FundBargainTable.class);
							startActivity(intent5);
							break;
						case 3091:
							Intent intent6 = new Intent();
							Bundle bundle6 = new Bundle();
							bundle6.putString("sdate", bf_sdate.getText().toString());
							bundle6.putString("edate", bf_edate.getText().toString());
							intent6.putExtras(bundle6);
							intent6.setClass(DateActivity.this, MoneyCheckTable.class);
							startActivity(intent6);
							break;
						case 3088:
							Intent intent7 = new Intent();
							Bundle bundle7 = new Bundle();
							bundle7.putString("sdate", bf_sdate.getText().toString());
							bundle7.putString("edate", bf_edate.getText().toString());
							intent7.putExtras(bundle7);
							intent7.setClass(DateActivity.this, MoneyListTable.class);
							startActivity(intent7);
							break;
						}
					}
				}
			}
		});
		btn.setFocusable(true);

		// Installs the custom title layout; left_text can only be found in the window after this
		// call.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dateactivity_title_1);
		titleText_left = (TextView) findViewById(R.id.left_text);
		titleText_left.setTextColor(Color.WHITE);
		setTitle();

	}

	/**
	 * Chooses the title string by the same screenId cases as the query button. An unmatched id
	 * leaves name null and the title text unchanged.
	 */
	public void setTitle() {
		String name = null;
		switch (screenId) {
		case 3069:
			name = "\u65b0\u80a1\u914d\u53f7\u67e5\u8be2";
			break;
		case 3070:
			name = "\u57fa\u91d1\u5386\u53f2\u67e5\u8be2";
			break;
		case 3088:
			name = "\u8d44\u91d1\u6d41\u6c34\u67e5\u8be2";
			break;
		case 3091:
			name = "\u5bf9\u8d26\u5355\u67e5\u8be2";
			break;
		case 3087:
			name = "\u59d4\u6258\u5386\u53f2\u67e5\u8be2";
			break;
		case 3068:
			name = "\u6210\u4ea4\u67e5\u8be2";
			break;
		case 3055:
			name = "\u5386\u53f2\u59d4\u6258\u67e5\u8be2";
			break;
		}
		if (name != null)
			titleText_left.setText(name);
	}

	/**
	 * Codes 0 and 1 each have their own message, and any other value falls through to the third.
	 * Every toast is centered on screen.
	 */
	public void showToast(int s) {
		if (s == 0) {
			Toast to = Toast.makeText(this, "\u3000\u3000\u8d77\u59cb\u65e5\u671f\u548c\u7ed3\u675f\u65e5\u671f\u90fd\u5fc5\u987b\u586b\u5199\u3002", Toast.LENGTH_SHORT);
			to.setGravity(android.view.Gravity.CENTER, 0, 0);
			to.show();
		} else if (s == 1) {
			Toast to = Toast.makeText(this, "\u3000\u3000\u8d77\u59cb\u65e5\u671f\u3001\u7ed3\u675f\u65e5\u671f\u672a\u586b\u5199\u5b8c\u6574\u3002", Toast.LENGTH_SHORT);
			to.setGravity(android.view.Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "\u3000\u3000\u8d77\u59cb\u65e5\u671f,\u4e0d\u80fd\u6bd4\u7ed3\u675f\u65e5\u671f\u665a\u3002", Toast.LENGTH_SHORT);
			to.setGravity(android.view.Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/**
	 * The managed dialog mechanism behind showDialog calls this once per id and then reuses the
	 * dialog, so the initial date given here only matters on the first show. An unknown id returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog DateDialog2 = null;
		switch (id) {
		case S_DATE_DIALOG_ID:
			DateDialog2 = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			DateDialog2.setTitle("\u8bf7\u9009\u62e9\u5f00\u59cb\u65e5\u671f");
			break;
		case E_DATE_DIALOG_ID:
			DateDialog2 = new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2, mDay2);
			DateDialog2.setTitle("\u8bf7\u9009\u62e9\u7ed3\u675f\u65e5\u671f");
			break;
		}
		return DateDialog2;
	}

	/**
	 * Runs before every show of a reused dialog, so the picker resets to the latest chosen date
	 * each time.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case S_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case E_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear2, mMonth2, mDay2);
			break;
		}
	}

	// Shows the start date as yyyyMMdd
	private void updateDisplay() {
		// mMonth + 1 turns the zero-based picker month back into the 1-based month used in the
		// text.
		bf_sdate.setText(new StringBuilder().append(pad(mYear)).append(pad(mMonth + 1)).append(pad(mDay)));
	}

	// Shows the end date as yyyyMMdd
	private void updateDisplay2() {
		bf_edate.setText(new StringBuilder().append(pad(mYear2)).append(pad(mMonth2 + 1)).append(pad(mDay2)));
	}

	/**
	 * Left-pads values below 10 with one zero: pad(3) gives "03", pad(12) gives "12", and a
	 * four-digit year passes through unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so destroying an older
		// instance does not drop a newer one created after it.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Returns null when no instance has been created yet or the last one has been destroyed.
	 */
	public static DateActivity getInstance() {
		return instance;
	}
}
