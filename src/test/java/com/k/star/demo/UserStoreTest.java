/*
 * Tests of the stored login user. A screen test covers account info and log-out. A unit test
 * checks that UserInfoUtils keeps a single UserInfo row and reports the current id after each
 * login and exit. A third test checks that opening the store on a version 1 "mtc_db" file raises
 * it to DaoMaster.SCHEMA_VERSION and keeps the row's values.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.k.star.demo.entity.dao.DaoMaster;
import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.ui.activity.LoginActivity;
import com.k.star.demo.ui.activity.UserInfoActivity;
import com.k.star.demo.util.GreenDaoHelper;
import com.k.star.demo.util.UserInfoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 16 (account info, log out) and the stored user: one row, the cached id, the database upgrade. */
public class UserStoreTest extends AppTestBase {

    @Test
    public void accountInfoShowsPhoneAndInviterAndLogOutOpensLogin() throws Exception {
        // The new mobile registers with the demo account's code. That is why tv_invite below is
        // expected to show DEMO_MOBILE.
        UserInfoUtils.login(register(PasswordTest.NEW_MOBILE, login(DEMO_MOBILE, DEMO_PASSWORD).getCode()));
        UserInfoActivity info = open(UserInfoActivity.class);
        waitUntil(() -> PasswordTest.NEW_MOBILE.equals(text(info, R.id.tv_phone)));
        assertEquals(DEMO_MOBILE, text(info, R.id.tv_invite));
        // Exiting is expected to clear the login, finish this screen and start LoginActivity.
        click(info, R.id.tv_exit);
        assertFalse(UserInfoUtils.hasLogin());
        assertTrue(info.isFinishing());
        follow(info, LoginActivity.class);
    }

    /**
     * Only the id and mobile are set; every other field keeps its default.
     */
    private static UserInfo user(long id, String mobile) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setMobile(mobile);
        return user;
    }

    @Test
    public void userInfoUtilsKeepsOneUserAndRereadsTheIdAfterExit() {
        UserInfoUtils.login(user(5, "13900000005"));
        UserInfoUtils.login(user(6, "13900000006"));
        // The second login replaces the stored row rather than adding one.
        assertEquals(1, GreenDaoHelper.getUserInfoDao().count());
        assertEquals("6", UserInfoUtils.getUserId());
        UserInfoUtils.exit();
        assertFalse(UserInfoUtils.hasLogin());
        // After exit the id is an empty string, not null.
        assertEquals("", UserInfoUtils.getUserId());
        UserInfoUtils.login(user(7, "13900000007"));
        // A login after exit gives the new id, so the id cached before exit is not kept.
        assertEquals("7", UserInfoUtils.getUserId());
    }

    @Test
    public void upgradeFromVersionOneKeepsTheUserRow() {
        // The file is written and closed before UserInfoUtils.getUserInfo opens the store, so the
        // store meets an existing database at version 1.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("mtc_db"), null);
        old.execSQL("CREATE TABLE \"USER_INFO\" (\"_id\" INTEGER PRIMARY KEY ,\"MOBILE\" TEXT,\"REWARD_NUMBER\" TEXT,"
                + "\"INVITE_MOBILE\" TEXT,\"PAY_PASSWORD_STATUS\" INTEGER NOT NULL ,\"CODE\" TEXT);");
        // The values follow the column order: _id 9, MOBILE, REWARD_NUMBER "1.5", INVITE_MOBILE,
        // PAY_PASSWORD_STATUS 1, CODE "ABC".
        old.execSQL("INSERT INTO USER_INFO VALUES (9, '13900000009', '1.5', '13800000000', 1, 'ABC')");
        old.setVersion(1);
        old.close();

        UserInfo user = UserInfoUtils.getUserInfo();
        // The store's database must have been raised from the version 1 set above to the current
        // schema version.
        assertEquals(DaoMaster.SCHEMA_VERSION,
                ((SQLiteDatabase) GreenDaoHelper.getDaoSession().getDatabase().getRawDatabase()).getVersion());
        assertEquals("9", UserInfoUtils.getUserId());
        assertEquals("13900000009", user.getMobile());
        assertEquals("13800000000", user.getInviteMobile());
        assertEquals(1, user.getPayPasswordStatus());
        assertEquals("ABC", user.getCode());
    }
}
