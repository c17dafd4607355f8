/*
 * Builds the single VersionBeanDao from greenDAO's shared config map and registers it for
 * VersionBean, so callers reach it through getVersionBeanDao.
 */
package org.peldelin.version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class VersionDaoSession extends AbstractDaoSession {

    private final DaoConfig versionBeanDaoConfig;
    private final VersionBeanDao versionBeanDao;

    public VersionDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that setting this session's identity scope leaves the config in the map
        // unchanged; the map must hold an entry for VersionBeanDao, or clone is called on null.
        versionBeanDaoConfig = daoConfigMap.get(VersionBeanDao.class).clone();
        versionBeanDaoConfig.initIdentityScope(type);

        versionBeanDao = new VersionBeanDao(versionBeanDaoConfig, this);

        registerDao(VersionBean.class, versionBeanDao);
    }

    public VersionBeanDao getVersionBeanDao() {
        return versionBeanDao;
    }

}
