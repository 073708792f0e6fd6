/*
 * Common base for the package's table DAOs. Each subclass names its own table and columns, and
 * this class adds the shared database file name, schema version 2 and the registered DAO classes
 * before passing everything to BaseDbHelper.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * 财富版数据库入口类
 */
public class FinanceDB extends BaseDbHelper {
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "pa_finance.db";

	/**
	 * Filled once in the static block below and passed unchanged to every instance's base
	 * constructor.
	 */
	private static Set<Class<?>> childrenClasses = new HashSet<Class<?>>();

	static {
		childrenClasses.add(FinanceConfigDao.class);
		childrenClasses.add(ModuleDao.class);
		childrenClasses.add(WebCacheDao.class);
	}

	public FinanceDB(Context context, String tableName, String[] field_names, String[] field_types, Handler handler) {
		super(context, DATABASE_NAME, DATABASE_VERSION, childrenClasses, tableName, field_names, field_types, handler);
	}
}
