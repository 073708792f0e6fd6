/*
 * Persists a set of public static settings in one SQLite table, where each row holds one setting
 * as a little-endian blob whose first byte is its flag, and keeps a second table of dictionary
 * header rows. The singleton's constructor runs readAllData, which decodes each row into the
 * static field for its flag and records the row's _id in ids at the position marks gives that
 * flag. save(flag) serializes one field back in the same layout, inserting a row while its id is
 * -1 and updating it afterwards. Callers assign a static field and then call save with its flag.
 * Every method shares the sdb field, so close() acts on whichever connection was opened last.
 */
package com.android.dazhihui.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

public class DelegateDataBase extends SQLiteOpenHelper {
	/**
	 * Private so that getInstance is the only way to create it; the read runs here, so the static
	 * fields hold stored values as soon as the first instance exists.
	 */
	private DelegateDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		readAllData();
	}

	/**
	 * Reassigned by every read, write and dictionary method.
	 */
	private SQLiteDatabase sdb;
	/**
	 * Only readAllData sets this; close() closes it each time it runs.
	 */
	private Cursor cursor;
	/* 数据库相关信息start */
	private static final String DATABASE_NAME = "GTJA";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME = "gwm_table";
	/**
	 * The data column is declared text, but save stores a byte[] and readAllData reads it back
	 * with getBlob; SQLite keeps blob values as blobs under text affinity.
	 */
	private static final String DATABASE_CREATE = "create table if not exists "
			+ TABLE_NAME + " (_id integer primary key autoincrement, "
			+ "data text not null);";
	public static final String FIELD_id = "_id";
	public static final String FIELD_TEXT = "data";
	/* end */

	public static final String HK = "hk";//港股
	public static final String GOLD = "gold";//贵金属
	public static final String TRADE = "trade";//委托
	public static final String MARGIN = "margin";//融资融券
	public static final String STOCKOPTIONS = "stockoptions";//证券期权
	
	public static final String DICT_KEY = "dict_key";
	public static final String FUNC_ID = "func_id";
	public static final String HEAD_ID = "field_id";
	public static final String HEAD_NAME = "field_name";
	public static final String TRADE_FLAG = "trade_flag";
	public static final String TRADE_MODE = "trade_mode";

	/* 静态数据缓存start */
	/** 帐号 */
	public static String[] ACCOUNT = { "", "" };
	/**
	 * The flag under which MOBILE_ACCOUNT is stored; reset passes it to save.
	 */
	public static final int INDEX_MOBILE_PWD = 19;
	/** 采样周期 */
	public static int[] TIMEOUTS = { 20, 20, 20, 20 };
	/** 自选股 */
	public static String[] MINE_CODES = { "SH000001", "SZ399001" };
	/** 上下键是否交换 */
	public static int SWAP_KEYS = 0;
	/** 最近浏览 */
	public static String[] LATE_CODES = new String[0];
	/** 时区 */
	public static int TIME_ZONE = 3;
	/** 实时行情全屏显示标识 */
	public static int FULL_MODE = -1;
	/** 是否弹出资讯 */
	public static int POPUP_NEWS = 0;

	/** 手机通账户 */
	public static String[][] MOBILE_ACCOUNT = null;
	/** 模拟炒股手机通登录的N个（用户名或资金账号） */
	public static String[] MONI_MOBILE_ACCOUNT = null;
	/** 账户项目数量 */
	public static int ACCOUNT_ITEM_NUMS = 3;
	/** 交易默认的等待时间 */
	public static int TRADE_WAIT = 120;
	/** 设置小数点 */
	public static int POINT_MODE = -1;

	/** 字体大小 */
	public static int FONT_SIZE = 0;
	/** 设置模式 */
	public static int CONN_MODE = 0;
	/** 导航模式 */
	public static int NAVI_MODE = -1;

	public static String[][] TRADE_ACCOUNTS = null;

	/** 行情连接方式 */
	public static int LINK_MODE = -1;

	/** 服務器地址 */
	public static String[] SERV_HOSTS = { "", "" };

	public static int HOST_ID = 0;
	public static String DICT_UP_FLAG = "";
	public static String[][] DICT_HEADERS = null; // 字典表头更新请求
	public static String[][] DICT_FIELDS = null; // 交易功能表触发的字典表请求
	public static String[] DICT_NAMES = new String[0]; // 请求的字典名字缓存

	public static int F10_ID = 1;

	public static String ENTRUST_NAME="";
	public static String[][] ENTRUST_IP = null;
	public static String[][] ALL_ENTRUST_ATTRIBUTE =null;//委托全属性
	
	public static String[][] WT_IP = null;
	 
	public static String[][] ENTRUST_ACCOUNTS = null;

	public static String[] ENTRUST_LIST = null;
	
	public static String[][] ENTRUST_NOTICE_LIST;//委托证券通知
	
	public static short ENTRUST_CRC = 0;
	public static String GUOTAI_IP = "";
	public static String[] ENTRUST_PY = null;

	public static String[][] SEND_ZHB = null;

	public static int[][] IP_TYPE = null;
	public static int TRADE_KEEP_ONLINE = -1;//交易自动连接心跳时间
	public static String[] MY_ENTRUST_LIST = new String[0]; // 缓存协议的委托代码,交易和数据字典共用
    public static String[][] ENTRUST_ACCOUNT_TYPE;//账户类型,左上角翻动用
    public static String[][] ENTRUST_FUNC_LIST;//委托的查询、买入、卖出列表用
    
    public static String TradeShowPlsgFlag = "";//交易是否显示批量申购和港股通标识
    public static String TradeShowXgzqFlag = "";//交易是否显示新股抽签记录标识
    
    public static String[][] TRADE_NEW_DICTIONARY = null;   //交易是否改用新字典交易
    
    public static String TradeShowConBondFlag = "";//交易是否显示可转债预发行
    
    public static int TRADE_ACCEPT_ACCOUNT_UPDATE_FLAG = 0;//主题权限是否有变化
    
    public static String ONEKEY_CLEARING_WHITE_LIST = "";//自动登陆白名单
    
	/* end */

    // 每个存储标识在表中对应的记录 _id，下标与 marks 一一对应
    private static int[] marks = new int[] { 0, 3, 5, 8, 9, 11, 12, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58};
    /**
     * Row _id for each flag in marks, at the same position; -1 means no row seen or inserted yet.
     * Both arrays must stay the same length, so a new flag needs an entry in each plus a branch in
     * readAllData and save. Flag 2 is decoded by readAllData but is not in marks, so its row id is
     * not kept and save(2) returns at once.
     */
    private static int[] ids = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

	/* 数据库初始化start */
	private static DelegateDataBase _instance;

	/**
	 * Synchronized lazy creation with the application context; the first call does the full table
	 * read on the calling thread.
	 */
	public static synchronized DelegateDataBase getInstance() {
		if (_instance == null) {
			_instance = new DelegateDataBase(DzhApplication.getAppInstance().getApplicationContext());
		}
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both statements use "if not exists", so running them again is harmless.
		db.execSQL(DATABASE_CREATE);
		db.execSQL(DATABASE_DICT_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running onCreate only adds tables that are missing and leaves existing rows intact.
		onCreate(db);
	}

	/* end */

	private static int getIndex(int index) {
		// Linear search from flag to array position, e.g. flag 19 gives 8 because marks[8] is 19;
		// -1 for any flag not listed.
		for (int i = 0; i < marks.length; i++) {
			if (index == marks[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 读入交易部分用到的本地数据
	 */
	public void readAllData() {
		// Holds TRADE_WAIT from a flag-20 row so that TRADE_KEEP_ONLINE can default to it when no
		// flag-47 row exists.
		int textCache = -1;
		try {
			sdb = this.getReadableDatabase();
			cursor = sdb.query(TABLE_NAME, null, null, null, null, null, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// With a null column list the query returns the table's columns in order, so
				// column 0 is _id and column 1 is the data blob.
				int recordIndex = Integer.parseInt(cursor.getString(0));
				byte[] buffer = cursor.getBlob(1);
				DataBuffer db = new DataBuffer(buffer);
				db.setLittleEndian(true);
				// The first byte selects the branch; the remaining bytes are decoded in the layout
				// save wrote for that flag.
				int flag = db.readByte();
				int index = getIndex(flag);
				// Flags missing from marks still reach the decoding branches; a flag that matches
				// no branch leaves every field unchanged.
				if (index != -1) {
					ids[index] = recordIndex;
				}
				if (flag == 0) {
					ACCOUNT = db.readStringArray();
				} else if (flag == 2) {
					// Flag 2 sets the stored value plus one, and only while no flag-26 row has
					// been read; a flag-26 row read later overwrites it.
					if (LINK_MODE == -1) {
						LINK_MODE = db.readByte() + 1;
					}
				} else if (flag == 3) {
					TIMEOUTS = db.readIntArray();
				} else if (flag == 5) {
					MINE_CODES = db.readStringArray();
				} else if (flag == 8) {
					SWAP_KEYS = db.readByte();
				} else if (flag == 9) {
					LATE_CODES = db.readStringArray();
				} else if (flag == 11) {
					TIME_ZONE = db.readByte();
				} else if (flag == 12) {
					FULL_MODE = db.readByte();
				} else if (flag == 18) {
					POPUP_NEWS = db.readByte();
				} else if (flag == 19) {
					MOBILE_ACCOUNT = db.readString2DArray();
				} else if (flag == 20) {
					TRADE_WAIT = db.readByte();
					textCache = TRADE_WAIT;
				} else if (flag == 21) {
					POINT_MODE = db.readByte();
				} else if (flag == 22) {
					FONT_SIZE = db.readByte();
				} else if (flag == 23) {
					CONN_MODE = db.readByte();
				} else if (flag == 24) {
					NAVI_MODE = db.readByte();
				} else if (flag == 25) {
					TRADE_ACCOUNTS = db.readString2DArray();
				} else if (flag == 26) {
					LINK_MODE = db.readByte();
				} else if (flag == 27) { // 服务器
					SERV_HOSTS = db.readStringArray();
				} else if (flag == 28) {
					HOST_ID = db.readByte();
				} else if (flag == 29) {
					DICT_UP_FLAG = db.readString();
				} else if (flag == 30) {
					DICT_HEADERS = db.readString2DArray();
				} else if (flag == 31) {
					DICT_FIELDS = db.readString2DArray();
				} else if (flag == 32) {
					DICT_NAMES = db.readStringArray();
				} else if (flag == 33) {
					F10_ID = db.readByte();
				} else if (flag == 34) {
					ENTRUST_NAME = db.readString();
				} else if (flag == 36) {
					ENTRUST_IP = db.readString2DArray();
				} else if (flag == 37) {
					ALL_ENTRUST_ATTRIBUTE = db.readString2DArray();
				} else if (flag == 38) {
					WT_IP = db.readString2DArray();
				} else if (flag == 39) {
					ENTRUST_ACCOUNTS = db.readString2DArray();
				} else if (flag == 40) {
					ENTRUST_LIST = db.readStringArray();
				} else if (flag == 41) {
					ENTRUST_CRC = (short) db.readShort();
				} else if (flag == 42) {
					GUOTAI_IP = db.readString();
				} else if (flag == 43) {
					ENTRUST_PY = db.readStringArray();
				} else if (flag == 44) {
					MONI_MOBILE_ACCOUNT = db.readStringArray();
				} else if (flag == 45) {
					SEND_ZHB = db.readString2DArray();
				} else if (flag == 46) {
					IP_TYPE = db.readInt2DArray();
				} else if (flag == 47) {
					TRADE_KEEP_ONLINE = db.readInt();
				} else if (flag == 49) {
					MY_ENTRUST_LIST = db.readStringArray();
				} else if (flag == 50) {
					ENTRUST_NOTICE_LIST = db.readString2DArray();
				} else if (flag == 51) {
					ENTRUST_ACCOUNT_TYPE = db.readString2DArray();
				} else if (flag == 52) {
					ENTRUST_FUNC_LIST = db.readString2DArray();
				} else if (flag == 53) {
					TradeShowPlsgFlag = db.readString();
				} else if (flag == 54) {
					TradeShowXgzqFlag = db.readString();
				} else if (flag == 55) {
					TRADE_NEW_DICTIONARY = db.readString2DArray();
				} else if (flag == 56) {
					TradeShowConBondFlag = db.readString();
				} else if (flag == 57) {
					TRADE_ACCEPT_ACCOUNT_UPDATE_FLAG = db.readInt();
				} else if (flag == 58) {
					ONEKEY_CLEARING_WHITE_LIST = db.readString();
				}
				cursor.moveToNext();
			}
			// Any exception in parsing lands in the catch below, which closes this connection
			// and keeps only the settings read before the failing row.
			close();
		} catch (Throwable e) {
			close();
		}
		// With no stored link mode, 0 is written back, so a flag-26 row exists from then on.
		if (LINK_MODE == -1) {
			LINK_MODE = 0;
			save(26);
		}
		// E.g. a stored TRADE_WAIT of 120 makes TRADE_KEEP_ONLINE 120; with neither row present it
		// becomes 180. The value is saved so later reads find a flag-47 row.
		if (TRADE_KEEP_ONLINE == -1) {
			if (textCache != -1) {
				TRADE_KEEP_ONLINE = textCache;
			} else {
				TRADE_KEEP_ONLINE = 180;
			}
			save(47);
			close();
		}
	}

	public void save(int flag) {
		// Flags not in marks are ignored and nothing is written.
		int index = getIndex(flag);
		if (index == -1) {
			return;
		}
		int id = ids[index];
		DataBuffer db = new DataBuffer();
		db.setLittleEndian(true);
		// Flag byte first, matching what readAllData expects.
		db.writeByte(flag);
		if (flag == 0) {
			/** 保存帐号 */
			db.writeStringArray(ACCOUNT);
		} else if (flag == 3) {
			db.writeIntArray(TIMEOUTS);
		} else if (flag == 5) {/** 自选股 */
			db.writeStringArray(MINE_CODES);
		} else if (flag == 8) {
			db.writeByte(SWAP_KEYS);
		} else if (flag == 9) {/** 最近浏览 */
			db.writeStringArray(LATE_CODES);
		} else if (flag == 11) {
			db.writeByte(TIME_ZONE);
		} else if (flag == 12) {
			db.writeByte(FULL_MODE);
		} else if (flag == 18) {
			db.writeByte(POPUP_NEWS);
		} else if (flag == 19) {
			/** 手机通账户 */
			db.writeString2DArray(MOBILE_ACCOUNT);
		} else if (flag == 20) {
			db.writeByte(TRADE_WAIT);
		} else if (flag == 21) {
			db.writeByte(POINT_MODE);
		} else if (flag == 22) {
			db.writeByte(FONT_SIZE);
		} else if (flag == 23) {
			db.writeByte(CONN_MODE);
		} else if (flag == 24) {
			db.writeByte(NAVI_MODE);
		} else if (flag == 25) {
			db.writeString2DArray(TRADE_ACCOUNTS);
		} else if (flag == 26) {
			db.writeByte(LINK_MODE);
		} else if (flag == 27) {
			db.writeStringArray(SERV_HOSTS);
		} else if (flag == 28) {
			db.writeByte(HOST_ID);
		} else if (flag == 29) {
			db.writeString(DICT_UP_FLAG);
		} else if (flag == 30) {
			db.writeString2DArray(DICT_HEADERS);
		} else if (flag == 31) {
			db.writeString2DArray(DICT_FIELDS);
		} else if (flag == 32) {
			db.writeStringArray(DICT_NAMES);
		} else if (flag == 33) {
			db.writeByte(F10_ID);
		} else if (flag == 34) {
			db.writeString(ENTRUST_NAME);
		} else if (flag == 36) {
			db.writeString2DArray(ENTRUST_IP);
		} else if (flag == 37) {
			db.writeString2DArray(ALL_ENTRUST_ATTRIBUTE);
		} else if (flag == 38) {
			db.writeString2DArray(WT_IP);
		} else if (flag == 39) {
			db.writeString2DArray(ENTRUST_ACCOUNTS);
		} else if (flag == 40) {
			db.writeStringArray(ENTRUST_LIST);
		} else if (flag == 41) {
			db.writeShort(ENTRUST_CRC);
		} else if (flag == 42) {
			db.writeString(GUOTAI_IP);
		} else if (flag == 43) {
			db.writeStringArray(ENTRUST_PY);
		} else if (flag == 44) {
			db.writeStringArray(MONI_MOBILE_ACCOUNT);
		} else if (flag == 45) {
			db.writeString2DArray(SEND_ZHB);
		} else if (flag == 46) {
			db.writeInt2DArray(IP_TYPE);
		} else if (flag == 47) {
			db.writeInt(TRADE_KEEP_ONLINE);
		} else if (flag == 49) {
			db.writeStringArray(MY_ENTRUST_LIST);
		} else if (flag == 50) {
			db.writeString2DArray(ENTRUST_NOTICE_LIST);
		} else if (flag == 51) {
			db.writeString2DArray(ENTRUST_ACCOUNT_TYPE);
		} else if (flag == 52) {
			db.writeString2DArray(ENTRUST_FUNC_LIST);
		} else if (flag == 53) {
			db.writeString(TradeShowPlsgFlag);
		} else if (flag == 54) {
			db.writeString(TradeShowXgzqFlag);
		} else if (flag == 55) {
			db.writeString2DArray(TRADE_NEW_DICTIONARY);
		} else if (flag == 56) {
			db.writeString(TradeShowConBondFlag);
		} else if (flag == 57) {
			db.writeInt(TRADE_ACCEPT_ACCOUNT_UPDATE_FLAG);
		} else if (flag == 58) {
			db.writeString(ONEKEY_CLEARING_WHITE_LIST);
		}
		byte[] b = db.toArray();
		try {
			sdb = this.getReadableDatabase();
			// SQLiteDatabase.insert returns -1 on failure, so ids stays -1 and the next save tries
			// to insert again; on success later saves update this row.
			if (id == -1) {
				sdb = this.getWritableDatabase();
				ContentValues args = new ContentValues();
				args.put(FIELD_TEXT, b);
				int table_id = (int) sdb.insert(TABLE_NAME, null, args);
				ids[index] = table_id;
			} else {
				sdb = this.getWritableDatabase();
				String stringId = "" + id;
				String[] whereArgs = { stringId };
				ContentValues args = new ContentValues();
				args.put(FIELD_TEXT, b);
				sdb.update(TABLE_NAME, args, "_id = ?", whereArgs);
			}
			// Errors are swallowed, so the static field keeps its new value in memory even when
			// the write fails.
			sdb.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * 重置所有缓存数据
	 */
	public void reset() {
		// Only the settings listed here are restored; others such as TIMEOUTS, SWAP_KEYS and
		// LINK_MODE keep their current values. Each save writes one row and closes its own
		// connection.
		MINE_CODES = new String[] { "SH000001", "SZ399001" };
		save(5);
		close();

		LATE_CODES = new String[0];
		save(9);
		close();
		
		String[][] ss = null;
		
		MOBILE_ACCOUNT = ss;
		save(INDEX_MOBILE_PWD);
		close();

		TRADE_ACCOUNTS = ss;
		save(25);
		close();

		HOST_ID = 0;
		save(28);
		close();

		DICT_UP_FLAG = "";
		save(29);
		close();

		DICT_HEADERS = ss;
		save(30);
		close();

		DICT_FIELDS = ss;
		save(31);
		close();

		DICT_NAMES = new String[0];
		save(32);
		close();
		
		F10_ID = 1;
		save(33);
		close();

		ENTRUST_NAME = "";
		save(34);
		close();

		ENTRUST_ACCOUNTS = ss;
		save(39);

		ENTRUST_LIST = new String[0];
		save(40);

		ENTRUST_CRC = 0;
		save(41);

		GUOTAI_IP = "";
		save(42);

		ENTRUST_PY = new String[0];
		save(43);

		MONI_MOBILE_ACCOUNT = new String[0];
		save(44);

		IP_TYPE = (int[][]) null;
		save(46);

		MY_ENTRUST_LIST = new String[0];
		save(49);

		ENTRUST_NOTICE_LIST = ss;
		save(50);
		
		ENTRUST_ACCOUNT_TYPE = ss;
		save(51);
		
		ENTRUST_FUNC_LIST = ss;
		save(52);

		TradeShowPlsgFlag = "";
		save(53);
		
		TradeShowXgzqFlag = "";
		save(54);

		TRADE_NEW_DICTIONARY = ss;
		save(55);
		
		TradeShowConBondFlag = "";
		save(56);
		
		ONEKEY_CLEARING_WHITE_LIST = "";
		save(58);

		close();
	}

	@Override
	public void close() {
		if (sdb != null) {
			sdb.close();
		}
		if (cursor != null) {
			try {
				cursor.deactivate();
				cursor.close();
			} catch (Exception e) { }
		}
	}
	
	/*    字典表   start */
	public static final String TABLE_DICT = "trade_dict1";
	private static final String DATABASE_DICT_CREATE = "create table if not exists "
			+ TABLE_DICT + " (_id integer primary key autoincrement, "
			+ "trade_flag text,trade_mode text,dict_key text,func_id text,field_id text,field_name text );";
	/**
	 * Order matters: insert maps args[i] to dictColumns[i].
	 */
	private String[] dictColumns = new String[] {TRADE_FLAG, TRADE_MODE, DICT_KEY, FUNC_ID, HEAD_ID, HEAD_NAME};
	
	/**
	 * Accepts only TABLE_DICT and at least six values, taken in the order of dictColumns, with
	 * extras ignored; returns true after the insert call and false in every other case.
	 */
	public boolean insert(String tableName,String[] args) {
		sdb = this.getWritableDatabase();
		if (tableName.equals(TABLE_DICT)) {
			if (args.length >= dictColumns.length) {
				ContentValues initialize = new ContentValues();
				for(int i = 0; i < dictColumns.length; i++) {
					initialize.put(dictColumns[i], args[i]);
				}
				sdb.insert(TABLE_DICT, null, initialize);
				sdb.close();
				return true;
			}
		}
		sdb.close();
		return false;
	}

	/**
	 * Removes rows for the mode under every trade flag; true when at least one row was deleted.
	 */
	public boolean deleteDictInfoByTradeName(String tradeMode) {
		sdb = this.getWritableDatabase();
		boolean f = sdb.delete(TABLE_DICT, "trade_mode=?",
				new String[] { tradeMode }) > 0;
		sdb.close();
		return f;
	}

	public boolean deleteDictInfoByQsAndMode(String qsId,String tradeMode) {
		sdb = this.getWritableDatabase();
		boolean f = sdb.delete(TABLE_DICT, "trade_flag=? and trade_mode=?",
				new String[] { qsId, tradeMode }) > 0;
		sdb.close();
		return f;
	}

	/**
	 * Filters by mode, function id and the current TradeHelper.tradeFlag. The loop overwrites data
	 * on each row, so the last match wins and the result is {field_name, field_id}; with no match
	 * it is null.
	 */
	public String[] fetchDynamicHeader(String tradeMode,String tradeId ) {
		sdb = this.getReadableDatabase();
		Cursor cs = sdb
				.query(TABLE_DICT, new String[] { HEAD_ID, HEAD_NAME },
						TRADE_MODE+ "=? and " + FUNC_ID+"=? and "+TRADE_FLAG+"=?", new String[] {
								tradeMode, tradeId,TradeHelper.tradeFlag}, null, null, null);
		
		String[] data = null;
		if (cs != null) {
			cs.moveToFirst();
			if (cs.getCount() > 0 ) {
				data = new String[2];
				int nameIndex = cs.getColumnIndex(HEAD_NAME);
				int idIndex = cs.getColumnIndex(HEAD_ID);
				if (idIndex < 0 || nameIndex < 0)
					return null;
				while (!cs.isAfterLast()) {
					data[1] = cs.getString(idIndex);
					data[0] = cs.getString(nameIndex);
					 cs.moveToNext();
				}
			}
		}
		cs.close();
		sdb.close();

		return data;
	}

	/**
	 * Returns rows for the current TradeHelper.tradeFlag and the given mode, already moved to the
	 * first row.
	 */
	public Cursor fetchDictInfoByTrade(String tradeMode) throws SQLException {
		sdb = this.getReadableDatabase();
		Cursor cs = sdb.query(TABLE_DICT, new String[] { DICT_KEY, FUNC_ID,
				HEAD_ID, HEAD_NAME }, TRADE_FLAG+"=? and "+TRADE_MODE + "=?",
				new String[] { TradeHelper.tradeFlag,tradeMode }, null, null, null);
		if (cs != null) {
			cs.moveToFirst();
		}
		// The handle stays open while the caller reads the cursor; closing the cursor is up to
		// the caller.
		return cs;
	}
}
