/*
 * Builds one UserInfoDao per session from a copy of DaoMaster's config. Each session gets its own
 * identity scope, while the table metadata stays the same for all sessions.
 */
package com.k.star.demo.entity.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session; made by DaoMaster.newSession.
 */
public class DaoSession extends AbstractDaoSession {

    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps initIdentityScope from changing the master's config, which every later
        // session also copies.
        DaoConfig userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        registerDao(UserInfo.class, userInfoDao);
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }
}
