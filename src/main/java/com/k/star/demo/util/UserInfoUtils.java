package com.k.star.demo.util;

import android.text.TextUtils;

import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.entity.dao.UserInfoDao;

import java.util.List;

public class UserInfoUtils {

    private static String userId;

    /**
     * Keeps at most one stored user: every row is deleted before the new one is written, and the
     * cached id is dropped so that the next getUserId reads the new user.
     */
    public static void login(UserInfo entity){
        userId = "";
        UserInfoDao userInfoDao = GreenDaoHelper.getUserInfoDao();
        userInfoDao.deleteAll();
        userInfoDao.insertOrReplace(entity);
    }

    public static boolean hasLogin(){
        return GreenDaoHelper.getUserInfoDao().count() > 0;
    }

    /**
     * Returns the first stored row, or an empty UserInfo rather than null when nobody is logged
     * in.
     */
    public static UserInfo getUserInfo() {
        UserInfoDao userInfoDao = GreenDaoHelper.getUserInfoDao();
        if (userInfoDao.count() > 0) {
            List<UserInfo> userInfos = userInfoDao.loadAll();
            return userInfos.get(0);
        }
        return new UserInfo();
    }

    public static void updateUserInfo(UserInfo userInfo){
        UserInfoDao userInfoDao = GreenDaoHelper.getUserInfoDao();
        userInfoDao.insertOrReplace(userInfo);
    }

    public static void exit(){
        userId = "";
        GreenDaoHelper.getUserInfoDao().deleteAll();
    }

    /**
     * The id is cached after the first lookup. login and exit clear it, so the next call reads the
     * table again.
     */
    public static String getUserId() {
        if (TextUtils.isEmpty(userId) && hasLogin()){
            userId = String.valueOf(getUserInfo().getId());
        }
        return userId;
    }
}
