/*
 * Base for DAOs that each keep one table in a SQLite file they may share. createSql builds that
 * table from the given column names and types plus an _id autoincrement key, and onCreate and
 * onUpgrade run it. database() runs it once more per instance, so a file first created by another
 * DAO still gets this table. Subclasses write through insert and update, which store every value
 * as text, and read through query; each of the three logs and returns a sentinel instead of
 * throwing.
 */
package com.pingan.core.happy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.pingan.core.happy.log.PALog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 单表 DAO 的基类：多个 DAO 共用一个数据库文件，每个 DAO 在首次使用时建自己的表
 * （_id 自增主键加给定的字段），升级时重建自己的表
 */
public class BaseDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "BaseDbHelper";

	protected final String tableName;
	/**
	 * Parallel to fieldTypes: entry i of each forms one column, so a fieldTypes shorter than
	 * fieldNames makes createSql throw an index error.
	 */
	private final String[] fieldNames;
	private final String[] fieldTypes;
	protected final Handler handler;
	/** 共用该数据库文件的各 DAO 类 */
	protected final Set<Class<?>> childrenClasses;
	/**
	 * Read and set only inside the synchronized database(), so the CREATE runs once per helper
	 * instance.
	 */
	private boolean tableChecked;

	public BaseDbHelper(Context context, String dbName, int version, Set<Class<?>> childrenClasses,
			String tableName, String[] fieldNames, String[] fieldTypes, Handler handler) {
		super(context, dbName, null, version);
		this.childrenClasses = childrenClasses;
		this.tableName = tableName;
		this.fieldNames = fieldNames;
		this.fieldTypes = fieldTypes;
		this.handler = handler;
	}

	private String createSql() {
		// Example: table "msg" with fields {"uid","body"} and types {"TEXT","TEXT"} gives CREATE
		// TABLE IF NOT EXISTS msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, body TEXT).
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < fieldNames.length; i++) {
			sb.append(", ").append(fieldNames[i]).append(' ').append(fieldTypes[i]);
		}
		return sb.append(')').toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only this helper's table is dropped and rebuilt, so its rows are lost on an upgrade,
		// while other tables in the same file are left alone here.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		db.execSQL(createSql());
	}

	private synchronized SQLiteDatabase database() {
		SQLiteDatabase db = getWritableDatabase();
		if (!tableChecked) {
			// 数据库文件可能由另一个 DAO 创建，此时本表尚未建立
			db.execSQL(createSql());
			tableChecked = true;
		}
		return db;
	}

	private static ContentValues toValues(HashMap<String, Object> params) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Each value is stored as its toString() text, so an Integer 3 becomes "3"; a null
			// value stays SQL NULL.
			values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		return values;
	}

	/** @return 新行的 id，失败时为 -1 */
	protected long insert(HashMap<String, Object> params) {
		try {
			return database().insert(tableName, null, toValues(params));
		} catch (Exception e) {
			PALog.e(TAG, "insert " + tableName + " 失败: " + e);
			return -1;
		}
	}

	/**
	 * 以 whereKeys 中各字段的值定位行，更新其余字段
	 *
	 * @return 更新的行数，失败时为 -1
	 */
	protected int update(HashMap<String, Object> params, String[] whereKeys) {
		try {
			// Example: whereKeys {"uid","type"} builds "uid =? AND type =?", with args read from
			// the same keys in params; those keys also stay in the values and are written back
			// unchanged. An empty whereKeys leaves the clause empty, which updates every row.
			StringBuilder where = new StringBuilder();
			String[] args = new String[whereKeys.length];
			for (int i = 0; i < whereKeys.length; i++) {
				if (i > 0) {
					where.append(" AND ");
				}
				where.append(whereKeys[i]).append(" =?");
				Object value = params.get(whereKeys[i]);
				args[i] = value == null ? null : value.toString();
			}
			return database().update(tableName, toValues(params), where.toString(), args);
		} catch (Exception e) {
			PALog.e(TAG, "update " + tableName + " 失败: " + e);
			return -1;
		}
	}

	/** @return 查询结果，失败时为 null */
	protected Cursor query(String sql, String[] selectionArgs) {
		try {
			// The caller owns the returned Cursor and must close it; sql runs as given and is not
			// limited to tableName.
			return database().rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			PALog.e(TAG, "query " + tableName + " 失败: " + e);
			return null;
		}
	}
}
