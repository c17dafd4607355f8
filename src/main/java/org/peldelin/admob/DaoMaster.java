/*
 * Entry point to the greenDAO schema at version 1, which holds one table for IDBean. Constructing
 * a DaoMaster registers IDBeanDao so its config lands in daoConfigMap, and createSession hands
 * that map to each new DaoSession. The OpenHelper subclasses create the table when the database
 * file is first made; DevOpenHelper also wipes and rebuilds it on a version change, so stored rows
 * are lost.
 */
package org.peldelin.admob;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and the base class; raising it makes the helper run onUpgrade on
     * databases created at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        IDBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        IDBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate only runs for a freshly created database,
            // where the table cannot exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS lets the rebuild succeed even when the table is already
            // missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static org.peldelin.admob.DaoSession newDevSession(Context context, String name) {
        // Opens or creates the file with the drop-on-upgrade helper and returns a session with the
        // default Session identity scope.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        org.peldelin.admob.DaoMaster daoMaster = new org.peldelin.admob.DaoMaster(db);
        return daoMaster.createSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase so the rest of the code works
        // against the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(IDBeanDao.class);
    }
    
    public org.peldelin.admob.DaoSession createSession() {
        return new org.peldelin.admob.DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public org.peldelin.admob.DaoSession createSession(IdentityScopeType type) {
        return new org.peldelin.admob.DaoSession(db, type, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }
    
}
