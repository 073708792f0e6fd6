/*
 * Stores risk-control data per account in the FKDS SQLite database: stock settings, a history of
 * submitted changes, and tips. Each row carries an account id and a setting id, and every read
 * filters on that pair; writes and deletes match on account, stock code, setting id or time. The
 * class is both the open helper and a lazy singleton. Each public data method opens the database,
 * keeps it in the shared sdb field and closes it before returning, so callers need no separate
 * open or close step.
 */
package com.android.dazhihui.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioEntry;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioPair;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.StockPosition;

import java.util.ArrayList;

/**
 * 风控大师数据库管理
 * 
 */
public class RiskControlDataBase extends SQLiteOpenHelper {
	/* 数据库名称 */
	private static final String DATABASE_NAME = "FKDS";
	/* 数据库版本 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Both columns exist in all three tables; reads select rows by account id together with
	 * setting id.
	 */
	public static final String FIELD_ID = "_id";
	public static final String FIELD_ACCOUNT_ID = "field_account_id";

	/**
	 * Tip rows are matched per account by their time text in insertTip.
	 */
	private static final String TABLE_TIP = "table_tip";
	// 设置风控tip
	public static final String FIELD_SETTING_TIP = "field_settng_tip";
	public static final String FIELD_SETTING_ID = "field_settng_id";
	public static final String FIELD_SETTING_TIME = "field_settng_time";

	// 已经设置的风控信息
	public static final String TABLE_SETTING = "table_setting";
	public static final String FIELD_CODE = "field_code";
	public static final String FIELD_NAME = "field_name";
	public static final String FIELD_CBJ = "field_cbj";
	public static final String FIELD_CW = "field_cw";
	public static final String FIELD_COUNT = "field_count";
	public static final String FIELD_ZXJ = "field_zxj";

	// 历史提交风控记录
	public static final String TABLE_HISTORY_RECORD = "table_history_record";
	public static final String FIELD_PREVIOUS_CW = "field_previous_cw";
	public static final String FIELD_CURRENT_CW = "field_current_cw";
	public static final String FIELD_TIME = "field_time";

	/* 表创建语句 */
	private static final String DATABASE_SETTING_TIP_CREATE = "create table if not exists "
			+ TABLE_TIP
			+ " ("
			+ FIELD_ID
			+ " integer primary key autoincrement, "
			+ FIELD_ACCOUNT_ID
			+ " text,"
			+ FIELD_SETTING_TIP
			+ " text,"
			+ FIELD_SETTING_ID
			+ " text,"
			+ FIELD_SETTING_TIME
			+ " text"
			+ ");";
	private static final String DATABASE_SETTING_CREATE = "create table if not exists "
			+ TABLE_SETTING
			+ " ("
			+ FIELD_ID
			+ " integer primary key autoincrement, "
			+ FIELD_ACCOUNT_ID
			+ " text,"
			+ FIELD_SETTING_ID
			+ " text,"
			+ FIELD_CODE
			+ " text,"
			+ FIELD_NAME
			+ " text,"
			+ FIELD_COUNT
			+ " text,"
			+ FIELD_ZXJ
			+ " text,"
			+ FIELD_CBJ
			+ " text,"
			+ FIELD_CW
			+ " text"
			+ ");";

	private static final String DATABASE_HISTORY_RECORD_CREATE = "create table if not exists "
			+ TABLE_HISTORY_RECORD
			+ " ("
			+ FIELD_ID
			+ " integer primary key autoincrement, "
			+ FIELD_ACCOUNT_ID
			+ " text,"
			+ FIELD_SETTING_ID
			+ " text,"
			+ FIELD_CODE
			+ " text,"
			+ FIELD_NAME
			+ " text,"
			+ FIELD_PREVIOUS_CW
			+ " text,"
			+ FIELD_CURRENT_CW
			+ " text,"
			+ FIELD_TIME
			+ " text,"
			+ FIELD_CBJ
			+ " text"
			+ ");";

	/**
	 * Holds the handle from the most recent open by any method; close() acts only on this handle.
	 */
	private SQLiteDatabase sdb;

	private static RiskControlDataBase _instance;

	/**
	 * Lazily built from the application context under the class lock; the constructor is public,
	 * so other instances on the same file can also be created.
	 */
	public synchronized static RiskControlDataBase getInstance() {
		if (_instance == null) {
			_instance = new RiskControlDataBase(DzhApplication.getAppInstance()
					.getApplicationContext());
		}
		return _instance;
	}

	public RiskControlDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_SETTING_TIP_CREATE);
		db.execSQL(DATABASE_SETTING_CREATE);
		db.execSQL(DATABASE_HISTORY_RECORD_CREATE);
	}

	/**
	 * Empties all three tables for every account; the tables themselves stay.
	 */
	public void deleteAll() {
		sdb = this.getWritableDatabase();
		sdb.execSQL("DELETE FROM " + TABLE_TIP);
		sdb.execSQL("DELETE FROM " + TABLE_HISTORY_RECORD);
		sdb.execSQL("DELETE FROM " + TABLE_SETTING);
		sdb.close();
	}

	/**
	 * Because the create statements use "if not exists", this only adds tables that are missing;
	 * existing tables keep their old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Closes only the handle held in sdb.
	 */
	@Override
	public void close() {
		if (sdb != null && sdb.isOpen()) {
			sdb.close();
		}
	}

	/**
	 * 插入风控信息设置
	 * 
	 * @param userName
	 * @param settingId
	 * @param code
	 * @param name
	 * @param count
	 * @param cbj
	 * @param cw
	 * @param zxj
	 */
	public void insertSetting(String userName, String settingId, String code,
			String name, String count, String cbj, String cw, String zxj) {
		// Saved as an upsert keyed on account, stock code and setting id: a matching row has all
		// its columns replaced, otherwise a new row is added.
		ContentValues values = new ContentValues();

		values.put(FIELD_ACCOUNT_ID, userName);
		values.put(FIELD_CODE, code);
		values.put(FIELD_NAME, name);
		values.put(FIELD_SETTING_ID, settingId);
		values.put(FIELD_CBJ, cbj);
		values.put(FIELD_COUNT, count);
		values.put(FIELD_CW, cw);
		values.put(FIELD_ZXJ, zxj);

		sdb = this.getWritableDatabase();
		sdb.update(TABLE_SETTING, values, FIELD_ACCOUNT_ID
				+ "=? and " + FIELD_CODE + "=? and " + FIELD_SETTING_ID + "=?",
				new String[] { userName, code, settingId });
		// The row count of this update decides the insert; for example, the first save of account
		// "u", code "600000", setting "s1" matches 0 rows and inserts, and a later save with the
		// same three values overwrites that row.
		int uiResult = sdb.update(TABLE_SETTING, values, FIELD_ACCOUNT_ID
				+ "=? and " + FIELD_CODE + "=? and " + FIELD_SETTING_ID + "=?",
				new String[] { userName, code, settingId });
		if (uiResult <= 0) {
			sdb.insert(TABLE_SETTING, null, values);
		}
		sdb.close();
	}

	/**
	 * 插入风控提示
	 * 
	 * @param userName
	 * @param tip
	 * @param settingId
	 * @param time
	 */
	public void insertTip(String userName, String tip, String settingId,
			String time) {
		ContentValues values = new ContentValues();

		values.put(FIELD_ACCOUNT_ID, userName);
		values.put(FIELD_SETTING_TIP, tip);
		values.put(FIELD_SETTING_ID, settingId);
		values.put(FIELD_SETTING_TIME, time);

		sdb = this.getWritableDatabase();
		// Matches on account and time only, so an existing tip with the same account and time is
		// overwritten, including its setting id.
		int uiResult = sdb.update(TABLE_TIP, values, FIELD_ACCOUNT_ID
				+ "=? and " + FIELD_SETTING_TIME + "=?", new String[] {
				userName, time });
		if (uiResult <= 0) {
			sdb.insert(TABLE_TIP, null, values);
		}
		sdb.close();
	}

	/**
	 * 插入风控信息历史记录
	 * 
	 * @param userName
	 * @param settingId
	 * @param code
	 * @param name
	 * @param previousCw
	 * @param currentCw
	 * @param cbj
	 * @param time
	 */
	public void insertHistoryRecord(String userName, String settingId,
			String code, String name, String previousCw, String currentCw,
			String cbj, String time) {
		ContentValues values = new ContentValues();

		values.put(FIELD_ACCOUNT_ID, userName);
		values.put(FIELD_SETTING_ID, settingId);
		values.put(FIELD_CODE, code);
		values.put(FIELD_NAME, name);
		values.put(FIELD_CURRENT_CW, currentCw);
		values.put(FIELD_PREVIOUS_CW, previousCw);
		values.put(FIELD_CBJ, cbj);
		values.put(FIELD_TIME, time);

		sdb = this.getWritableDatabase();
		// Always inserts, so saving the same record twice gives two rows; deleteHistoryList
		// removes every row matching its four keys.
		sdb.insert(TABLE_HISTORY_RECORD, null, values);
		sdb.close();
	}

	/**
	 * 获取已经设置的风控信息
	 * 
	 * @param userName
	 * @param settingId
	 * @return
	 */
	public ArrayList<StockPosition> getSettingList(String userName,
			String settingId) {
		// Returns one StockPosition per matching row, in the order SQLite yields them since no
		// ordering is given; no match gives an empty list, never null.
		sdb = this.getReadableDatabase();

		Cursor cursor = sdb.query(TABLE_SETTING, new String[] { FIELD_CODE,

		FIELD_NAME, FIELD_CBJ, FIELD_CW, FIELD_COUNT, FIELD_ZXJ },

		FIELD_ACCOUNT_ID + " = ? and " + FIELD_SETTING_ID + " = ?",

		new String[] { userName, settingId }, null,

		null, null);
		if (cursor != null) {
			ArrayList<StockPosition> stockPositionList = new ArrayList<StockPosition>();
			cursor.moveToFirst();

			// The count check guards the do-while so an empty cursor is never read.
			if (cursor.getCount() > 0) {

				do {

					String code = cursor.getString(cursor
							.getColumnIndex(FIELD_CODE));

					String name = cursor.getString(cursor
							.getColumnIndex(FIELD_NAME));

					String cbj = cursor.getString(cursor
							.getColumnIndex(FIELD_CBJ));

					String cw = cursor.getString(cursor.getColumnIndex(FIELD_CW));

					String count = cursor.getString(cursor
							.getColumnIndex(FIELD_COUNT));

					String zxj = cursor.getString(cursor.getColumnIndex(FIELD_ZXJ));

					// The constructor takes name before code, the reverse of the selected column
					// order.
					stockPositionList.add(new StockPosition(name, code, cbj,
							cw, count, zxj));

				} while (cursor.moveToNext());

				sdb.close();
				cursor.close();
				return stockPositionList;
			}
			sdb.close();
			cursor.close();
			return stockPositionList;
		}
		sdb.close();
		return new ArrayList<StockPosition>();
	}

	/**
	 * 获取风控信息历史记录
	 * 
	 * @param userName
	 * @param settingId
	 * @return
	 */
	public ArrayList<PortfolioEntry> getHistoryRecordList(String userName,
			String settingId) {
		// Returns one PortfolioEntry per history row for the account and setting id; an empty
		// match yields an empty list.
		sdb = this.getReadableDatabase();

		Cursor cursor = sdb.query(TABLE_HISTORY_RECORD, new String[] {

		FIELD_CODE, FIELD_NAME, FIELD_TIME, FIELD_PREVIOUS_CW,
				FIELD_CURRENT_CW, FIELD_CBJ },

		FIELD_ACCOUNT_ID + " = ? and " + FIELD_SETTING_ID + " = ?",

		new String[] { userName, settingId }, null,

		null, null);

		if (cursor != null) {

			ArrayList<PortfolioEntry> historyRecordList = new ArrayList<PortfolioEntry>();
			cursor.moveToFirst();
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					String code = cursor.getString(cursor
							.getColumnIndex(FIELD_CODE));

					String name = cursor.getString(cursor
							.getColumnIndex(FIELD_NAME));

					String time = cursor.getString(cursor
							.getColumnIndex(FIELD_TIME));

					String cbj = cursor.getString(cursor
							.getColumnIndex(FIELD_CBJ));

					String previousCw = cursor.getString(cursor
							.getColumnIndex(FIELD_PREVIOUS_CW));

					String currentCw = cursor.getString(cursor
							.getColumnIndex(FIELD_CURRENT_CW));

					// Arguments pass currentCw before previousCw, the reverse of the selected
					// column order.
					historyRecordList.add(new PortfolioEntry(code, name, time,
							currentCw, previousCw, cbj));

				} while (cursor.moveToNext());

				sdb.close();
				cursor.close();
				return historyRecordList;
			}

			sdb.close();
			cursor.close();
			return historyRecordList;
		}
		sdb.close();
		return new ArrayList<PortfolioEntry>();
	}

	/**
	 * 获取风控tip
	 * 
	 * @param userName
	 * @param settingId
	 * @return
	 */
	public ArrayList<PortfolioPair> getSettingTipList(String userName,
			String settingId) {

		// Filters on setting id too, although insertTip matches existing tips by account and time
		// alone.
		sdb = this.getReadableDatabase();

		Cursor cursor = sdb.query(TABLE_TIP, new String[] { FIELD_SETTING_TIP,

		FIELD_SETTING_TIME },

		FIELD_ACCOUNT_ID + " = ? and " + FIELD_SETTING_ID + " = ?",

		new String[] { userName, settingId }, null, null, null);

		if (cursor != null) {
			ArrayList<PortfolioPair> tipList = new ArrayList<PortfolioPair>();
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {

					String tip = cursor.getString(cursor
							.getColumnIndex(FIELD_SETTING_TIP));

					String time = cursor.getString(cursor
							.getColumnIndex(FIELD_SETTING_TIME));

					tipList.add(new PortfolioPair(tip, time));

				} while (cursor.moveToNext());

				sdb.close();
				cursor.close();
				return tipList;

			}

			sdb.close();
			cursor.close();
			return tipList;
		}
		sdb.close();
		return new ArrayList<PortfolioPair>();
	}

	/**
	 * 删除已经设置的风控信息
	 * 
	 * @param userName
	 * @param settingId
	 * @param stockCode
	 */
	public void deleteSetting(String userName, String settingId,
			String stockCode) {
		// Removes one stock's setting for the account and setting id; its history rows and tips
		// are kept.
		sdb = this.getWritableDatabase();

		sdb.delete(TABLE_SETTING, FIELD_ACCOUNT_ID + " = ? "
				+ " and " + FIELD_CODE + " = ? " + " and " + FIELD_SETTING_ID
				+ " = ?", new String[] { userName, stockCode, settingId });
		sdb.close();
	}

	/**
	 * 删除风控信息历史记录
	 * 
	 * @param userName
	 * @param settingId
	 * @param stockCode
	 * @param time
	 */
	public void deleteHistoryList(String userName, String settingId,
			String stockCode, String time) {
		// The time must equal the stored text exactly for a row to be removed.
		sdb = this.getWritableDatabase();
		sdb.delete(TABLE_HISTORY_RECORD, FIELD_ACCOUNT_ID + " = ? "
				+ " and " + FIELD_CODE + " = ? " + " and " + FIELD_SETTING_ID
				+ " = ? " + " and " + FIELD_TIME + " = ?", new String[] {
				userName, stockCode, settingId, time });
		sdb.close();

	}
}
