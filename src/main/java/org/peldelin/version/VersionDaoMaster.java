/*
 * Binds greenDAO schema version 1 to its one table, VersionBeanDao. The constructor registers that
 * DAO, and each session created here shares the master's database and DAO config map. The static
 * helpers create or drop the table, and the nested open helpers call them when SQLite creates a
 * file or finds an older version. openSession is a one-call path through DropAllHelper, so a
 * version bump wipes and recreates the table.
 */
package org.peldelin.version;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class VersionDaoMaster extends AbstractDaoMaster {
    /**
     * Given both to the master and to the open helpers; raising it makes SQLite call onUpgrade on
     * existing files.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        VersionBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        VersionBeanDao.dropTable(db, ifExists);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    public static VersionDaoSession openSession(Context context, String name) {
        DropAllHelper helper = new DropAllHelper(context, name);
        Database database = helper.getWritableDb();
        return new VersionDaoMaster(database).createSession();
    }

    public VersionDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public VersionDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration, sessions would have no DAO config for VersionBeanDao.
        registerDaoClass(VersionBeanDao.class);
    }

    public VersionDaoSession createSession() {
        // Session identity scope: entities loaded through the same session are cached and come
        // back as the same instances.
        return new VersionDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public VersionDaoSession createSession(IdentityScopeType type) {
        return new VersionDaoSession(db, type, daoConfigMap);
    }

    public static abstract class CreateTablesHelper extends DatabaseOpenHelper {
        public CreateTablesHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        public CreateTablesHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because this runs only on a fresh file or right after dropAllTables,
            // when the table cannot exist.
            createAllTables(db, false);
        }
    }

    public static class DropAllHelper extends CreateTablesHelper {
        public DropAllHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public DropAllHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All stored rows are lost on any version change, for example going from 1 to 2.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
