/*
 * Creates one DBAdapter per process on first request and keeps it; screens reach it by casting
 * getApplication(), as the software screen does in onCreate.
 */
package com.drarevia.apps.util;

import android.app.Application;

import com.drarevia.apps.db.DBAdapter;

/**
 * The app's Application: it holds the one DBAdapter over hotmarket.db that the download service and
 * the software screen share.
 */
public class MarketApplication extends Application
{
    private DBAdapter dbAdapter;

    /**
     * Opens the database on first use; it stays open for the life of the process.
     */
    public DBAdapter getDBAdapter()
    {
        if (this.dbAdapter == null)
        {
            this.dbAdapter = new DBAdapter(this);
        }
        return this.dbAdapter;
    }
}
