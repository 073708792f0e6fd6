/*
 * Key/value store over the two-column "config" table in the shared finance database, built on
 * FinanceDB's insert, update and query helpers. updateConfig writes a row, first probing with
 * hasConfigKey to choose between insert and update. getConfig reads back the first matching value
 * through DbParamsConverter.deCryptParam. updateConfig is synchronized, so the probe and the write
 * of one call cannot interleave with another updateConfig call on the same instance.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pingan.core.happy.log.PALog;

import java.util.HashMap;

/**
 * 配置表DAO
 */
public class FinanceConfigDao extends FinanceDB {

	private final static String TAG = FinanceConfigDao.class.getSimpleName();

	/**
	 * Names and SQL types are paired by index, and both arrays go to the base constructor together
	 * with the table name "config".
	 */
	public static final String[] FIELD_NAMES = new String[] {
			ConfigColumns.CONFIG_KEY, ConfigColumns.CONFIG_VALUE };
	public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT" };

	public static final class ConfigColumns implements BaseColumns {
		public static final String CONFIG_KEY = "config_key";
		public static final String CONFIG_VALUE = "config_value";
	}

	public static class ConfigKey {
		public static final String LAST_MID = "last_mid";
		public static final String FIRST_LAUNCH = "first_launch";
		public static final String APP_VERSION = "app_version";
		public static final String TESTPATH_SETTING = "testpath_setting";
	}

	public FinanceConfigDao(Context context, Handler handler) {
		super(context, "config", FIELD_NAMES, FIELD_TYPES, handler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	public synchronized boolean updateConfig(String key, String value) {
		// A null or empty key is rejected before any database access, and the call returns false.
		if (TextUtils.isEmpty(key)) {
			PALog.w(TAG, "updateConfig key is null");
			return false;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(ConfigColumns.CONFIG_KEY, key);
		params.put(ConfigColumns.CONFIG_VALUE, value);
		int ret = 0;
		// Insert when no row has this key, otherwise update, passing CONFIG_KEY alongside the
		// value map.
		if (!hasConfigKey(key)) {
			// insert returns a long that is cast to int here, and success for either branch is
			// judged only by ret > 0.
			ret = (int) insert(params);
		} else {
			ret = update(params, new String[] { ConfigColumns.CONFIG_KEY });
		}

		return ret > 0;
	}

	private boolean hasConfigKey(String key) {
		boolean hasRec = false;
		String querySql = "select 1 from config where " + ConfigColumns.CONFIG_KEY + " =? ";
		String[] selectionArgs = { key };
		Cursor cursor = query(querySql, selectionArgs);
		// A null cursor counts as "no row", which sends updateConfig down the insert branch.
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

	public String getConfig(String key) {
		String value = null;
		String querySql = "select " + ConfigColumns.CONFIG_VALUE + " from config where " + ConfigColumns.CONFIG_KEY
				+ " =? ";
		String[] selectionArgs = { key };
		Cursor cursor = query(querySql, selectionArgs);
		if (cursor == null) {
			return null;
		}
		// Only the first matching row is read: the break makes the loop run at most once. An empty
		// result leaves value null.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			value = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ConfigColumns.CONFIG_VALUE)));
			break;
		}
		if (null != cursor) {
			cursor.close();
			cursor = null;
		}
		return value;
	}
}
