/*
 * Lazily opens the greenDAO database named by DB_NAME through MySQLiteHelper and keeps one shared
 * DaoSession in a static field, which is created on the first getUserInfoDao call.
 */
package com.k.star.demo.util;

import android.content.ContextWrapper;

import com.k.star.demo.App;
import com.k.star.demo.entity.dao.DaoMaster;
import com.k.star.demo.entity.dao.DaoSession;
import com.k.star.demo.entity.dao.UserInfoDao;
import com.k.star.demo.util.dao.MySQLiteHelper;

import org.greenrobot.greendao.database.Database;

public class GreenDaoHelper {

    private static final String DB_NAME = "mtc_db";

    private static DaoSession mDaoSession;

    /**
     * Any failure is only printed, so the session stays null afterward.
     */
    private static void initGreenDao() {
        try {
            //帮助类
            MySQLiteHelper helper = new MySQLiteHelper(new ContextWrapper(App.Companion.getInstance()), DB_NAME);
            //获取可写数据库
            Database db = helper.getWritableDb();
            //获取Dao对象管理者
            mDaoSession = new DaoMaster(db).newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This does not initialize anything and returns null until getUserInfoDao has run successfully
     * at least once.
     */
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    public static UserInfoDao getUserInfoDao() {
        if (mDaoSession == null) {
            initGreenDao();
        }
        return mDaoSession.getUserInfoDao();
    }
}
