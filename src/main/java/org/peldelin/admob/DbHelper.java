/*
 * Open helper used by DbManager; it creates the table on first open through the inherited
 * onCreate, and its empty onUpgrade leaves existing tables unchanged when the version rises.
 */
package org.peldelin.admob;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class DbHelper extends org.peldelin.admob.DaoMaster.OpenHelper {

    private final static String TAG = "DBHelper";

    public DbHelper(Context context, String name) {
        super(context, name);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
