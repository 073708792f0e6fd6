/*
 * DAO for the "module" table, whose five text columns are the ones named in ModuleColumns.
 * getModule looks up one row by m_id, and readCursor maps that row to a ModuleInfo. Along the way,
 * every column passes through DbParamsConverter.deCryptParam and the type string is turned into a
 * ModuleInfo.ModuleType constant. hasConfigKey probes for a row by m_id in the same way as the
 * config DAO.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.pingan.core.happy.entity.ModuleInfo;

/**
 * 模块DAO
 */
public class ModuleDao extends FinanceDB {

	private final static String TAG = ModuleDao.class.getSimpleName();

	
	/**
	 * The order must match FIELD_TYPES element by element. Both arrays go to the base constructor
	 * with the table name "module".
	 */
	public static final String[] FIELD_NAMES = new String[] {
		ModuleColumns.MID, 
		ModuleColumns.NAME, 
		ModuleColumns.VERSION, 
		ModuleColumns.DOWNLOADURL, 
		ModuleColumns.TYPE
	};
	public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};
	
	public static final class ModuleColumns implements BaseColumns {
		public static final String MID = "m_id";
		public static final String NAME = "m_name";
		public static final String VERSION = "m_version";
		public static final String DOWNLOADURL="m_downloadUrl";  
		public static final String TYPE="m_type";
	}
	
	public ModuleDao(Context context, Handler handler) {
		super(context, "module", FIELD_NAMES, FIELD_TYPES, handler);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Returns true when at least one row has this m_id, and a null cursor counts as no row. The
	 * cursor is closed before returning.
	 */
	private boolean hasConfigKey(String key) {
		boolean hasRec = false;
		String querySql = "select 1 from module where " + ModuleColumns.MID + " =? ";
		String[] selectionArgs = { key };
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
	
	public ModuleInfo getModule(String mid) {
		String querySql = "select * from module where " + ModuleColumns.MID + " =? ";
		String[] selectionArgs = { mid };
		Cursor cursor = query(querySql, selectionArgs);
		if (cursor == null) {
			return null;
		}
		ModuleInfo module = null;
		// Only the first matching row is mapped, because of the break. An empty result, like a
		// null cursor, gives null.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			module = readCursor(cursor);
			break;
		}
		if (null != cursor) {
			cursor.close();
			cursor = null;
		}
		return module;
	}

	private ModuleInfo readCursor(Cursor cursor) {
		ModuleInfo module = new ModuleInfo();
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
		// select * query must return all five named columns.
		String _mid = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.MID));
		String _name = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.NAME));
		String _version = cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.VERSION));
		String _downloadUrl=cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.DOWNLOADURL));
		String _type=cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.TYPE));
		

		_mid=DbParamsConverter.deCryptParam(_mid);
		_name=DbParamsConverter.deCryptParam(_name);
		_version=DbParamsConverter.deCryptParam(_version);
		_downloadUrl=DbParamsConverter.deCryptParam(_downloadUrl);
		_type=DbParamsConverter.deCryptParam(_type);
		
		module.setMid(_mid);
		module.setName(_name);
		module.setVersion(_version);
		module.setDownloadUrl(_downloadUrl);
		// valueOf needs the text to equal an enum constant's name exactly. Any other string throws
		// IllegalArgumentException, and null throws NullPointerException.
		module.setType(ModuleInfo.ModuleType.valueOf(_type));
		
		return module;
	}
}
