/*
 * Keeps SelfStock records in a local SQLite table behind one lazily created instance that wraps a
 * private SQLiteOpenHelper. Each public data method is synchronized on that instance, opens its
 * own handle through getWritableDb or getReadableDb, does its work and closes the handle before
 * returning, so no connection outlives a call. Bulk updates match rows by code alone, while single
 * updates, deletes and queries also match self_type, which splits rows into separate lists. Errors
 * are printed and turned into false, -1, 0 or an empty result rather than thrown.
 */
package com.android.dazhihui.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.SelfStock;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * 自选股数据库
 */
public class SelfstockDataBase {

    private static SelfstockDataBase instance;
    /**
     * Table name used by every query here; it must stay equal to the name in the create statement
     * in DatabaseHelper.onCreate.
     */
    private final String SELF_STOCK = "self_stock";
    private Context context;
    private DatabaseHelper dbHelper;

    /**
     * Private so that getInstance is the only way in; the context it receives there is the
     * application context, so the helper holds no shorter-lived context.
     */
    private SelfstockDataBase(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * 单例
     */
    public static SelfstockDataBase getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (SelfstockDataBase.class) {
                if (instance == null) {
                    Context c = DzhApplication.getAppInstance().getApplicationContext();
                    instance = new SelfstockDataBase(c);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the helper cannot open the database; every caller in
     * this class checks for null before use.
     */
    public synchronized SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return db;
    }

    public synchronized SQLiteDatabase getReadableDb() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return db;
    }

    public synchronized boolean insertStocks(Vector<SelfStock> stocks) {
        // An empty vector returns false without opening the database.
        if (stocks.size() <= 0) {
            return false;
        }
        SQLiteDatabase dbWriter = getWritableDb();
        if (dbWriter != null) {
            try {
                // All inserts share one transaction, so they are committed together or, if an
                // exception escapes the loop, rolled back together.
                dbWriter.beginTransaction();
                // Walks from the last element down to index 0, so rows are written in reverse
                // order; inserting [A, B, C] writes C, then B, then A, and C gets the lowest
                // self_stock_id.
                for (int i = stocks.size() - 1; i >= 0; i--) {
                    SelfStock stock = stocks.get(i);
                    ContentValues cv = new ContentValues();
                    cv.put("name", stock.getName());
                    cv.put("code", stock.getCode());
                    cv.put("type", stock.getType());
                    cv.put("decf_len", stock.getDecLen());
                    cv.put("close_price", stock.getClosePrice());
                    cv.put("latest_price", stock.getLatestPrice());
                    cv.put("loan", stock.isLoan());
                    cv.put("bulletin", stock.getBulletin());
                    cv.put("self_type", stock.getSelfType());
                    cv.put("trade_volumn", stock.getTradeVolumn());
                    cv.put("trade_numbers", stock.getTradeNumbers());
                    cv.put("ping_top", stock.getPingTop());
                    // SQLiteDatabase.insert reports a failed row as -1 rather than throwing, so
                    // the loop goes on and the method can still return true.
                    dbWriter.insert(SELF_STOCK, null, cv);
                }
                dbWriter.setTransactionSuccessful();
                // The finally block still runs endTransaction and close before this value reaches
                // the caller.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Commits only if setTransactionSuccessful was reached; otherwise the whole batch
                // is rolled back.
                dbWriter.endTransaction();
                dbWriter.close();
            }
        }
        return false;
    }

    /**
     * Returns the new row id, or -1 when the database could not be opened or the insert failed.
     */
    public synchronized long insertStock(SelfStock stock) {
        long insertID = -1;
        SQLiteDatabase dbWriter = getWritableDb();
        if (dbWriter != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("name", stock.getName());
                cv.put("code", stock.getCode());
                cv.put("type", stock.getType());
                cv.put("decf_len", stock.getDecLen());
                cv.put("close_price", stock.getClosePrice());
                cv.put("latest_price", stock.getLatestPrice());
                cv.put("loan", stock.isLoan());
                cv.put("bulletin", stock.getBulletin());
                cv.put("self_type", stock.getSelfType());
                cv.put("trade_volumn", stock.getTradeVolumn());
                cv.put("trade_numbers", stock.getTradeNumbers());
                cv.put("ping_top", stock.getPingTop());
                insertID = dbWriter.insert(SELF_STOCK, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbWriter.close();
            }
        }
        return insertID;
    }

    /**
     * Overwrites the stored fields of existing rows matched by code only, so a code present under
     * several self_type values gets the same values in each; code and self_type themselves are
     * never changed, and nothing is inserted for codes that have no row.
     */
    public synchronized void updateStocks(Vector<SelfStock> stocksDefault,
                                          Vector<SelfStock> stocksExtra) {
        // Returns early only when both vectors are empty; one empty vector just skips its loop.
        if (stocksDefault.size() <= 0 && stocksExtra.size() <= 0) {
            return;
        }
        SQLiteDatabase dbWriter = getWritableDb();
        if (dbWriter != null) {
            try {
                dbWriter.beginTransaction();
                for (int i = 0; i < stocksDefault.size(); i++) {
                    SelfStock stock = stocksDefault.get(i);
                    ContentValues cv = new ContentValues();
                    cv.put("name", stock.getName());
                    cv.put("type", stock.getType());
                    cv.put("decf_len", stock.getDecLen());
                    cv.put("close_price", stock.getClosePrice());
                    cv.put("latest_price", stock.getLatestPrice());
                    cv.put("loan", stock.isLoan());
                    cv.put("bulletin", stock.getBulletin());
                    cv.put("trade_volumn", stock.getTradeVolumn());
                    cv.put("trade_numbers", stock.getTradeNumbers());
                    cv.put("ping_top", stock.getPingTop());
                    dbWriter.update(SELF_STOCK, cv, "code = ?",
                            new String[]{stock.getCode()});
                }
                for (int i = 0; i < stocksExtra.size(); i++) {
                    SelfStock stock = stocksExtra.get(i);
                    ContentValues cv = new ContentValues();
                    cv.put("name", stock.getName());
                    cv.put("type", stock.getType());
                    cv.put("decf_len", stock.getDecLen());
                    cv.put("close_price", stock.getClosePrice());
                    cv.put("latest_price", stock.getLatestPrice());
                    cv.put("loan", stock.isLoan());
                    cv.put("bulletin", stock.getBulletin());
                    cv.put("trade_volumn", stock.getTradeVolumn());
                    cv.put("trade_numbers", stock.getTradeNumbers());
                    cv.put("ping_top", stock.getPingTop());
                    dbWriter.update(SELF_STOCK, cv, "code = ?",
                            new String[]{stock.getCode()});
                }
                dbWriter.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dbWriter != null) {
                    try {
                        // Ending the transaction and closing sit in their own try so a failure
                        // there is printed rather than thrown to the caller.
                        dbWriter.endTransaction();
                        dbWriter.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns how many rows matched both code and self_type and were changed, or 0 when none
     * matched or the database failed.
     */
    public synchronized int updateStock(SelfStock stock) {
        SQLiteDatabase dbWriter = getWritableDb();
        int updateID = 0;
        if (dbWriter != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("name", stock.getName());
                cv.put("type", stock.getType());
                cv.put("decf_len", stock.getDecLen());
                cv.put("close_price", stock.getClosePrice());
                cv.put("latest_price", stock.getLatestPrice());
                cv.put("loan", stock.isLoan());
                cv.put("bulletin", stock.getBulletin());
                cv.put("trade_volumn", stock.getTradeVolumn());
                cv.put("trade_numbers", stock.getTradeNumbers());
                cv.put("ping_top", stock.getPingTop());
                // self_type is bound as its decimal string, so 3 becomes "3"; SQLite's INTEGER
                // column affinity converts it back for the comparison.
                int updateID2 = dbWriter.update(SELF_STOCK, cv, "code = ? and self_type = ?", new String[]{
                        stock.getCode(), String.valueOf(stock.getSelfType())});
                updateID = updateID2;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbWriter.close();
            }
        }
        return updateID;
    }

    /**
     * Both keys must be non-empty, otherwise nothing is deleted; self_type is compared as text
     * against an INTEGER column, so "0" matches a stored 0.
     */
    public synchronized void deleteStock(String code, String self_type) {
        if (TextUtils.isEmpty(self_type) || TextUtils.isEmpty(code)) {
            return;
        }
        SQLiteDatabase dbWriter = getWritableDb();
        if (dbWriter != null) {
            try {
                dbWriter.delete(SELF_STOCK, "code = ? and self_type = ?"
                        , new String[]{code, self_type});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbWriter.close();
            }
        }
    }

    /**
     * Deletes every row of the given self_type; null or empty input returns without opening the
     * database.
     */
    public synchronized void deleteStocksByType(String selfType) {
        if (TextUtils.isEmpty(selfType)) {
            return;
        }
        SQLiteDatabase dbWriter = getWritableDb();
        if (dbWriter != null) {
            try {
                dbWriter.delete(SELF_STOCK, "self_type = ?"
                        , new String[]{selfType});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbWriter.close();
            }
        }
    }

    /**
     * Always returns a new Vector, which is empty when no row matches or the database could not be
     * opened.
     */
    public synchronized Vector<SelfStock> queryStocksByType(String self_type) {
        SQLiteDatabase dbReader = getReadableDb();
        // self_type 为 0 时按 ping_top 升序排序
        String sortOrder = null;
        // A plain string comparison, so only exactly "0" gets the ordering; "00" or " 0" fall back
        // to SQLite's unspecified row order.
        if(String.valueOf(0).equals(self_type)){
        	sortOrder = "ping_top ASC";
        }
        Vector<SelfStock> stocks = new Vector<SelfStock>();
        if (dbReader != null) {
            Cursor cursor = null;
            try {
                // Passing null for the columns selects every column in table order, so index 0 is
                // self_stock_id and indexes 1 to 12 follow the create statement from name to
                // ping_top.
                cursor = dbReader.query(SELF_STOCK, null, "self_type = ?",
                        new String[]{self_type}, null, null,
                        sortOrder, null);
                if (cursor != null) {
                    boolean hasNext = cursor.moveToFirst();
                    while (hasNext) {
                        // Reads columns by position, so adding or reordering columns in onCreate
                        // shifts every index here; ping_top at index 12 is read back as a boolean.
                        SelfStock stock = new SelfStock(
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getInt(3),
                                cursor.getInt(4),
                                cursor.getInt(5),
                                cursor.getInt(6),
                                cursor.getInt(7) != 0,// 0 为 false，其他为 true
                                cursor.getInt(8),
                                cursor.getInt(9),
                                cursor.getInt(10),
                                cursor.getInt(11),
                                cursor.getInt(12) != 0);
                        // Each row goes to the front, so the result is the cursor order reversed;
                        // for self_type "0" rows with ping_top 0 then 1 come back as [1, 0].
                        stocks.insertElementAt(stock, 0);
                        hasNext = cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                writer.toString();
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbReader.close();
            }
        }
        return stocks;
    }

    /**
     * Opens the database file "SELFSTOCK" at version 1; onCreate runs only when that database has
     * not been created yet.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "SELFSTOCK", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // self_stock_id is the auto-increment key in column 0; code may not be null, and the
            // flag fields loan and ping_top are stored as INTEGER.
            db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
        }

        /**
         * Called only when the version passed to the constructor is higher than the stored one, so
         * at version 1 it has nothing to migrate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
