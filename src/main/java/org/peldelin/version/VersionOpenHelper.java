/*
 * Open helper for the version database that builds the VersionBeanDao table on a new file through
 * CreateTablesHelper.
 */
package org.peldelin.version;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class VersionOpenHelper extends VersionDaoMaster.CreateTablesHelper {

    private static final String TAG = "DBHelper";

    public VersionOpenHelper(Context context, String name) {
        super(context, name);
    }

    public VersionOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // Schema upgrades are ignored; existing tables are kept as they are.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
