/*
 * Opens a SQLite database file at the given name with a single key/value table, where the id
 * column is the primary key and the value column holds raw bytes. The table is created on first
 * open and dropped and recreated when the schema version rises.
 */
package com.ralviro.sdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
     */
    private static final int version = 2;

    public static final String PLUGIN_TABLE = "ytwdata";
    public static final String PLUGIN_TABLE_ID = "id";
    public static final String PLUGIN_TABLE_VALUE = "value";
    private static final String CREATE_PLUGIN_TABLE = "CREATE TABLE IF NOT EXISTS " +
            PLUGIN_TABLE + "(id varchar(255) primary key, value BLOB)";

    public DBOpenHelper(Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PLUGIN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion){
            db.execSQL("DROP TABLE IF EXISTS " + PLUGIN_TABLE);
        }
        // The table is recreated after the drop, so callers get an empty table with the current
        // schema.
        onCreate(db);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }
}
