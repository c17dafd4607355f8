/*
 * Lazily created singleton holding one VersionDaoSession for the process. init must run before
 * getSession, which returns null until then. Calling init again replaces the session with one on a
 * newly opened database.
 */
package org.peldelin.version;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class VersionDbManager {
    private static final String LOCK = "DB";
    private static VersionDbManager instance;
    private VersionDaoSession session;

    public static VersionDbManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new VersionDbManager();
            }
            return instance;
        }
    }

    public VersionDbManager() {
    }

    /**
     * Opens the version database and creates a session on it.
     */
    public void init(Context context, String dbName) {
        // Uses VersionOpenHelper, whose upgrade does nothing, unlike the dropping helper behind
        // openSession.
        VersionOpenHelper helper = new VersionOpenHelper(context, dbName, null);
        SQLiteDatabase database = helper.getWritableDatabase();
        session = new VersionDaoMaster(database).createSession();
    }

    public VersionDaoSession getSession() {
        return this.session;
    }
}
