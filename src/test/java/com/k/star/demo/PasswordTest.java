/*
 * Covers registration, password reset, login password change, and setting then changing the pay
 * password through the real screens, confirming each result by asking the server directly.
 * sendCode() taps the code button, waits for the send to succeed and then pulls the code the
 * server's SMS stub recorded, so a form can be filled exactly as a user would. assertLogsIn()
 * proves a new password by logging in with its md5 hash. checkOrder() walks a form's messages one
 * field at a time.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.ui.MainActivity;
import com.k.star.demo.ui.activity.ChangeLoginPasswordAct;
import com.k.star.demo.ui.activity.ChangePayPasswordAtc;
import com.k.star.demo.ui.activity.FindPasswordAct;
import com.k.star.demo.ui.activity.RegisterActivity;
import com.k.star.demo.ui.activity.SetPayPasswordAtc;
import com.k.star.demo.ui.activity.UserInfoActivity;
import com.k.star.demo.util.UserInfoUtils;

import java.time.Duration;

import org.junit.Test;

/** Jobs 2, 4, 17, 18: register, reset, change the login password, set/change the pay password; form checks. */
public class PasswordTest extends AppTestBase {
    static final String NEW_MOBILE = "13900000001";

    private JsonObject userInfo(Object id) throws Exception {
        // Reads the server's stored record for a user, apart from anything the app keeps on the
        // device.
        return server.post("api/userInfo", "userId", String.valueOf(id)).getAsJsonObject("data");
    }

    /** Taps the send-code button and waits for the code the server sent. */
    private String sendCode(Activity activity, String mobile) {
        click(activity, R.id.btn_ver);
        // Waiting first matters: the code only exists on the server after the send has succeeded.
        waitForToast("发送验证码成功");
        return server.sms().lastCode(mobile);
    }

    /** The server accepts this login. */
    private void assertLogsIn(String mobile, String password) throws Exception {
        assertEquals(0, server.post("api/login", "mobile", mobile, "password", md5(password)).get("code").getAsInt());
    }

    @Test
    public void registerWithSmsCodeAndInviterCode() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_phone, NEW_MOBILE);
        type(register, R.id.et_sms, sendCode(register, NEW_MOBILE));
        type(register, R.id.et_password, "abc123");
        // User 1's own invite code; the later check that inviteMobile is DEMO_MOBILE shows that
        // user 1 is the demo user.
        type(register, R.id.et_invite_code, userInfo(1).get("code").getAsString());
        click(register, R.id.tv_register);
        waitUntil(register::isFinishing);
        assertEquals("注册成功", toast());
        // Finishing registration starts the main screen, and by then the new user is stored on the
        // device.
        follow(register, MainActivity.class);
        UserInfo stored = UserInfoUtils.getUserInfo();
        assertEquals(NEW_MOBILE, stored.getMobile());
        assertEquals(DEMO_MOBILE, userInfo(stored.getId()).get("inviteMobile").getAsString());
        assertLogsIn(NEW_MOBILE, "abc123");
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() throws Exception {
        FindPasswordAct find = open(FindPasswordAct.class);
        type(find, R.id.et_phone, DEMO_MOBILE);
        type(find, R.id.et_sms, sendCode(find, DEMO_MOBILE));
        type(find, R.id.et_password, "654321");
        click(find, R.id.tv_ensure);
        waitUntil(find::isFinishing);
        assertEquals("修改密码成功", toast());
        assertLogsIn(DEMO_MOBILE, "654321");
    }

    @Test
    public void changeLoginPassword() throws Exception {
        loginDemo();
        ChangeLoginPasswordAct change = open(ChangeLoginPasswordAct.class);
        type(change, R.id.et_orgin_password, DEMO_PASSWORD);
        type(change, R.id.et_password, "654321");
        click(change, R.id.tv_ensure);
        waitUntil(change::isFinishing);
        assertEquals("修改密码成功", toast());
        assertLogsIn(DEMO_MOBILE, "654321");
    }

    @Test
    public void setThenChangePayPassword() throws Exception {
        // An empty inviter code registers the user with no inviter; UserInfoUtils.login then only
        // stores the user on the device.
        UserInfo user = register(NEW_MOBILE, "");
        UserInfoUtils.login(user);
        UserInfoActivity info = open(UserInfoActivity.class);
        waitUntil(() -> NEW_MOBILE.equals(text(info, R.id.tv_phone)));
        // The same row opens the set screen while no pay password exists, and the change screen
        // once payPasswordStatus is 1.
        click(info, R.id.ll_pay_password);
        SetPayPasswordAtc set = follow(info, SetPayPasswordAtc.class);
        assertEquals("设置支付密码", text(set, R.id.tv_title));
        type(set, R.id.et_sms, sendCode(set, NEW_MOBILE));
        type(set, R.id.et_password, "112233");
        click(set, R.id.tv_ensure);
        waitUntil(set::isFinishing);
        assertEquals("设置密码成功", toast());
        assertEquals(1, userInfo(user.getId()).get("payPasswordStatus").getAsInt());

        click(info, R.id.ll_pay_password);
        ChangePayPasswordAtc change = follow(info, ChangePayPasswordAtc.class);
        assertEquals("修改支付密码", text(change, R.id.tv_title));
        type(change, R.id.et_sms, sendCode(change, NEW_MOBILE));
        type(change, R.id.et_password, "445566");
        click(change, R.id.tv_ensure);
        waitUntil(change::isFinishing);
        assertEquals("修改密码成功", toast());
        // The new user holds nothing: past the pay password check, the withdrawal fails on the balance.
        assertEquals("余额不足", server.post("api/withdraw", "userId", String.valueOf(user.getId()), "to", "0x1",
                "payPassword", md5("445566"), "amount", "2", "tokenId", "1").get("message").getAsString());
    }

    /** Fills the fields one by one; each submit must report the next field's message only. */
    private static void checkOrder(Activity activity, int submit, int[] fields, String[] values, String... messages) {
        // messages may be longer than fields; the extra passes type nothing, so their messages
        // come from checks that run after the empty-field ones.
        for (int i = 0; i < messages.length; i++) {
            click(activity, submit);
            assertEquals(messages[i], toast());
            if (i < fields.length) type(activity, fields[i], values[i]);
        }
    }

    @Test
    public void formsReportOnlyTheFirstEmptyFieldAndPayPasswordNeedsSixCharacters() throws Exception {
        int[] fields = {R.id.et_phone, R.id.et_password};
        String[] values = {"13900000002", "abc"};
        // With phone and password filled, only the SMS code is left, which is why the third
        // message asks for it.
        checkOrder(open(RegisterActivity.class), R.id.tv_register, fields, values, "请输入手机号", "请输入密码", "请输入验证码");
        checkOrder(open(FindPasswordAct.class), R.id.tv_ensure, fields, values, "请输入手机号", "请输入密码", "请输入验证码");
        loginDemo();
        SetPayPasswordAtc set = open(SetPayPasswordAtc.class);
        // Once the pay password and code are filled, the 7-character 1234567 reaches the length
        // rule and is refused, so the screen stays open.
        checkOrder(set, R.id.tv_ensure, new int[] {R.id.et_password, R.id.et_sms}, new String[] {"1234567", "123456"},
                "请输入支付密码", "请输入验证码", "请输入6位数字密码");
        assertFalse(set.isFinishing());
    }

    @Test
    public void verificationButtonCountsDownOnlyWhenVerifyPasses() {
        RegisterActivity register = open(RegisterActivity.class);
        View button = register.findViewById(R.id.btn_ver);
        String label = text(register, R.id.btn_ver);
        click(register, R.id.btn_ver);
        assertEquals("请输入手机号", toast());
        // A refused check leaves the button enabled with its first label; the countdown only
        // starts after a successful send.
        assertTrue(button.isEnabled());
        assertEquals(label, text(register, R.id.btn_ver));

        type(register, R.id.et_phone, NEW_MOBILE);
        sendCode(register, NEW_MOBILE);
        assertFalse(button.isEnabled());
        // The label reads like 59s: an optional digit from 1 to 6, then a digit, then s.
        assertTrue(text(register, R.id.btn_ver).matches("[1-6]?\\ds"));
        // Moves the looper clock 61 seconds, which is enough for the countdown to end and restore
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals(label, text(register, R.id.btn_ver));
    }
}
