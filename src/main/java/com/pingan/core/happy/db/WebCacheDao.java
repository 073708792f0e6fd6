/*
 * Defines the "webcache" table in the shared finance database as two text columns, a key and a
 * value. It adds a hasConfigKey probe that reports whether a row with a given key exists.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

/**
 * Webview native缓存表
 */
public class WebCacheDao extends FinanceDB {

	private final static String TAG = WebCacheDao.class.getSimpleName();
	/**
	 * The probe query uses TABLE_NAME, while the constructor passes the literal "webcache", so the
	 * two must stay equal.
	 */
	public static final String TABLE_NAME = "webcache";

	
	public static final String[] FIELD_NAMES = new String[] {
		WebCacheColumns.WEBCACHE_KEY, 
		WebCacheColumns.WEBCACHE_VALUE};
	public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT"};
	
	public static final class WebCacheColumns implements BaseColumns {
		public static final String WEBCACHE_KEY = "webcache_key";
		public static final String WEBCACHE_VALUE = "webcache_value";
	}
	
	public WebCacheDao(Context context, Handler handler) {
		super(context, "webcache", FIELD_NAMES, FIELD_TYPES, handler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	private boolean hasConfigKey(String key) {
		boolean hasRec = false;
		String querySql = "select 1 from "+ TABLE_NAME +" where " + WebCacheColumns.WEBCACHE_KEY + " =? ";
		String[] selectionArgs = { key };
		// select 1 only tests for existence: getCount() > 0 means at least one row has the key,
		// and a null cursor gives false.
		Cursor cursor = query(querySql, selectionArgs);
		if (cursor == null) {
			return false;
		}
		hasRec = cursor.getCount() > 0 ? true : false;
		if (null != cursor) {
			cursor.close();
			cursor = null;
		}
		return hasRec;
	}
}
