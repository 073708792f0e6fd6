/*
 * Stores byte values under string keys in a SQLite file kept per app id, at a path built from that
 * app id's storage directory plus a fixed file name. Each data method is synchronized and first
 * calls checkHelper so the helper matches the last app id. It then opens a database from the
 * helper and closes the cursor and database in a finally block. Errors are printed and rethrown to
 * the caller. setValue updates an existing row or inserts a new one, getValue returns an empty
 * array for a missing key, and getStorageInfo sums key and value byte sizes.
 */
package com.ralviro.sdk.core.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.db.DBOpenHelper;
import com.ralviro.sdk.core.entity.storage.GetStorageInfoResp;
import com.ralviro.sdk.core.method.DBStorageImpl;

import java.io.File;

public class MiniProgramDAO {

    private DBOpenHelper dbHelper = null;
    private Context context;
    private String dbPath;
    private final String fileName = "ytw.db";
    private String oldAppId = null;

    public MiniProgramDAO(Context context, String appId) {
        refreshMiniProgramDAO(context, appId);
    }

    /**
     * A helper is built on the first call. Later calls build a new helper at a new path only when
     * the app id differs from the previous one, closing the old helper first. The same app id
     * keeps the current helper. The app id is recorded in every case.
     */
    public void refreshMiniProgramDAO(Context context, String appId) {
        this.context = context;
        if (dbHelper == null) {
            dbPath = Storage.getLocalFilePath(Storage.dir(context, appId, Storage.Type.MP, Storage.Type.APPID, Storage.Type.DB), fileName);
            // Parent directories are created up front so the database file can be opened at that
            // path.
            new File(dbPath).getParentFile().mkdirs();
            dbHelper = new DBOpenHelper(context, dbPath);
        } else if (oldAppId != null) {
            if (!oldAppId.equals(appId)) {
                dbHelper.close();
                dbPath = Storage.getLocalFilePath(Storage.dir(context, appId, Storage.Type.MP, Storage.Type.APPID, Storage.Type.DB), fileName);
                new File(dbPath).getParentFile().mkdirs();
                dbHelper = new DBOpenHelper(context, dbPath);
            }
        }
        oldAppId = appId;
    }

    /**
     * Re-runs refresh with the stored context and app id. Because the id is unchanged, this
     * rebuilds nothing and leaves the current helper in place.
     */
    public void checkHelper(){
        refreshMiniProgramDAO(context,oldAppId);
    }

    /**
     * 清空存储
     */
    public synchronized void clearStorage() throws Exception {
        checkHelper();
        // getReadableDatabase normally returns the same writable database, and the delete, update
        // and insert statements in this class rely on that.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            database.execSQL("delete from " + DBOpenHelper.PLUGIN_TABLE );
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The database is closed after each call, so the next call reopens it through the
            // helper.
            database.close();
        }
    }

    /**
     * 获取存储信息
     */
    public synchronized GetStorageInfoResp getStorageInfo() throws Exception {
        GetStorageInfoResp r = new GetStorageInfoResp();
        checkHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery(String.format("select * from %s", DBOpenHelper.PLUGIN_TABLE), null);
        try {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(DBOpenHelper.PLUGIN_TABLE_ID));
                r.getKeys().add(key);
                // Size counts the key's bytes in DBStorageImpl's default charset plus the raw blob
                // length. For example, a 3-byte key with a 10-byte value adds 13.
                r.addCurrentSize(key.getBytes(DBStorageImpl.DEFAULT_CHARSET).length);
                r.addCurrentSize(cursor.getBlob(cursor.getColumnIndex(DBOpenHelper.PLUGIN_TABLE_VALUE)).length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
            database.close();
        }
        return r;
    }

    public synchronized byte[] getValue(String key) throws Exception {
        checkHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(String.format("select * from %s where %s = ?", DBOpenHelper.PLUGIN_TABLE, DBOpenHelper.PLUGIN_TABLE_ID), new String[]{key});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getBlob(cursor.getColumnIndex(DBOpenHelper.PLUGIN_TABLE_VALUE));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
            database.close();
        }
        // Reached when no row matches the key, so a missing key and an empty stored value both
        // return a zero-length array.
        return new byte[0];

    }

    public synchronized void removed(String key) throws Exception {
        checkHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery(String.format("select * from %s where %s = ?", DBOpenHelper.PLUGIN_TABLE, DBOpenHelper.PLUGIN_TABLE_ID), new String[]{key});
        try {
            // Deleting a key that has no row changes nothing and raises no error.
            database.execSQL(String.format("delete from %s WHERE %s = ?", DBOpenHelper.PLUGIN_TABLE, DBOpenHelper.PLUGIN_TABLE_ID), new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
            database.close();
        }

    }

    public synchronized void setValue(String key, byte[] value) throws Exception {
        checkHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(String.format("select * from %s where %s = ?", DBOpenHelper.PLUGIN_TABLE, DBOpenHelper.PLUGIN_TABLE_ID), new String[]{key});
        try {
            // Whether a row exists decides between update and insert, so each key keeps one row.
            // The primary key on id also rejects duplicates.
            if (cursor.moveToFirst()) {
                database.execSQL(String.format("update %s set %s = ? where %s = ?", DBOpenHelper.PLUGIN_TABLE, DBOpenHelper.PLUGIN_TABLE_VALUE, DBOpenHelper.PLUGIN_TABLE_ID), new Object[]{value, key});
            } else {
                database.execSQL(String.format("insert into %s (%s, %s) values (?,?);", DBOpenHelper.PLUGIN_TABLE, DBOpenHelper.PLUGIN_TABLE_ID, DBOpenHelper.PLUGIN_TABLE_VALUE), new Object[]{key, value});
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
            database.close();
        }
    }
}
