/*
 * Reads text and boolean values by key from a one-table SQLite key/value store in the FLAGDATABASE
 * file. A lazy singleton bound to the application context owns the helper. getBoolean parses what
 * getString returns, and getString opens the database, reads the first row whose setting_key
 * matches, then closes the database on every call.
 */
package com.android.dazhihui.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;

public class FlagDataBase {

	private static FlagDataBase instance = null;
	private Context context;
	private DatabaseHelper dbHelper;

	/**
	 * Built on first call from the application context, so the helper never holds an Activity; the
	 * second null check inside the lock stops two threads that both saw null from each building an
	 * instance.
	 */
	public static FlagDataBase getInstance() {
		if (instance == null) {
			synchronized (FlagDataBase.class) {
				if (instance == null) {
					instance = new FlagDataBase(DzhApplication
							.getAppInstance().getApplicationContext());
				}
			}
		}
		return instance;
	}

	private FlagDataBase(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns null instead of throwing when the file cannot be opened; getString checks for this
	 * and falls back to its default.
	 */
	public synchronized SQLiteDatabase openReadableDatabase() {
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * 以key值获取缓存
	 * 
	 * @param key
	 *            name
	 * @param defValue
	 *            默认值
	 * @return 缓存对应的值
	 */
	public boolean getBoolean(String key, boolean defValue) {
		boolean result = defValue;
		// A missing key returns this same text, which parses back to defValue; any stored text
		// other than "true" (case ignored) gives false, so "1" reads as false.
		String data = Boolean.toString(defValue);
		data = getString(key, data);
		try {
			result = Boolean.parseBoolean(data);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取设定值
	 * 
	 * @param key
	 *            设定的键
	 * @param defValue
	 *            未找到时返回的默认值
	 * @return 设定值
	 */
	public synchronized String getString(String key, String defValue) {
		// A null or empty key skips the database.
		if (TextUtils.isEmpty(key)) {
			return defValue;
		}
		String result = defValue;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openReadableDatabase();
			if (database != null) {
				database.beginTransaction();
				cursor = database.query("setting", null, "setting_key=?",
						new String[] { key }, null, null, null, null);
				// Only the first matching row counts if a key appears twice; on no match the early
				// return still runs finally, so cursor and database are closed.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndexOrThrow("setting_value");
					result = cursor.getString(index);
				} else {
					return defValue;
				}
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				try {
					database.endTransaction();
					database.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context) {
			super(context, "FLAGDATABASE", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE setting ("
					+ "_id integer primary key autoincrement,"
					+ "setting_key text,"
					+ "setting_value text"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
