/*
 * Opens one writable SQLite database through a private SQLiteOpenHelper as soon as it is
 * constructed. It passes statements, inserts and raw queries straight to that handle. The helper
 * creates a single download table on first use. On a version change it drops the table and
 * recreates it, so stored rows do not survive an upgrade. Callers share the one open handle and
 * must call close when they are done with it.
 */
package com.drarevia.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter
{
    private static final String DATABASE_NAME = "hotmarket.db";
    private static final String DOWNLOAD_SQL = "create table download (_id integer primary key autoincrement, "
            + "softId integer, name text, _package text, version text, spath text, durl text, iurl text, "
            + "status integer, dsize integer, ssize text, size text);";
    /**
     * Changing this number triggers onUpgrade on the next open, and that deletes every download
     * row.
     */
    private static final int DBVERSION = 2;
    private final Context _context;
    private SQLiteDatabase _db;

    private DBHelper dbHelper;

    public DBAdapter(Context context)
    {
        this._context = context;
        dbHelper = new DBHelper(this._context);
        // getWritableDatabase runs onCreate or onUpgrade here on the caller's thread, and it may
        // throw if the database cannot be opened.
        _db = dbHelper.getWritableDatabase();
    }

    private class DBHelper extends SQLiteOpenHelper
    {
        public DBHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DBVERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase _db)
        {
            _db.execSQL(DOWNLOAD_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion)
        {
            _db.execSQL("DROP TABLE IF EXISTS download");
            onCreate(_db);
        }

    }

    public void execSQL(String sql)
    {
        _db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs)
    {
        _db.execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        return _db.insert(table, nullColumnHack, values);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        return _db.rawQuery(sql, selectionArgs);
    }

    public void close()
    {
        _db.close();
    }

    public SQLiteDatabase getDatabase()
    {
        return this._db;
    }
}
