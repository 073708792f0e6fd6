/*
 * Stores the app's local data in one SQLite file through a single shared instance. The data covers
 * a key/value table (dzh_table) with typed put and get methods, read marks per news type,
 * self_stock rows, five push-message tables, the offline_capital, offline_entrust and offline_drcj
 * tables, and table_window rows. Methods take a handle from the nested SQLiteOpenHelper and keep
 * it in the shared database field, and most also keep their query in the shared cursor field, so
 * each call expects no other call to be using those fields at the same moment. Several list
 * readers end with closeResources, which closes the cursor and the database only on the thread
 * that first called getInstance; most writers leave the handle open, and the helper reopens it if
 * it was closed. The push tables are trimmed by one row before each insert once they hold 100 rows
 * (push_template per message type), and read marks are trimmed to the newest 300 per type.
 */
package com.android.dazhihui.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.push.PushManager.ExtPushMessage;
import com.android.dazhihui.push.PushManager.LinkPushMessage;
import com.android.dazhihui.push.PushManager.PushAllMessage;
import com.android.dazhihui.push.PushManager.PushPublicMessage;
import com.android.dazhihui.push.PushManager.PushWarnMessage;
import com.android.dazhihui.ui.model.stock.PushMsgchangeVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalDrcjItem;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalEntrust;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

/**
 * The constructor is private, so the only way to get an instance is getInstance, which builds it
 * once with the application context.
 */
public class MarketDataBase {
	/**
	 * Built lazily on the first getInstance call and never reset, so the same object serves the
	 * whole process from then on.
	 */
	private static MarketDataBase instance;
	/**
	 * Holds the most recent handle any method obtained; each call overwrites it, and
	 * closeResources closes whichever handle was stored last.
	 */
	private SQLiteDatabase database;
	/**
	 * Built once in the constructor; every handle these methods open for themselves comes from it,
	 * directly or through getWritableDb and getReadableDb.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Shared cursor slot used by most queries here; after closing it, methods set it back to null
	 * so a later closeResources does not close it a second time.
	 */
	private Cursor cursor = null;
	private Context context = null;
	/**
	 * Thread that made the first getInstance call; getInstance and closeResources compare the
	 * current thread against it.
	 */
	private static Thread mainThread;
	
	/**
	 * Only builds the helper; SQLiteOpenHelper does not open or create the database file until the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	private MarketDataBase(Context context){
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot both build an instance.
	 * After creation the checks that follow only log: a call from another thread, or from a
	 * process whose name differs from the package name, still returns the same shared instance.
	 */
	public static synchronized MarketDataBase getInstance() {
		if (instance == null) {
			// Recorded before construction, so the thread of this very first call becomes the only
			// one on which closeResources actually closes anything.
			mainThread = Thread.currentThread();
			instance = new MarketDataBase(DzhApplication.getAppInstance().getApplicationContext());
		}

		if (mainThread != Thread.currentThread()) {
			Log.w("MarketDataBase", "Not in the main thread");
			DzhLog.debugLog("MarketDataBase---->Not in the main thread");
		}
		// The process name is looked up for the current pid on every call, not just the first, so
		// each call from a secondary process is logged.
		String processName = Functions.getProcessName(DzhApplication.getAppInstance().getApplicationContext(), android.os.Process.myPid());
		if(!DzhApplication.getAppInstance().getPackageName().equals(processName)){
			Log.d("MarketDataBase","不是UI主进程");
			DzhLog.debugLog("MarketDataBase---->不是UI主进程");
		}
		return instance;
	}

	/**
	 * 更新离线委托的子表记录(持仓表).
	 *
	 * @param capital
	 *            持仓数据.
	 */
	public void updateOfflineCapital(OfflineCapital capital) {
		// Rows are matched on quanshang_name plus code, and quanshang_name is left out of values
		// so the matching key is never rewritten. When no row matches, update changes nothing and
		// no row is added; insertOfflineCapital is the path that creates rows.
		database = getWritableDb();
		ContentValues values = new ContentValues();
		values.put("name", capital.getName());
		values.put("code", capital.getCode());
		values.put("cost", capital.getCost());
		values.put("amount", capital.getAmount());
		values.put("available_amount", capital.getAvailableAmount());
		values.put("type", capital.getType());
		values.put("profitorloss", capital.getProfitOrLoss());
		values.put("profitorloss_deviation", capital.getProfitOrLossDeviation());

		// The order of whereArgs follows the placeholders: quanshang_name first, then code.
		String[] whereArgs = {capital.getQuanshangName(), capital.getCode()};
		database.update("offline_capital", values, "quanshang_name = ? and code = ? ", whereArgs);
	}

	/**
	 * Reads self_stock rows of one self_type by column position: index 0 (self_stock_id) is
	 * skipped, indexes 1 to 12 feed the SelfStock constructor, and columns 7 (loan) and 12
	 * (ping_top) become booleans through != 0. Reordering the table's columns would therefore
	 * shift every argument.
	 */
	public Vector<SelfStock> getSelfStocks(String selfType) {
		database = getReadableDb();
		// Only self_type "0" is sorted, by ping_top ascending; other types come back in the
		// table's own order. Each row is then inserted at index 0, which reverses the result: rows
		// read with ping_top 0, 0, 1 end up as 1, 0, 0, so pinned rows come first.
		String orderBy = String.valueOf(0).equals(selfType) ? "ping_top ASC" : null;
		String[] selectionArgs = {selfType};
		Vector<SelfStock> list = new Vector<SelfStock>();
		try {
			cursor = database.query("self_stock", null, "self_type = ?", selectionArgs, null, null, orderBy, null);
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					SelfStock selfStock = new SelfStock(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
							cursor.getInt(7) != 0, cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(12) != 0);
					list.insertElementAt(selfStock, 0);
					mark = cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// A failure part way through leaves the rows already read in the list; the caller gets
			// a shorter list, not an exception.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// Closes the shared database too, but only when this runs on the thread recorded by
			// getInstance; on any other thread the handle stays open.
			closeResources();
		}
		return list;
	}

	/**
	 * Keeps push_all_table near 100 rows: it counts all rows first and, when the count is already
	 * 100 or more, deletes one row before inserting. With 100 rows stored this gives 100 - 1 + 1 =
	 * 100. The row removed is the first one the unordered query returns, found by column 0
	 * (all_id).
	 */
	public void insertPushAll(PushAllMessage message) {
		try {
			database = getWritableDb();
			// The full table is queried here only to get its row count and, if needed, the all_id
			// of its first row.
			cursor = database.query("push_all_table", null, null, null, null, null, null, null);
			if (cursor != null) {
				final int maxCount = 100;
				if (cursor.getCount() >= maxCount) {
					if (cursor.moveToFirst()) {
						// Column 0 is all_id; it is read as text and bound as the argument for
						// "all_id = ?".
						String[] agrs = {cursor.getString(0)};
						database.delete("push_all_table", "all_id = ?", agrs);
					}
				}
				// The cursor is closed here whether or not trimming happened.
				cursor.close();
				cursor = null;
			}
			ContentValues values = new ContentValues();
			// Key names must match the create statement character for character, including
			// all_mesage_type and all_mesage_son_type as spelled there.
			values.put("all_message_id", message.messageId);
			values.put("all_mesage_type", message.messageType);
			values.put("all_mesage_son_type", message.messageSonType);
			values.put("all_res", message.res);
			values.put("all_ct", message.ct);
			values.put("all_push_time", message.pushTime);
			values.put("all_des", message.des);
			values.put("all_exp", message.exp);
			database.insert("push_all_table", null, values);
		} catch (Exception e) {
			// Any failure, whether in trimming or inserting, is only printed, so the message may
			// be dropped without the caller knowing.
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by all_message_id, the message's own id, not by the all_id row key, so every stored
	 * row with that message id is removed.
	 */
	public void deletePushAll(int messageID) {
		database = getWritableDb();
		String[] agrs = {messageID + ""};
		database.delete("push_all_table", "all_message_id = ?", agrs);
	}

	/**
	 * Only a non-empty title and a non-empty Url are written, so fields missing from the change
	 * object keep their stored values. Callers need at least one of the two: with neither, values
	 * is empty and SQLiteDatabase.update throws IllegalArgumentException, which this method does
	 * not catch.
	 */
	public void updatePushAll(PushMsgchangeVo vo) {
		database = getWritableDb();
		String[] agrs = {vo.keys.msgid + ""};
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(vo.opers.title)) {
			values.put("all_des", vo.opers.title);
		}
		if (vo.opers.param != null && !TextUtils.isEmpty(vo.opers.param.Url)) {
			// The Url is wrapped in a one-key JSON object before storing; for a Url of abc the
			// stored text is {"Url":"abc"}.
			values.put("all_exp", "{\"Url\":\"" + vo.opers.param.Url + "\"}");
		}
		database.update("push_all_table", values, "all_message_id = ?", agrs);
	}

	/**
	 * Changes only all_push_time, on every row whose all_message_id equals the message's id.
	 */
	public void updatePushAllTime(PushAllMessage message) {
		database = getWritableDb();
		ContentValues values = new ContentValues();
		values.put("all_push_time", message.pushTime);
		String[] args = {String.valueOf(message.messageId)};
		database.update("push_all_table", values, "all_message_id = ?", args);
	}

	/**
	 * Lists push_all_table newest first by all_push_time. That column is TEXT, so the sort
	 * compares text: times with the same number of digits order numerically, which holds when they
	 * are all stored in the same unit.
	 */
	public List<PushAllMessage> getPushAllMessages() {
		List<PushAllMessage> list = new ArrayList<PushAllMessage>();
		try {
			database = getReadableDb();
			cursor = database.query("push_all_table", null, null, null, null, null, "all_push_time DESC");
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					PushAllMessage message = new PushAllMessage();
					// Column 0 (all_id) is skipped; indexes 1 to 8 follow the create statement
					// order, so new columns must be appended at the end to keep these indexes
					// valid.
					message.messageId = cursor.getLong(1);
					message.messageType = cursor.getInt(2);
					message.messageSonType = cursor.getInt(3);
					message.res = cursor.getString(4);
					message.ct = cursor.getString(5);
					try {
						// A row whose push time does not parse as a long is skipped here, while
						// the rows before and after it are still listed.
						message.pushTime = Long.parseLong(cursor.getString(6));
					} catch (Exception e) {
						e.printStackTrace();
						// The cursor must be advanced before continue; otherwise the loop would
						// test the same bad row again and never end.
						mark = cursor.moveToNext();
						continue;
					}
					message.des = cursor.getString(7);
					message.exp = cursor.getString(8);
					list.add(message);
					mark = cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			closeResources();
		}
		return list;
	}

	/**
	 * Same trimming as insertPushAll, applied to push_public_table and keyed on public_id in
	 * column 0; failures are only printed.
	 */
	public void insertPushPublic(PushPublicMessage message) {
		try {
			database = getWritableDb();
			cursor = database.query("push_public_table", null, null, null, null, null, null, null);
			if (cursor != null) {
				final int maxCount = 100;
				if (cursor.getCount() >= maxCount) {
					if (cursor.moveToFirst()) {
						String[] agrs = {cursor.getString(0)};
						database.delete("push_public_table", "public_id = ?", agrs);
					}
				}
				cursor.close();
				cursor = null;
			}
			ContentValues values = new ContentValues();
			values.put("public_message_id", message.messageId);
			values.put("public_name", message.name);
			values.put("public_code", message.code);
			values.put("public_type", message.type);
			values.put("public_param", message.param);
			// The column is named pubic_message in the create statement, so this key must stay
			// spelled that way.
			values.put("pubic_message", message.message);
			values.put("public_push_time", message.pushTime);
			database.insert("push_public_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存指标预警
	public void insertPushZhibiao(ExtPushMessage message){
		// Same 100-row trimming as the other push inserts, keyed on zhibiao_id; this method has no
		// try block, so a database exception reaches the caller.
		database = getWritableDb();
		cursor = database.query("push_zhibiao_table", null, null, null, null, null, null, null);
		if (cursor != null) {
			final int maxCount = 100;
			if (cursor.getCount() >= maxCount) {
				if (cursor.moveToFirst()) {
					String[] agrs = {cursor.getString(0)};
					database.delete("push_zhibiao_table", "zhibiao_id = ?", agrs);
				}
			}
			cursor.close();
			cursor = null;
		}
		ContentValues values = new ContentValues();
		values.put("zhibiao_message_id", message.messageId);
		values.put("zhibiao_name", message.name);
		values.put("zhibiao_code", message.code);
		values.put("zhibiao_type", message.type);
		values.put("zhibiao_param", message.param);
		values.put("zhibiao_message", message.message);
		values.put("zhibiao_push_time", message.pushTime);
		database.insert("push_zhibiao_table", null, values);
	}

	/**
	 * Deletes every row whose public_message_id equals the given id.
	 */
	public void deletePushPublic(int messageID) {
		database = getWritableDb();
		String[] agrs = {messageID + ""};
		database.delete("push_public_table", "public_message_id = ?", agrs);
	}

	/**
	 * Same selective update as updatePushAll, except that the Url is stored bare in public_param
	 * rather than wrapped in JSON; with neither title nor Url, update gets empty values and
	 * throws.
	 */
	public void updatePushPublic(PushMsgchangeVo vo) {
		database = getWritableDb();
		String[] agrs = {vo.keys.msgid + ""};
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(vo.opers.title)) {
			values.put("pubic_message", vo.opers.title);
		}
		if (vo.opers.param != null && !TextUtils.isEmpty(vo.opers.param.Url)) {
			values.put("public_param", vo.opers.param.Url);
		}
		database.update("push_public_table", values, "public_message_id = ?", agrs);
	}

	/**
	 * The handle is opened outside the try, so a failure to open reaches the caller. Unlike
	 * getPushAllMessages, a push time that fails to parse is caught by the outer catch and ends
	 * the listing; the rows before it are still returned.
	 */
	public List<PushPublicMessage> getPushPublicMessages() {
		database = getReadableDb();
		List<PushPublicMessage> list = new ArrayList<PushPublicMessage>();
		try {
			cursor = database.query("push_public_table", null, null, null, null, null, "public_push_time DESC");
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					PushPublicMessage message = new PushPublicMessage();
					message.messageId = cursor.getLong(1);
					message.name = cursor.getString(2);
					message.code = cursor.getString(3);
					// public_type is read as an int and narrowed to byte, so values outside -128
					// to 127 wrap; 200, for example, becomes -56.
					message.type = (byte) cursor.getInt(4);
					message.param = cursor.getString(5);
					message.message = cursor.getString(6);
					message.pushTime = Long.parseLong(cursor.getString(7));
					list.add(message);
					mark = cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			closeResources();
		}
		return list;
	}

	/**
	 * Lists one zhibiao_type, newest first. The int is bound as text, and SQLite applies the
	 * INTEGER column's affinity in the comparison, so "3" matches rows stored as 3.
	 */
	public List<PushManager.ExtPushMessage> getPushZhibiaoMessages(int type) {
		database = getReadableDb();
		List<PushManager.ExtPushMessage> list = new ArrayList<PushManager.ExtPushMessage>();
		try {
			cursor = database.query("push_zhibiao_table", null, "zhibiao_type = ?", new String[]{String.valueOf(type)}, null, null, "zhibiao_push_time DESC");
			if(cursor!=null){
				boolean mark = cursor.moveToFirst();
				while (mark) {
					PushManager.ExtPushMessage message = new PushManager.ExtPushMessage();
					message.messageId = cursor.getLong(1);
					message.name = cursor.getString(2);
					message.code = cursor.getString(3);
					message.type = (byte) cursor.getInt(4);
					message.param = cursor.getString(5);
					message.message = cursor.getString(6);
					message.pushTime = Long.parseLong(cursor.getString(7));
					list.add(message);
					mark = cursor.moveToNext();
				}
			}
		} catch (Exception e){
			// a malformed row ends the listing; the rows read so far are returned
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			closeResources();
		}
		return list;
	}

	/**
	 * Trims push_warn_table by one row (column 0, warn_id) once it holds 100 or more, then
	 * inserts; on failure the catch below also releases the cursor.
	 */
	public void insertPushWarn(PushWarnMessage message) {
		try {
			database = getWritableDb();
			cursor = database.query("push_warn_table", null, null, null, null, null, null);
			if (cursor != null) {
				final int maxCount = 100;
				if (cursor.getCount() >= maxCount) {
					if (cursor.moveToFirst()) {
						String[] agrs = {cursor.getString(0)};
						database.delete("push_warn_table", "warn_id = ?", agrs);
					}
				}
				cursor.close();
				cursor = null;
			}
			ContentValues values = new ContentValues();
			values.put("warn_message_id", message.messageId);
			values.put("warn_name", message.name);
			values.put("warn_code", message.code);
			values.put("warn_message", message.message);
			values.put("warn_time", message.time);
			database.insert("push_warn_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the cursor is closed here if it is still open.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Lists push_warn_table newest first by the TEXT column warn_time; a time that fails to parse
	 * ends the listing through the catch.
	 */
	public List<PushWarnMessage> getPushWarnMessages() {
		database = getReadableDb();
		List<PushWarnMessage> list = new ArrayList<PushWarnMessage>();
		try {
			cursor = database.query("push_warn_table", null, null, null, null, null, "warn_time DESC");
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					PushWarnMessage message = new PushWarnMessage();
					message.messageId = cursor.getLong(1);
					message.name = cursor.getString(2);
					message.code = cursor.getString(3);
					message.message = cursor.getString(4);
					message.time = Long.parseLong(cursor.getString(5));
					list.add(message);
					mark = cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			closeResources();
		}
		return list;
	}

	/**
	 * The 100-row cap is counted per template_message_type: only rows of the incoming type are
	 * counted and trimmed. With 100 rows of type 2 and 5 rows of type 3, inserting a type 3
	 * message deletes nothing, while inserting another type 2 message first removes one type 2
	 * row.
	 */
	public void insertPushTemplate(LinkPushMessage message) {
		database = getWritableDb();
		cursor = database.query("push_template_table", null, "template_message_type = ?", new String[]{String.valueOf(message.messageType)}, null, null, null);
		if (cursor != null) {
			final int maxCount = 100;
			if (cursor.getCount() >= maxCount) {
				if (cursor.moveToFirst()) {
					String[] agrs = {cursor.getString(0)};
					database.delete("push_template_table", "template_id = ?", agrs);
				}
			}
			cursor.close();
			cursor = null;
		}
		ContentValues values = new ContentValues();
		values.put("template_message_id", message.messageId);
		values.put("template_redirect", message.redirect);
		values.put("template_type", message.type);
		values.put("template_url", message.url);
		values.put("template_code", message.code);
		values.put("template_message", message.message);
		values.put("template_message_type", message.messageType);
		values.put("template_time", message.time);
		database.insert("push_template_table", null, values);
	}

	/**
	 * 更新推送时间
	 * @param message 模板数据
	 */
	public void updatePushTemplateTime(LinkPushMessage message) {
		// Matches on both message type and message id, so a message id shared by two types updates
		// only the row of the given type.
		database = getWritableDb();
		String[] whereArgs = {String.valueOf(message.messageType), String.valueOf(message.messageId)};
		ContentValues values = new ContentValues();
		values.put("template_time", message.time);
		database.update("push_template_table", values, "template_message_type = ? and template_message_id = ?", whereArgs);
	}

	/**
	 * Lists one template_message_type, newest first by template_time; columns 1 to 8 map in
	 * create-statement order, and a time that fails to parse ends the listing.
	 */
	public List<LinkPushMessage> getPushTemplateMessages(int messageType) {
		database = getReadableDb();
		List<LinkPushMessage> list = new ArrayList<LinkPushMessage>();
		String[] whereArgs = {String.valueOf(messageType)};
		try {
			cursor = database.query("push_template_table", null, "template_message_type = ?", whereArgs, null, null, "template_time DESC");
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					LinkPushMessage message = new LinkPushMessage();
					message.messageId = cursor.getLong(1);
					message.redirect = cursor.getString(2);
					message.type = cursor.getInt(3);
					message.url = cursor.getString(4);
					message.code = cursor.getString(5);
					message.message = cursor.getString(6);
					message.messageType = cursor.getInt(7);
					message.time = Long.parseLong(cursor.getString(8));
					list.add(message);
					mark = cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			closeResources();
		}
		return list;
	}

	/**
	 * Clean expired read_marks.
	 */

	public void cleanExpiredReadMarks(SQLiteDatabase db, int type) {
		// Works on the handle the caller passes in and stores it in the shared database field
		// without closing it. The cursor is used only for its row count and is closed before any
		// delete runs.
		database = db;
		cursor = database.query("read_marks", null, "news_type =?", new String[]{String.valueOf(type)}, null, null, null);
		if (cursor != null) {
			int length = cursor.getCount();
			cursor.close();
			cursor = null;
			// only the newest 300 records of a type are kept
			if (length > 300) {
				Functions.Log(">>> cleanExpiredRecord");
				// type is an int, so it goes into the SQL as a plain number. The subquery picks
				// the _id values of the 300 rows of that type with the largest time; every other
				// row of the type is deleted. With 305 rows, the 5 oldest go.
				String sql = "DELETE FROM read_marks WHERE news_type = " + type + " and _id NOT IN  (SELECT _id FROM read_marks where news_type = " + type;
				sql += " ORDER BY time DESC LIMIT 300)";
				database.execSQL(sql);
			} else {
				// When nothing is trimmed, only the current count for the type is logged.
				Functions.Log(">>> RmsAdapter type " + type + " items number: " + length);
			}
		}
	}

	/**
	 * Check if an item has been marked READ
	 *
	 * @return true if item is marked READ, false for unread
	 */
	public boolean isMarkedRead(int newsType, String strUrl) {
		// Uses a local cursor, not the shared field, and leaves the database open. A row counts
		// only when both news_type and item_id match; any exception yields false, which reads as
		// unread.
		boolean result = false;
		Cursor cursor = null;
		try {
			String[] whereArgs = new String[2];
			whereArgs[0] = String.valueOf(newsType);
			whereArgs[1] = strUrl;
			database = dbHelper.getReadableDatabase();
			cursor = database.query("read_marks", null, "news_type = ? and item_id = ?", whereArgs, null, null, null, null);
			if (cursor != null) {
				// The row count alone decides the result; the move to the first row is not used
				// for anything else.
				cursor.moveToFirst();
				result = (cursor.getCount() > 0);
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes a read mark as update-then-insert. The update matches on item_id alone, so an
	 * existing mark for the same item under another type is moved to newsType and given the new
	 * time rather than duplicated. Trimming then runs on the same handle, and the handle is closed
	 * afterwards.
	 */
	public void markRead(int newsType, String strUrl, int time) {
		try {

			ContentValues values = new ContentValues();
			values.put("news_type", newsType);
			values.put("item_id", strUrl);
			values.put("time", time);
			database = dbHelper.getWritableDatabase();
			int update = database.update("read_marks", values, "item_id=?", new String[]{strUrl});
			if (update == 0) {
				// Insert into database
				database.insert("read_marks", null, values);
			}
			cleanExpiredReadMarks(database, newsType);
			// Closes the handle directly, without the thread check that closeResources makes.
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one key by update-then-insert, so a key written only through these put methods keeps
	 * a single row. The data column is declared NOT NULL, so a null value makes the write fail;
	 * the exception is printed here and nothing is stored.
	 */
	public void putBytes(String key, byte[] value) {
		try {
			ContentValues v = new ContentValues();
			database = dbHelper.getWritableDatabase();
			String[] args = {key};
			v.put("key", key);
			v.put("data", value);
			int update = database.update("dzh_table", v, "key = ?", args); // 返回值为更新的行数，0 表示没有更新到记录。
			if (update == 0) {
				database.insert("dzh_table", null, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same update-then-insert as putBytes; data has text affinity, so an int is stored as its
	 * text, 5 as "5", and getString returns that text.
	 */
	public void putInt(String key, int value) {
		try {
			ContentValues v = new ContentValues();
			database = dbHelper.getWritableDatabase();
			String[] args = {key};
			v.put("key", key);
			v.put("data", value);
			int update = database.update("dzh_table", v, "key = ?", args);
			if (update == 0) {
				database.insert("dzh_table", null, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the write failed, so this log line shows the value that was meant to be
		// stored, not proof that it was stored.
		if ("dzh_look_face".equals(key)) {
			DzhLog.debugLog("UserDataStorageManager---->setLookFace() put value = " + value);
		}
	}

	/**
	 * Same update-then-insert for a long; getLong reads it back and returns 0 when the key is
	 * missing.
	 */
	public void putLong(String key, long value) {
		try {
			ContentValues v = new ContentValues();
			database = dbHelper.getWritableDatabase();
			String[] args = {key};
			v.put("key", key);
			v.put("data", value);
			int update = database.update("dzh_table", v, "key = ?", args);
			if (update == 0) {
				database.insert("dzh_table", null, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same update-then-insert for text; a null value fails the NOT NULL constraint, and the
	 * failure is only printed.
	 */
	public void putString(String key, String value) {
		try {
			ContentValues v = new ContentValues();
			database = dbHelper.getWritableDatabase();
			String[] args = {key};
			v.put("key", key);
			v.put("data", value);
			int update = database.update("dzh_table", v, "key = ?", args);
			if (update == 0) {
				database.insert("dzh_table", null, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the array as one string: items are joined with '|' and the last one is followed by
	 * '$', so {"a","bc"} becomes "a|bc$" and an empty array becomes "". Items must not contain '|'
	 * or '$', because getStringArray splits on exactly those characters.
	 */
	public void putStringArray(String key, String[] value) {
		try {
			ContentValues v = new ContentValues();
			database = dbHelper.getWritableDatabase();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < value.length; i++) {
				sb.append(value[i]);
				if (i == value.length - 1) {
					sb.append("$");
				} else {
					sb.append("|");
				}
			}
			String data = sb.toString();
			String[] args = {key};
			v.put("key", key);
			v.put("data", data);
			int update = database.update("dzh_table", v, "key = ?", args);
			if (update == 0) {
				database.insert("dzh_table", null, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the data text of the first row with this key, or null when the key is missing or the
	 * query fails.
	 */
	public String getString(String key) {
		String str = null;
		try {
			database = dbHelper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[]{"_id", "key", "data"}, "key = ?", new String[]{key}, null, null, null);
			int col = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				str = null;
			} else {
				str = cursor.getString(col);
			}
			return str;
		} catch (Exception e) {
			Functions.Log(e.toString());
			return str;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

	}

	/**
	 * Uses 0 as the default, so a stored 0 and a missing key cannot be told apart; getIntOrDefault
	 * lets callers choose another default.
	 */
	public int getInt(String key) {
		return getIntOrDefault(key, 0);
	}
	/**
	 * Returns def only when no row has the key. When a row exists, its data is converted by
	 * SQLite: stored text such as "12" gives 12, while text that is not numeric gives 0 rather
	 * than def.
	 */
	public int getIntOrDefault(String k, int def) {
		int value = def;
		try {
			database = dbHelper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[]{"_id", "key", "data"}, "key = ?", new String[]{k}, null, null, null);
			int col = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				if ("dzh_look_face".equals(k)) {
					DzhLog.debugLog("UserDataStorageManager---->setLookFace() get def value = " + def);
				}
				return def;
			}
			// If this read throws, value still holds def, which is what the method then returns.
			value = cursor.getInt(col);
			return value;
		} catch (Exception e) {
			Functions.Log(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// Reached only after an exception, because both paths through the try return early; the
		// value logged here is then the default.
		if ("dzh_look_face".equals(k)) {
			DzhLog.debugLog("UserDataStorageManager---->setLookFace() get value = " + value);
		}
		return value;
	}

	/**
	 * 加载key相对应的值
	 *
	 * @param keys  想要加载的key
	 * @param pairs 存放最终的结果，参数 不能为 Null
	 */
	public void loadValues(@NonNull List<String> keys, Map<String, String> pairs) {
		// Reads every row of dzh_table and keeps the ones whose key is in keys. A key with no row
		// is simply left out of pairs rather than put with null, and if a key had two rows, the
		// one read later overwrites the first.
		try {
			database = dbHelper.getReadableDatabase();
			// 这里，我们只取2列
			cursor = database.query("dzh_table", new String[]{"key", "data"}, null, null, null, null, null);
			int colKey = cursor.getColumnIndex("key");
			int colValue = cursor.getColumnIndex("data");
			String key;
			String value;
			// A fresh cursor sits before the first row, so the first moveToNext lands on row 0 and
			// no rows are skipped.
			while (cursor.moveToNext()) {
				key = cursor.getString(colKey);
				if (keys.contains(key)) {
					value = cursor.getString(colValue);
					pairs.put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * 应用批量更新
	 *
	 * @param updatePairs 执行update的键值对
	 * @param insertPairs 执行insert的键值对
	 */
	public void applyBatchUpdates(@NonNull Map<String, String> updatePairs, @NonNull Map<String, String> insertPairs) {
		// Update entries change only keys that already have a row; an update for an absent key
		// writes nothing. Insert entries are added without checking, so callers must place a key
		// there only when it has no row yet, or dzh_table ends up holding two rows for it.
		try {
			StringBuffer sqlSB = new StringBuffer();
			database = dbHelper.getWritableDatabase();

			Set<Entry<String, String>> entries = updatePairs.entrySet();
			Iterator<Entry<String, String>> iterator;

			Entry<String, String> entry;
			String value, key;

			// 开始update操作
			iterator = entries.iterator();
			while (iterator.hasNext()) {
				// The buffer is cleared for each entry so each statement is built from empty.
				if (sqlSB.length() > 0) {
					sqlSB.delete(0, sqlSB.length());
				}
				entry = iterator.next();
				value = entry.getValue();
				key = entry.getKey();

				sqlSB.append(" update ").append("dzh_table");
				sqlSB.append(" set ").append("data").append(" = ?");
				sqlSB.append(" where ").append("key").append(" = ?");

				// Bind values follow the placeholders: data first, then key.
				database.execSQL(sqlSB.toString(), new Object[]{value, key});

			}

			// 开始执行insert
			entries = insertPairs.entrySet();
			iterator = entries.iterator();
			while (iterator.hasNext()) {
				if (sqlSB.length() > 0) {
					sqlSB.delete(0, sqlSB.length());
				}
				entry = iterator.next();
				value = entry.getValue();
				key = entry.getKey();

				// Produces an insert into dzh_table for the key and data columns with two
				// placeholders; SQLite accepts the single-quoted 'key' as the column name in this
				// position.
				sqlSB.append(" insert into ").append("dzh_table").append(" ( '").append("key").append("' , ").append("data").append(" ) ");
				sqlSB.append(" values ( ? , ? )");

				try {
					// Each insert has its own catch, so one failing entry, such as a null value
					// hitting NOT NULL, does not stop the rest. A failing update, by contrast,
					// reaches the outer catch and skips every remaining update and all inserts.
					database.execSQL(sqlSB.toString(), new Object[]{key, value});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row's data as a long, or 0 when the key is missing or the read fails.
	 */
	public long getLong(String key) {
		long value = 0;
		try {
			database = dbHelper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[]{"_id", "key", "data"}, "key = ?", new String[]{key}, null, null, null);
			int col = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				return 0;
			}
			value = cursor.getLong(col);
		} catch (Exception e) {
			Functions.Log(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return value;
	}

	/**
	 * Returns the stored data as bytes, or null when the key is missing or the read fails.
	 */
	public byte[] getBytes(String key) {
		byte[] b = null;
		try {
			database = dbHelper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[]{"_id", "key", "data"}, "key = ?", new String[]{key}, null, null, null);
			int col = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				return null;
			}
			b = cursor.getBlob(col);
			return b;
		} catch (Exception e) {
			Functions.Log(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return b;
	}

	/**
	 * Decodes the format written by putStringArray: "a|bc$" gives {"a","bc"}, and "|$" gives {"",
	 * ""}. Anything after the first '$' is ignored. Stored text with no '$', including "", runs
	 * charAt past the end; that exception is caught and the method returns null.
	 */
	public String[] getStringArray(String key) {
		String[] array = null;
		try {
			database = dbHelper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[]{"_id", "key", "data"}, "key = ?", new String[]{key}, null, null, null);
			int col = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				return null;
			}
			String s = cursor.getString(col);
			Vector<String> v = new Vector<String>();
			StringBuffer sb = new StringBuffer();
			// items are separated by '|' and the list ends with '$'
			for (int i = 0; true; i++) {

				if (s.charAt(i) == '$') {
					v.addElement(sb.toString());
					sb = null;
					break;
				}

				else if (s.charAt(i) == '|') {
					v.addElement(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(s.charAt(i));

				}
			}
			array = new String[v.size()];
			v.toArray(array);
			return array;
		} catch (Exception e) {
			Functions.Log(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return array;
	}

	/**
	 * These overloads are chosen by the static type of the argument: put(k, 5) goes to putInt and
	 * put(k, 5L) to putLong.
	 */
	public void put(String key, int value) {
		putInt(key, value);
	}

	public void put(String key, long value) {
		putLong(key, value);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void put(String key, byte[] value) {
		putBytes(key, value);
	}

	/** 布尔值按1和0保存 */
	public void put(String key, boolean value) {
		putInt(key, value ? 1 : 0);
	}

	/**
	 * Same as getIntOrDefault: def is returned only when no row exists for the key.
	 */
	public int getInt(String key, int def) {
		return getIntOrDefault(key, def);
	}

	/**
	 * Removes every row with this key, including any duplicate rows left by applyBatchUpdates
	 * inserts.
	 */
	public void remove(String key) {
		deleteValue(key);
	}

	/**
	 * Alias of isMarkedRead: true only when a read mark exists for both the type and the url.
	 */
	public boolean hasRecord(int newsType, String url) {
		return isMarkedRead(newsType, url);
	}

	/**
	 * addRecord and saveRecord both go through markRead, so both update an existing mark and also
	 * trim that news type to 300 rows.
	 */
	public void addRecord(int newsType, String url, int time) {
		markRead(newsType, url, time);
	}

	public void saveRecord(int newsType, String url, int time) {
		markRead(newsType, url, time);
	}

	/**
	 * Deletes by the capital's quanshang_name and code, so every row with that pair is removed.
	 */
	public void deleteOfflineCapitalRecord(OfflineCapital capital) {
		deleteOfflineCapital(capital.getQuanshangName(), capital.getCode());
	}

	/**
	 * Same thread rule as closeResources: called from any thread other than the recorded one, it
	 * only logs.
	 */
	public void close() {
		closeResources();
	}

	/**
	 * On the thread recorded by getInstance, closes the shared cursor and whichever database
	 * handle was stored last; on any other thread both stay open and only a warning is logged.
	 * After a close, the next call to getWritableDb or getReadableDb makes the helper open the
	 * file again.
	 */
	public void closeResources() {
		Thread cThread = Thread.currentThread();
		if (mainThread != cThread) {
			Log.w("mhw", "close database error");
			DzhLog.debugLog("MarketDataBase---->close database error");
		} else {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

	// 获取一个可写的数据库实例
	public SQLiteDatabase getWritableDb() {
		// Returns the helper's cached handle, reopening the file first if it was closed.
		return dbHelper.getWritableDatabase();
	}

	// 获取一个可读的数据库实例
	public SQLiteDatabase getReadableDb() {
		// SQLiteOpenHelper may return a writable handle here as well; it opens read-only only when
		// the file cannot be opened for writing.
		return dbHelper.getReadableDatabase();
	}

	/**
	 * 向离线委托的子表插入记录(持仓表).
	 *
	 * @param capital
	 *            持仓数据.
	 */
	public void insertOfflineCapital(OfflineCapital capital) {
		// Always adds a new row, even when a row with the same quanshang_name and code exists;
		// callers choose between this and updateOfflineCapital.
		database = getWritableDb();
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("quanshang_name", capital.getQuanshangName());
			values.put("name", capital.getName());
			values.put("code", capital.getCode());
			values.put("cost", capital.getCost());
			values.put("amount", capital.getAmount());
			values.put("available_amount", capital.getAvailableAmount());
			values.put("type", capital.getType());
			values.put("profitorloss", capital.getProfitOrLoss());
			values.put("profitorloss_deviation", capital.getProfitOrLossDeviation());
			database.insert("offline_capital", null, values);
		}
	}

	/**
	 * 删除离线委托的子表记录(持仓表).
	 *
	 * @param quanshangName
	 *            券商名称.
	 * @param code
	 *            持仓对应证券的代码.
	 */
	public void deleteOfflineCapital(String quanshangName, String code) {
		// Removes every offline_capital row matching both the quanshang_name and the code.
		database = getWritableDb();
		if (database != null) {
			String[] whereArgs = {quanshangName, code};
			database.delete("offline_capital", "quanshang_name = ? and code = ? ", whereArgs);
		}
	}

	/**
	 * 删除一个参数.
	 *
	 * @param key
	 */
	public void deleteValue(String key) {
		// Deletes every dzh_table row with the key; failures are only printed.
		try {
			database = getWritableDb();
			if (database != null) {
				String[] whereArgs = {key};
				database.delete("dzh_table", "key = ?", whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过券商删除离线委托的子表记录(持仓表).
	 *
	 * @param quanshangName
	 *            券商名称.
	 */
	public void deleteOfflineCapitalByBroker(String quanshangName) {
		// Removes all offline_capital rows for one quanshang_name, whatever their type or code.
		database = getWritableDb();
		if (database != null) {
			String[] whereArgs = {quanshangName};
			database.delete("offline_capital", "quanshang_name = ? ", whereArgs);
		}
	}

	/**
	 * 根据tab标签的类型删除离线委托的子表记录(持仓表).
	 *
	 * @param quanshangName
	 *            券商名称.
	 * @param type
	 *            tab标签的类型.
	 */
	public void deleteOfflineCapitalByType(String quanshangName, String type) {
		// type arrives as text and is compared with the INTEGER type column; SQLite applies the
		// column's affinity, so "1" matches rows stored as 1.
		database = getWritableDb();
		if (database != null) {
			String[] whereArgs = {quanshangName, type};
			database.delete("offline_capital", "quanshang_name  = ? and type = ?", whereArgs);
		}
	}

	/**
	 * 删除离线委托持仓的所有记录(持仓表).
	 *
	 * @return
	 */
	public long deleteAllOfflineCapitals() {
		// Returns whatever SQLiteDatabase.delete reports, or 0 when no handle was obtained.
		database = getWritableDb();
		if (database != null) {
			return database.delete("offline_capital", null, null);
		}
		return 0;
	}

	/**
	 * Maps columns by position: 0 (id) is skipped, 1 to 4 are read as strings (quanshang_name,
	 * name, code, cost), 5 to 7 as ints (amount, available_amount, type), and 8 and 9 as strings.
	 * add(0, ...) reverses the table order. There is no try block, so an exception propagates, and
	 * the cursor left in the field is closed by a later closeResources.
	 */
	public ArrayList<OfflineCapital> getOfflineCapitals() {
		database = getReadableDb();
		ArrayList<OfflineCapital> list = new ArrayList<OfflineCapital>();
		if (database != null) {
			cursor = database.query("offline_capital", null, null, null, null, null, null, null);
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					OfflineCapital offlineCapital = new OfflineCapital(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor
							.getInt(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9));
					list.add(0, offlineCapital);
					mark = cursor.moveToNext();
				}
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}


	/**
	 * 根据券商名称及类别获取离线委托持仓(持仓表).
	 *
	 * @param quanshangName
	 *            券商名称.
	 * @param type
	 *            tab标签的类型.
	 * @return
	 */
	public Vector<OfflineCapital> getOfflineCapitalsByBrokerAndType(String quanshangName, int type) {
		Vector<OfflineCapital> list = new Vector<OfflineCapital>();
		try {
			database = getReadableDb();
			if (database != null) {
				// The int type is turned into text by concatenation; the INTEGER column's affinity
				// makes "2" match rows stored as 2.
				String[] selectionArgs = {quanshangName, type + ""};
				cursor = database.query("offline_capital", null, "quanshang_name = ? and type = ?", selectionArgs, null, null, null);
				if (cursor != null) {
					boolean mark = cursor.moveToFirst();
					while (mark) {
						OfflineCapital offlineCapital = new OfflineCapital(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor
								.getInt(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9));
						// Inserting at index 0 reverses the table order, the same as in
						// getOfflineCapitals.
						list.insertElementAt(offlineCapital, 0);
						mark = cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * 根据券商名称获取离线委托持仓(持仓表).
	 *
	 * @param quanshangName
	 *            券商名称.
	 * @return
	 */
	public Vector<OfflineCapital> getOfflineCapitalsByBroker(String quanshangName) {
		Vector<OfflineCapital> list = new Vector<OfflineCapital>();
		try {
			database = getReadableDb();
			if (database != null) {
				// Same column mapping and reversal as getOfflineCapitals, limited to one
				// quanshang_name; failures return the rows read so far.
				cursor = database.query("offline_capital", null, "quanshang_name = ? ", new String[]{quanshangName}, null, null, null);
				if (cursor != null) {
					boolean mark = cursor.moveToFirst();
					while (mark) {
						OfflineCapital offlineCapital = new OfflineCapital(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor
								.getInt(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9));
						list.insertElementAt(offlineCapital, 0);
						mark = cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * 根据券商名称及名称获取离线委托持仓(持仓表).
	 *
	 * @param quanshangName
	 *            券商名称.
	 * @param code
	 *            证券代码.
	 * @return
	 */
	public OfflineCapital getOfflineCapital(String quanshangName, String code) {
		// Returns only the first row matching quanshang_name and code, or null when none matches
		// or the read fails.
		OfflineCapital offlineCapital = null;
		ContentValues values = new ContentValues();
		try {
			database = getReadableDb();
			if (database != null) {
				cursor = database.query("offline_capital", null, "quanshang_name = ? and code = ?", new String[]{quanshangName, code}, null, null, null);
				// A fresh cursor is before the first row, so this moveToNext lands on the first
				// match.
				if (cursor != null && cursor.moveToNext()) {
					offlineCapital = new OfflineCapital(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6),
							cursor.getInt(7), cursor.getString(8), cursor.getString(9));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return offlineCapital;
	}

	// 离线委托主表的操作

	/**
	 * 更新离线委托的主表记录.
	 *
	 * @param entrust
	 *            离线委托主表数据.
	 */
	public void updateOfflineEntrust(OfflineCapitalEntrust entrust) {
		// Matches on name. Getter names and column names differ (getStateTongbu to entrust_state,
		// getAvailableFunds to keyongzijin, getEntrustState to dangriyingkui_deviation, getRemark
		// to dangriyingkui_deviation_type). The readers pass columns 1 to 7 in table order to the
		// OfflineCapitalEntrust constructor, so this pairing and the one in insertOfflineEntrust
		// must stay in step with that constructor.
		database = getWritableDb();
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("name", entrust.getName());
			values.put("entrust_state", entrust.getStateTongbu());
			values.put("entrust_time", entrust.getTongbuTime());
			values.put("entrust_account", entrust.getAccount());
			values.put("keyongzijin", entrust.getAvailableFunds());
			values.put("dangriyingkui_deviation", entrust.getEntrustState());
			values.put("dangriyingkui_deviation_type", entrust.getRemark());
			String[] args = {entrust.getName()};
			database.update("offline_entrust", values, "name = ?", args);
		}
	}

	/**
	 * 向离线委托的主表插入记录.
	 *
	 * @param entrust
	 *            离线委托主表数据.
	 */
	public void insertOfflineEntrust(OfflineCapitalEntrust entrust) {
		// Adds a row without checking for an existing name; getOfflineEntrust returns the first
		// row for a name, whichever that is.
		database = getWritableDb();
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("name", entrust.getName());
			values.put("entrust_state", entrust.getStateTongbu());
			values.put("entrust_time", entrust.getTongbuTime());
			values.put("entrust_account", entrust.getAccount());
			values.put("keyongzijin", entrust.getAvailableFunds());
			values.put("dangriyingkui_deviation", entrust.getEntrustState());
			values.put("dangriyingkui_deviation_type", entrust.getRemark());
			database.insert("offline_entrust", null, values);
		}
	}

	/**
	 * 获得离线委托的主表所有最新记录.
	 *
	 * @return
	 */
	public ArrayList<OfflineCapitalEntrust> getOfflineEntrusts() {
		// Reads columns 1 to 7 as strings in table order and reverses the row order with add(0,
		// ...). The cursor is closed after the if, so the field is cleared even when no handle was
		// obtained.
		database = getReadableDb();
		ArrayList<OfflineCapitalEntrust> list = new ArrayList<OfflineCapitalEntrust>();
		if (database != null) {
			cursor = database.query("offline_entrust", null, null, null, null, null, null, null);
			if (cursor != null) {
				boolean mark = cursor.moveToFirst();
				while (mark) {
					OfflineCapitalEntrust offlineCapital = new OfflineCapitalEntrust(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor
							.getString(5), cursor.getString(6), cursor.getString(7));
					list.add(0, offlineCapital);
					mark = cursor.moveToNext();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return list;
	}

	/**
	 * 删除离线委托的主表所有记录.
	 */
	public long deleteAllOfflineEntrusts() {
		// Empties offline_entrust; the offline_capital and offline_drcj rows are left in place.
		database = getWritableDb();
		if (database != null) {
			return database.delete("offline_entrust", null, null);
		}
		return 0;
	}

	/**
	 * 获取离线委托的主表记录.
	 *
	 * @param quanshangName
	 *            券商名称.
	 */
	public OfflineCapitalEntrust getOfflineEntrust(String quanshangName) {
		// Returns the first row whose name equals quanshangName exactly, or null.
		OfflineCapitalEntrust entrust = null;
		try {
			database = getReadableDb();
			if (database != null) {
				cursor = database.query("offline_entrust", null, "name = ?", new String[]{quanshangName}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					entrust = new OfflineCapitalEntrust(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
							cursor.getString(7));
				}
			}
		} catch (Exception e) {
			// Closing here is harmless because it nulls the field, so the finally block finds
			// nothing left to close.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return entrust;
	}

	/**
	 * A prefix match: name "abc" becomes the pattern "abc%", which matches "abc" and "abcd".
	 * SQLite's LIKE ignores case for ASCII letters, and '%' or '_' inside name act as wildcards.
	 * Rows keep table order here, not the reversed order of getOfflineEntrusts.
	 */
	public List<OfflineCapitalEntrust> getOfflineEntrustsByName(String name) {
		List<OfflineCapitalEntrust> entrusts = new ArrayList<OfflineCapitalEntrust>();
		database = getReadableDb();
		if (database != null) {
			cursor = database.query("offline_entrust", null, "name like ?", new String[]{name + "%"}, null, null, null);
			// A fresh cursor is before the first row, so the first moveToNext reads row 0.
			while (cursor.moveToNext()) {
				OfflineCapitalEntrust entrust = new OfflineCapitalEntrust(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor
						.getString(6), cursor.getString(7));
				entrusts.add(entrust);
			}
			cursor.close();
			cursor = null;
		}
		return entrusts;
	}

	/**
	 * 删除离线委托的主表记录.
	 *
	 * @param quanshangName
	 *            券商名称.
	 */
	public void deleteOfflineEntrustByName(String quanshangName) {
		// Deletes only offline_entrust rows whose name equals quanshangName exactly.
		database = getWritableDb();
		if (database != null) {
			String[] whereArgs = {quanshangName};
			database.delete("offline_entrust", "name = ? ", whereArgs);
		}
	}

	// 下面的函数都是对离线委托的子表的操作（当日成交表）.

	/**
	 * 向离线委托的子表插入记录(当日成交表).
	 *
	 * @param item
	 *            当日成交数据.
	 */
	public void insertOfflineDeal(OfflineCapitalDrcjItem item) {
		// The name column receives the item's entrust name, which getOfflineDeals and
		// deleteOfflineDeals filter on.
		database = getWritableDb();
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("buy_or_sell", item.getBuyOrSell());
			values.put("name", item.getEntrustName());
			values.put("price", item.getPrice());
			values.put("amount", item.getAmount());
			values.put("code", item.getCode());
			database.insert("offline_drcj", null, values);
		}
	}

	/**
	 * 根据券商获得离线委托当日成交子表的所有记录.
	 *
	 * @return
	 */
	public ArrayList<OfflineCapitalDrcjItem> getOfflineDeals(String quanshangName) {
		// Reads columns 1 to 5 as strings (buy_or_sell, name, price, amount, code) in table order
		// and reverses the row order; exceptions are swallowed without printing, and the rows read
		// so far are returned.
		ArrayList<OfflineCapitalDrcjItem> list = new ArrayList<OfflineCapitalDrcjItem>();
		try {
			database = getReadableDb();
			if (database != null) {
				cursor = database.query("offline_drcj", null, "name = ?", new String[]{quanshangName}, null, null, null);
				if (cursor != null) {
					boolean mark = cursor.moveToFirst();
					while (mark) {
						OfflineCapitalDrcjItem offlineCapitalDrcjItem = new OfflineCapitalDrcjItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
								cursor.getString(5));
						list.add(0, offlineCapitalDrcjItem);
						mark = cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * 删除离线委托当日成交子表对应券商的记录.
	 *
	 * @param entrustName
	 *            离线委托表的券商名称.
	 */
	public void deleteOfflineDeals(String entrustName) {
		// Deletes every offline_drcj row whose name equals entrustName.
		database = getWritableDb();
		if (database != null) {
			String[] whereArgs = {entrustName};
			database.delete("offline_drcj", "name = ? ", whereArgs);
		}
	}

	/**
	 * Keeps one table_window row per key_type: it updates the row with that type and inserts only
	 * when no row changed. A null item is ignored. If getWritableDb throws, database still holds
	 * the handle an earlier call stored, and the null check below tests that one.
	 */
	public void saveWindowItem(ZhiBiaoItem item) {
		if (item == null) {
			return;
		}
		try {
			// 获取数据库对象
			database = getWritableDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (database != null) {
			ContentValues contentValues = new ContentValues();
			try {
				contentValues.put("key_stock", item.code);// 股票代码
				contentValues.put("key_showtime", item.showWindowTime);// 显示时间
				contentValues.put("key_id", item.id);// 指标标识
				int update = database.update("table_window", contentValues, "key_type = ? ", new String[]{item.type}); // 返回值为更新的行数，0 表示没有更新到记录。

				if (update == 0) {
					// key_type goes into the values only for the insert; the update already
					// matched on it, so it is not rewritten there.
					contentValues.put("key_type", item.type);// 指标类型
					database.insert("table_window", null, contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up columns by name, so it does not depend on column order; rows come back in table
	 * order. If the query fails, the list is empty, and a failure part way through returns the
	 * rows read so far.
	 */
	public List<ZhiBiaoItem> getWindowItems() {
		Cursor query = null;
		List<ZhiBiaoItem> list = new ArrayList<ZhiBiaoItem>();
		// 获取数据库
		try {
			database = getReadableDb();

			query = database.query("table_window", null, null, null, null, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (query != null) {
			int col_key_id = query.getColumnIndex("key_id");
			int col_key_type = query.getColumnIndex("key_type");
			int col_key_stock = query.getColumnIndex("key_stock");
			int col_key_showtime = query.getColumnIndex("key_showtime");
			try {
				while (query.moveToNext()) {
					ZhiBiaoItem item = new ZhiBiaoItem();
					item.code = query.getString(col_key_stock);
					item.type = query.getString(col_key_type);
					item.showWindowTime = query.getLong(col_key_showtime);
					item.id = query.getLong(col_key_id);
					list.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				query.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return list;

	}

	/**
	 * Owns the schema of the file named "DAZHIHUI" at version 7; the null factory gives the
	 * platform's default cursors.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, "DAZHIHUI", null, 7);
		}

		/**
		 * Runs when the file is new, and also from onDowngrade and the last branch of onUpgrade
		 * after dzh_table has been dropped. Only dzh_table is created without IF NOT EXISTS, which
		 * is why those callers drop it first; every other table is kept if it already exists.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			/**
			 * Database table for filling KV by KV
			 *
			 */
			db.execSQL("create table dzh_table " + "(_id integer primary key autoincrement, " + "key text not null, " + "data text not null" + ");");
			/**
			 * Database table for recording read marks for News and Announment
			 *
			 */
			db.execSQL("create table IF NOT EXISTS read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
			db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
			db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
					+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
			db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
					+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
			db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
					+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
			db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
					+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
			db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
					+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
			db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
					+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
			db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
			db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
					+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
			db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
					+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
			db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
			// table_window has no key column; saveWindowItem keeps a single row per key_type by
			// updating before it inserts.
			db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗

		}

		/**
		 * Drops only dzh_table before rebuilding, so every stored key/value entry is lost, while
		 * the other tables and their rows survive through IF NOT EXISTS.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS dzh_table");
			onCreate(db);
		}

		/**
		 * Chooses a branch by the exact pair of old and new versions, not step by step; each
		 * branch creates only the tables its old version lacks. A new version with no branch of
		 * its own drops dzh_table and reruns onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion == 7) {
				// The version 1 branch creates read_marks without IF NOT EXISTS, so it expects
				// that table to be absent; it would fail on a file that already has it.
				if(oldVersion == 1) {
					// In case of a version upgrade, create all the tables ever used.
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
					db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
							+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
					db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
					db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗
				} else if(oldVersion == 2) {
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
					db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
							+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
					db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
					db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗
				} else if(oldVersion == 3) {
					// 旧表 self_stock 缺少最后一列 ping_top，重建该表并将其补为 0.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					// The temp table is dropped only after the copy, so if any step before it
					// throws, the old rows still exist under the temp name.
					db.execSQL("DROP TABLE self_stock_temp");

					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
					db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
							+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
					db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
					db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗
				} else if(oldVersion == 4) {
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
					db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
							+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
					db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
					db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗
				} else if(oldVersion == 5) {
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
					db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
							+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
					db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
					db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗
				}else if(oldVersion == 6) {
					db.execSQL("create table IF NOT EXISTS push_zhibiao_table(zhibiao_id INTEGER PRIMARY KEY AUTOINCREMENT, zhibiao_message_id INTEGER NOT NULL,"
							+ "zhibiao_name TEXT,zhibiao_code TEXT,zhibiao_type INTEGER,zhibiao_param TEXT,zhibiao_message TEXT,zhibiao_push_time TEXT)");
					db.execSQL("create table if not exists table_message ( key_id integer primary key autoincrement, key_type text , key_subtype text ,key_stock text , key_time text ,key_price text ,key_title text ,key_direction text ,key_deltime text ,key_extra text ) ");
					db.execSQL("create table if not exists table_window( key_id integer , key_type text , key_stock text , key_showtime integer )"); // 用来控制指标浮窗
				}
			} else if(newVersion == 6) {
				if(oldVersion == 1) {
					// In case of a version upgrade, create all the tables ever used.
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
				} else if(oldVersion == 2) {
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
				} else if(oldVersion == 3) {
					// 旧表 self_stock 缺少最后一列 ping_top，重建该表并将其补为 0.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");

					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
				} else if(oldVersion == 4) {
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
				} else if(oldVersion == 5) {
					db.execSQL("create table IF NOT EXISTS push_all_table(all_id INTEGER PRIMARY KEY AUTOINCREMENT, all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,all_mesage_son_type INTEGER,all_res TEXT,all_ct TEXT,all_push_time TEXT,all_des TEXT,all_exp TEXT)");
				}
			} else if(newVersion == 5) {
				if(oldVersion == 1) {
					// In case of a version upgrade, create all the tables ever used.
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
				} else if(oldVersion == 2) {
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
				} else if(oldVersion == 3) {
					// 旧表 self_stock 缺少最后一列 ping_top，重建该表并将其补为 0.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");

					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
				} else if(oldVersion == 4) {
					db.execSQL("create table IF NOT EXISTS offline_capital(id INTEGER PRIMARY KEY AUTOINCREMENT, quanshang_name TEXT,"
							+ "name TEXT,code TEXT NOT NULL,cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "entrust_state TEXT,entrust_time TEXT, entrust_account TEXT ,"
							+ "keyongzijin TEXT ,dangriyingkui_deviation TEXT ," + "dangriyingkui_deviation_type TEXT )");
					db.execSQL("create table IF NOT EXISTS offline_drcj(id INTEGER PRIMARY KEY AUTOINCREMENT, buy_or_sell TEXT,name TEXT," + "price TEXT, amount TEXT ,code TEXT )");
				}
			} else if(newVersion == 4) {
				if(oldVersion == 1) {
					// In case of a version upgrade, create all the tables ever used.
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
				} else if(oldVersion == 2) {
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
				} else if(oldVersion == 3) {
					// 旧表 self_stock 缺少最后一列 ping_top，重建该表并将其补为 0.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");
				}
			} else if(newVersion == 3) {
				if(oldVersion == 1) {
					// In case of a version upgrade, create all the tables ever used.
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
				} else if(oldVersion == 2) {
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," + "code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,"
							+ "latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table(public_id INTEGER PRIMARY KEY AUTOINCREMENT, public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT,public_code TEXT,public_type INTEGER,public_param TEXT,pubic_message TEXT,public_push_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table(warn_id INTEGER PRIMARY KEY AUTOINCREMENT, warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,warn_code TEXT,warn_message TEXT,warn_time TEXT)");
					db.execSQL("create table IF NOT EXISTS push_template_table(template_id INTEGER PRIMARY KEY AUTOINCREMENT, template_message_id INTEGER,"
							+ "template_redirect TEXT,template_type TEXT,template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT)");
				}
			} else if(newVersion == 2) {
				if (oldVersion == 1) {

					// In case of a version upgrade, create all the tables ever used.
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery(_id INTEGER PRIMARY KEY AUTOINCREMENT, gametype INTEGER NOT NULL, playtype TEXT NOT NULL, number TEXT NOT NULL, amount INTEGER NOT NULL)");
				}
			}else {
				db.execSQL("DROP TABLE IF EXISTS dzh_table");
				onCreate(db);
			}
		}
	}

}
