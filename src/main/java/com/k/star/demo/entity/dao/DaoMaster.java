/*
 * Serves as greenDAO's entry point for the database. The constructor registers UserInfoDao's
 * config. newSession builds DaoSessions from those configs, and OpenHelper creates the USER_INFO
 * table in a fresh database. createAllTables and dropAllTables touch only USER_INFO, so a new DAO
 * must be added to both as well as registered in the constructor.
 */
package com.k.star.demo.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema (version 2): creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * SQLite compares this with the stored version; raising it makes an existing database go
     * through the helper's onUpgrade, which a subclass must handle, e.g. with MigrationHelper.
     */
    public static final int SCHEMA_VERSION = 2;

    public static void createAllTables(Database db, boolean ifNotExists) {
        UserInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, loading the same row twice in one session gives back the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables in a new database; upgrades are left to subclasses. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
