/*
 * The SQLite store of fetched configs: table __cc, one row per fetch with its time stamp (__ts),
 * the config as a JSON array (__c) and the active flag (__a). YFRemoteConfig inserts through the
 * public database field after getWritableDatabase, and keeps only the newest row with deleteConfig.
 */
package com.zenratra.sdk.cconfig.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenratra.sdk.cconfig.entry.SqlitTableKey;

public class DBAdapter {
    private static DBAdapter instance;

    private final SQLiteOpenHelper helper;

    public SQLiteDatabase database;

    private DBAdapter(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "cconfig.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS __cc (__ts TEXT, __c TEXT, __a TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new DBAdapter(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        database = helper.getWritableDatabase();
        return database;
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }

    /**
     * The newest row, or an empty one when nothing has been fetched yet.
     */
    public synchronized SqlitTableKey getTableKeyInSqlite() {
        SqlitTableKey key = new SqlitTableKey();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT __ts, __c, __a FROM __cc ORDER BY rowid DESC LIMIT 1", null)) {
            if (cursor.moveToFirst()) {
                key.__ts = cursor.getString(0);
                key.__c = cursor.getString(1);
                key.__a = cursor.getString(2);
            }
        }
        return key;
    }

    /**
     * Sets the active flag of the newest row.
     */
    public synchronized void setActive(String active) {
        helper.getWritableDatabase().execSQL(
                "UPDATE __cc SET __a = ? WHERE rowid = (SELECT MAX(rowid) FROM __cc)", new Object[]{active});
    }

    /**
     * Deletes every row but the newest.
     */
    public synchronized void deleteConfig() {
        helper.getWritableDatabase().execSQL(
                "DELETE FROM __cc WHERE rowid < (SELECT MAX(rowid) FROM __cc)");
    }
}
