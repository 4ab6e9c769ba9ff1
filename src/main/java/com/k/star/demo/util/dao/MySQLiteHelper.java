/*
 * Opens the greenDAO database, and on a schema upgrade it runs the DaoMaster upgrade step and then
 * migrates the UserInfo table through MigrationHelper.
 */
package com.k.star.demo.util.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.k.star.demo.entity.dao.DaoMaster;
import com.k.star.demo.entity.dao.UserInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库辅助类
 */
public class MySQLiteHelper extends DaoMaster.OpenHelper {

    public MySQLiteHelper(Context context, String name) {
        super(context, name);
    }

    public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // The migration runs only when the version goes up, for example from 1 to 2, and equal
        // versions skip it.
        if (oldVersion < newVersion) {
            MigrationHelper.getInstance().migrate(db, UserInfoDao.class);
        }
    }
}
