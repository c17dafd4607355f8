/*
 * Holds the DAO for IDBean within one session, each session with its own copy of the DAO config so
 * identity caches are not shared between sessions.
 */
package org.peldelin.admob;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;
    private final IDBeanDao iDBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        daoConfig = daoConfigMap.get(IDBeanDao.class).clone();
        // The scope type chosen by the caller decides whether loaded entities are cached for this
        // session or not cached at all.
        daoConfig.initIdentityScope(type);

        iDBeanDao = new IDBeanDao(daoConfig, this);

        registerDao(IDBean.class, iDBeanDao);
    }
    
    public void clearIdentityScope() {
        daoConfig.getIdentityScope().clear();
    }

    public IDBeanDao getIDBeanDao() {
        return iDBeanDao;
    }

}
