/*
 * Base for all the Robolectric tests. Before each test it clears static fields the app keeps
 * across tests, starts a StubServer and points Url.baseUrl at it; after each test it closes the
 * GreenDao database and shuts the server down. In between, subclasses seed data straight through
 * the server (login, register, json, completeTask), open activities and follow the intents they
 * start, type and click, lay out RecyclerViews, feed picked images back, and read toasts. Anything
 * that waits for a server answer goes through waitUntil, which keeps pumping the main looper.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.util.GreenDaoHelper;
import com.k.star.demo.util.UserInfoUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import io.mtc.base.common.net.Url;
import io.mtc.base.common.util.LanguageUtil;
import io.mtc.base.common.util.LoadingUtils;
import io.mtc.base.common.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /**
     * A new server is created for each test. Subclasses, and static helpers such as
     * HomeTaskTest.share, reach it through this field.
     */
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
        // The statics are cleared and Url.baseUrl is set before any activity is opened, so every
        // request the app makes during the test goes to this server.
        server = StubServer.start();
        Url.baseUrl = server.url();
    }

    @After
    public void stopServer() throws Exception {
        // The session is null when nothing in the test opened the database, so the database is
        // closed only when a session exists.
        if (GreenDaoHelper.getDaoSession() != null) GreenDaoHelper.getDaoSession().getDatabase().close();
        server.shutdown();
    }

    /**
     * Writes a static field by reflection, whether or not it is private, and a null value clears
     * it. getDeclaredField throws NoSuchFieldException unless the name is declared on exactly that
     * class, so a renamed field in the app makes setup fail for every test.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores the user the server answers for this login, as LoginActivity does. */
    protected UserInfo login(String mobile, String password) throws Exception {
        // Sends the MD5 of the password and parses the envelope's data member into a UserInfo.
        // UserInfoUtils.login then makes it the stored user without going through any screen.
        UserInfo user = new Gson().fromJson(server.post("api/login", "mobile", mobile,
                "password", md5(password)).get("data"), UserInfo.class);
        UserInfoUtils.login(user);
        return user;
    }

    protected UserInfo loginDemo() throws Exception {
        return login(DEMO_MOBILE, DEMO_PASSWORD);
    }

    /** Registers a user (password 123456) with the SMS code the server sent and the inviter's code ("" for none). */
    protected UserInfo register(String mobile, String invite) throws IOException {
        // The code has to be sent first, so that server.sms().lastCode can read it back for the
        // register call that follows.
        server.post("api/send", "mobile", mobile, "type", "0");
        return new Gson().fromJson(server.post("api/register", "mobile", mobile, "password", md5(DEMO_PASSWORD),
                "smsCode", server.sms().lastCode(mobile), "code", invite).get("data"), UserInfo.class);
    }

    /** Posts a JSON body (single quotes stand for double ones); the server must take it. */
    protected void json(String path, String json) throws IOException {
        // Single quotes are turned into double quotes, so {'a':'b'} is sent as {"a":"b"}. Values
        // therefore cannot carry an apostrophe of their own.
        call(path, RequestBody.create(json.replace('\'', '"'), MediaType.get("application/json")));
    }

    /** Submits the user's proof (one PNG) of a share task, as the app's multipart upload does. */
    protected void completeTask(String taskId, String userId) throws IOException {
        // The file part is a single byte typed image/png and is sent under the name proves, beside
        // the taskId and userId fields.
        call("api/completeTask", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("taskId", taskId)
                .addFormDataPart("userId", userId)
                .addFormDataPart("proves", "p.png", RequestBody.create(new byte[] {1}, MediaType.get("image/png"))).build());
    }

    private void call(String path, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(server.url() + path).post(body).build();
        // A new client is built for each call, and try-with-resources closes the response. The
        // assertion fails unless the JSON envelope's code is 0, so a refused request stops the
        // test at this point.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(0, JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt());
        }
    }

    protected static String md5(String text) {
        // blankj's EncryptUtils returns the MD5 digest as a hex string. The server only ever
        // receives this hash, never the plain password.
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(text);
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time. The looper is idled and the condition
        // checked before the deadline test, so a condition that is already true returns after one
        // pass, and a slow answer still gets one last check.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The pause gives the server's thread time to post its answer to the main looper
                // between two idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first requests have been fired before the test acts.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also removes the intent from the shadow's queue. Each started
        // activity can therefore be followed only once, and in the order it was started. A null
        // intent means nothing was started.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getName() + " but started " + intent);
        }
        // The activity is opened with the very intent that was captured, so its extras, such as
        // id, reach the new activity.
        return open(expected, intent);
    }

    /** Lays the list out (1080x1920) once it holds row i and answers that row's view. */
    protected static View row(RecyclerView rv, int i) {
        // Holders exist only after the adapter has data, so waiting first keeps
        // findViewHolderForAdapterPosition from answering null.
        waitUntil(() -> rv.getAdapter().getItemCount() > i);
        // A row that falls outside the laid-out height has no holder. 1920 pixels is tall enough
        // for the rows these tests read.
        layout(rv, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lays the list out 1080 pixels wide and the given height. */
    protected static void layout(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
    }

    /** Taps the view that opens the picture picker and answers with a picked PNG (past the picker's 800 ms tap guard). */
    protected static void pick(Activity activity, View opener) throws Exception {
        // DoubleUtils keeps the last click time in a static. Setting it far in the past means this
        // tap is never taken as a double tap, even when pick runs several times in a row.
        setStatic(DoubleUtils.class, "lastClickTime", -1_000_000L);
        opener.performClick();
        File file = File.createTempFile("pick", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        // The click started the picker for a result. Its request intent is reused so that the
        // result goes back to the matching request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same temporary file serves as both the path and the compressed path, and
        // putIntentResult wraps the list the way the picker returns it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so checks made on the screen itself, such as
        // empty-field toasts, can be read at once. Server answers still need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // The view is searched for from the window's decor view down.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the app's last toast (ToastUtil's custom layout), or null. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        // The toast's text is held in ToastUtil's own layout, so it is read from the tv_toast_text
        // view inside the toast's view.
        return text(ShadowToast.getLatestToast().getView(), io.mtc.base.common.R.id.tv_toast_text);
    }

    protected static void waitForToast(String expected) {
        // This only waits for the latest toast to equal the text. An identical toast that is
        // already the latest satisfies it at once, which is why DoTaskTest resets ShadowToast
        // before resending.
        waitUntil(() -> expected.equals(toast()));
    }
}
