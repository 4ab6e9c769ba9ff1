/*
 * Drives the splash and login screens under Robolectric against the server that AppTestBase starts
 * for each test. It checks where the splash routes with and without a stored user, that a correct
 * login stores the user and opens the main screen, and that empty fields are refused on the screen
 * itself while a wrong password shows the server's own message.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.k.star.demo.ui.MainActivity;
import com.k.star.demo.ui.activity.LoginActivity;
import com.k.star.demo.ui.activity.SplashActivity;
import com.k.star.demo.util.UserInfoUtils;

import java.time.Duration;

import org.junit.Test;

/** Jobs 1 and 3: the splash's routing and logging in. */
public class AccountTest extends AppTestBase {

    @Test
    public void splashRoutesToLoginWithoutStoredUserAndToMainWithOne() throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        // The splash routes only after its delay, so the main looper's clock is moved on one
        // second before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        follow(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        // loginDemo stores the user without any screen, so the second splash must find that user
        // and start MainActivity instead of the login screen.
        loginDemo();
        SplashActivity again = open(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        follow(again, MainActivity.class);
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, DEMO_MOBILE);
        type(login, R.id.et_password, DEMO_PASSWORD);
        click(login, R.id.tv_login);
        // The login answer arrives from the server's thread, so the looper is pumped until the
        // activity finishes rather than being checked once.
        waitUntil(login::isFinishing);
        follow(login, MainActivity.class);
        assertEquals(DEMO_MOBILE, UserInfoUtils.getUserInfo().getMobile());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login);
        // Empty fields are refused before any request, so the toast can be read right after the
        // click. The wrong password needs waitForToast because that message comes back from the
        // server.
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, DEMO_MOBILE);
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        assertTrue(!UserInfoUtils.hasLogin());
    }
}
