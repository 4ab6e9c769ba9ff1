package com.k.star.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.util.GreenDaoHelper;
import com.k.star.demo.util.UserInfoUtils;

import io.mtc.base.common.net.Url;
import io.mtc.base.common.util.LanguageUtil;
import io.mtc.base.common.util.LoadingUtils;
import io.mtc.base.common.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shared by the tests: the stand-in server per test, the app's static state reset, and small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app keeps these in statics; Robolectric gives each test a new Application.
        setStatic(GreenDaoHelper.class, "mDaoSession", null);
        setStatic(UserInfoUtils.class, "userId", "");
        setStatic(LoadingUtils.class, "instance", null);
        setStatic(io.mtc.base.common.ui.widget.LoadingDialog.class, "loadingUtils", null);
        setStatic(ToastUtil.class, "weakReference", null);
        setStatic(LanguageUtil.class, "language", "");
        server = StubServer.start();
        Url.baseUrl = server.url();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores the user the server answers for this login, as LoginActivity does. */
    protected UserInfo login(String mobile, String password) throws Exception {
        UserInfo user = new Gson().fromJson(server.post("api/login", "mobile", mobile,
                "password", md5(password)).get("data"), UserInfo.class);
        UserInfoUtils.login(user);
        return user;
    }

    protected UserInfo loginDemo() throws Exception {
        return login(DEMO_MOBILE, DEMO_PASSWORD);
    }

    protected static String md5(String text) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(text);
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getName() + " but started " + intent);
        }
        return open(expected, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the app's last toast (ToastUtil's custom layout), or null. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return text(ShadowToast.getLatestToast().getView(), io.mtc.base.common.R.id.tv_toast_text);
    }

    protected static void waitForToast(String expected) {
        waitUntil(() -> expected.equals(toast()));
    }
}
