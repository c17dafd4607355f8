/*
 * Process-wide holder of a single DaoSession; open builds it from a writable database and
 * getSession returns it.
 */
package org.peldelin.admob;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class DbManager {

    private static DbManager instance;

    private final static String LOCK = "DB";
    private DaoSession session;

    public static DbManager getInstance() {
        // Locking makes concurrent first calls create just one instance.
        synchronized (LOCK){
            if (instance == null) {
                instance = new DbManager();
            }
            return instance;
        }
    }

    public DbManager() {
    }

    public void open(Context context, String dbName) {
        SQLiteDatabase db = new DbHelper(context, dbName, null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // Each call replaces the session; getSession returns null until open has run.
        session = daoMaster.createSession();
    }

    public DaoSession getSession() {
        return session;
    }

}
