/*
 * Maps VersionBean to the one-column VERSION_BEAN table for greenDAO. createTable and dropTable
 * build the schema, the bindValues overloads write the version into statement index 1, and the
 * readEntity overloads read it back at the cursor offset. Every key hook returns null or false, so
 * the DAO has no key to find a single row by.
 */
package org.peldelin.version;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyless DAO: the key type is Void, so rows are replaced by deleting all and inserting.
 */
public class VersionBeanDao extends AbstractDao<VersionBean, Void> {

    public static final String TABLENAME = "VERSION_BEAN";

    /**
     * Properties of entity VersionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches offset + 0 in readEntity and bind index 1 (1-based) in bindValues; it
         * is not a primary key.
         */
        public final static Property Version = new Property(0, String.class, "version", false, "VERSION");
    }


    public VersionBeanDao(DaoConfig config, VersionDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column has no NOT NULL, so a null version is stored as SQL NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION_BEAN\" (" + //
                "\"VERSION\" TEXT);"); // 0: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VersionBean entity) {
        stmt.clearBindings();

        String version = entity.getVersion();
        // clearBindings has already reset every index, so a null version leaves index 1 as NULL.
        if (version != null) {
            stmt.bindString(1, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VersionBean entity) {
        stmt.clearBindings();

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(1, version);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public VersionBean readEntity(Cursor cursor, int offset) {
        // offset lets the column sit after others in a wider cursor; a NULL column gives a null
        // version.
        VersionBean entity = new VersionBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VersionBean entity, int offset) {
        entity.setVersion(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * There is no generated key to copy back after insert, so the row id is ignored.
     */
    @Override
    protected final Void updateKeyAfterInsert(VersionBean entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(VersionBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(VersionBean entity) {
        // False tells greenDAO the entity carries no key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
