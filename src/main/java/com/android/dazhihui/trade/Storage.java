/*
 * Mirrors the trade-related static fields of DelegateDataBase in static fields of its own.
 * Constructing a Storage copies them in. save copies them back, then has the database persist one
 * item by flag. reset clears the database and copies the cleared values in again. Arrays move by
 * reference, so an element edited through one class is seen through the other; only a reassigned
 * field needs store or load. MINE_TRADE takes part in neither copy.
 */
package com.android.dazhihui.trade;

import android.content.Context;

import com.android.dazhihui.storage.database.DelegateDataBase;

/**
 * 交易部分的本地数据。数据存在委托交易的 DelegateDataBase 里：创建时读出，save 时按存储标识写回。
 */
public class Storage {
	public static String[][] MOBILE_ACCOUNT = null;
	public static int ACCOUNT_ITEM_NUMS = 3;
	public static String[][] TRADE_ACCOUNTS = null;
	public static String[] LATE_CODES = new String[0];
	public static String DICT_UP_FLAG = "";
	public static String[][] DICT_HEADERS = null;
	public static String[][] DICT_FIELDS = null;
	public static String[] DICT_NAMES = new String[0];
	public static String ENTRUST_NAME = "";
	public static String[][] ENTRUST_IP = null;
	public static String[][] ALL_ENTRUST_ATTRIBUTE = null;
	public static String[][] WT_IP = null;
	public static String[][] ENTRUST_ACCOUNTS = null;
	public static String[] ENTRUST_LIST = null;
	public static short ENTRUST_CRC = 0;
	public static String GUOTAI_IP = "";
	/** 我的券商名称 */
	public static String[] MINE_TRADE = new String[0];

	/**
	 * Each caller shown here follows save with close on the same Storage.
	 */
	private final DelegateDataBase db;

	public Storage(Context context) {
		db = DelegateDataBase.getInstance();
		load();
	}

	private static void load() {
		MOBILE_ACCOUNT = DelegateDataBase.MOBILE_ACCOUNT;
		ACCOUNT_ITEM_NUMS = DelegateDataBase.ACCOUNT_ITEM_NUMS;
		TRADE_ACCOUNTS = DelegateDataBase.TRADE_ACCOUNTS;
		LATE_CODES = DelegateDataBase.LATE_CODES;
		DICT_UP_FLAG = DelegateDataBase.DICT_UP_FLAG;
		DICT_HEADERS = DelegateDataBase.DICT_HEADERS;
		DICT_FIELDS = DelegateDataBase.DICT_FIELDS;
		DICT_NAMES = DelegateDataBase.DICT_NAMES;
		ENTRUST_NAME = DelegateDataBase.ENTRUST_NAME;
		ENTRUST_IP = DelegateDataBase.ENTRUST_IP;
		ALL_ENTRUST_ATTRIBUTE = DelegateDataBase.ALL_ENTRUST_ATTRIBUTE;
		WT_IP = DelegateDataBase.WT_IP;
		ENTRUST_ACCOUNTS = DelegateDataBase.ENTRUST_ACCOUNTS;
		ENTRUST_LIST = DelegateDataBase.ENTRUST_LIST;
		ENTRUST_CRC = DelegateDataBase.ENTRUST_CRC;
		GUOTAI_IP = DelegateDataBase.GUOTAI_IP;
	}

	/**
	 * Must run before db.save, so that fields reassigned on Storage since the last load reach
	 * DelegateDataBase before it saves.
	 */
	private static void store() {
		DelegateDataBase.MOBILE_ACCOUNT = MOBILE_ACCOUNT;
		DelegateDataBase.ACCOUNT_ITEM_NUMS = ACCOUNT_ITEM_NUMS;
		DelegateDataBase.TRADE_ACCOUNTS = TRADE_ACCOUNTS;
		DelegateDataBase.LATE_CODES = LATE_CODES;
		DelegateDataBase.DICT_UP_FLAG = DICT_UP_FLAG;
		DelegateDataBase.DICT_HEADERS = DICT_HEADERS;
		DelegateDataBase.DICT_FIELDS = DICT_FIELDS;
		DelegateDataBase.DICT_NAMES = DICT_NAMES;
		DelegateDataBase.ENTRUST_NAME = ENTRUST_NAME;
		DelegateDataBase.ENTRUST_IP = ENTRUST_IP;
		DelegateDataBase.ALL_ENTRUST_ATTRIBUTE = ALL_ENTRUST_ATTRIBUTE;
		DelegateDataBase.WT_IP = WT_IP;
		DelegateDataBase.ENTRUST_ACCOUNTS = ENTRUST_ACCOUNTS;
		DelegateDataBase.ENTRUST_LIST = ENTRUST_LIST;
		DelegateDataBase.ENTRUST_CRC = ENTRUST_CRC;
		DelegateDataBase.GUOTAI_IP = GUOTAI_IP;
	}

	/** 按存储标识写回一项（19 手机账号、25 交易账号、29~32 字典、34 券商名称、36~42 券商列表等） */
	public void save(int flag) {
		store();
		db.save(flag);
	}

	public void close() {
		db.close();
	}

	/** 清空全部交易数据 */
	public void reset() {
		db.reset();
		// Reloads after the reset so Storage's fields point at the cleared database values instead
		// of the old arrays.
		load();
	}
}
