/*
 * Drives the mine tab, the income screen, the invite-code screen and the invite records through
 * Robolectric against the test server, checking what each shows after a real reward has been paid.
 * earn() sets up that state through server calls alone, so each test that needs income calls it
 * first and then opens screens as whichever user it has logged in. clipboard() reads back what a
 * copy button put on the application clipboard.
 */
package com.k.star.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.ui.MainActivity;
import com.k.star.demo.ui.activity.*;
import com.k.star.demo.ui.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15, 19, 20, 21: the mine tab, income, invite code and invite records. */
public class MineTest extends AppTestBase {
    static final String WORKER = "13900000001";

    /** A worker invited by the demo user (left logged in) earns 5 PU on its share task; the demo user gets 0.5. */
    private void earn() throws Exception {
        UserInfo demo = loginDemo();
        // The worker registers with the demo user's code, which makes the demo user its inviter
        // and so the receiver of the split asserted later.
        String id = demo.getId().toString(), worker = register(WORKER, demo.getCode()).getId().toString();
        // 10 starNum over taskNum 2 is why each completed place is worth the 5 PU the tests
        // expect.
        server.post("api/addTask", "userId", id, "title", "转发", "content", "转发朋友圈", "starNum", "10", "taskNum", "2");
        // Only this one share task exists, so the first taskType 0 entry is the one just added.
        String task = server.post("api/taskInfoList", "taskType", "0").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("id").getAsString();
        server.post("api/applyTask", "taskId", task, "userId", worker);
        completeTask(task, worker);
        // Code 0 means the server accepted the pass; the reward and the split are only credited
        // after it.
        assertEquals(0, server.post("api/verifyTask", "result", "0", "taskId", task, "userId", worker).get("code").getAsInt());
    }

    static String clipboard() {
        // getPrimaryClip is null until something has been copied, so this only works after a copy
        // tap.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void mineTabShowsPhoneIncomeVersionAndOpensEntries() throws Exception {
        earn();
        // earn left the demo user logged in; switching to the worker makes the tab show the
        // worker's 5 PU.
        login(WORKER, "123456");
        MainActivity main = open(MainActivity.class);
        // Waits until the main screen's fragments have inflated their views, so the tab switch and
        // the fragment lookup below can find them.
        waitUntil(() -> main.findViewById(R.id.tv_total_income) != null);
        main.tabSelector(3);
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().requireView();
        waitUntil(() -> "5".equals(text(mine, R.id.tv_total_income)));
        assertEquals(WORKER, text(mine, R.id.tv_phone));
        assertEquals("1.0.0", text(mine, R.id.tv_version));
        // ids and screens pair by index: each of the first seven views must start the class at the
        // same position, and the two views past the end of screens must start nothing.
        int[] ids = {R.id.tv_publish, R.id.tv_income, R.id.tv_integral, R.id.tv_task, R.id.tv_promote,
                R.id.tv_daily_tasks, R.id.iv_setting, R.id.tv_help, R.id.ll_version};
        Class<?>[] screens = {PublishTaskTypeAct.class, IncomeActivity.class, MyTaskActivity.class,
                MyPublishActivity.class, InviteCodeAct.class, PromoteRecordAct.class, UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            // Runs the posted click work before the started intent is read; getNextStartedActivity
            // also removes that intent, so each pass sees only its own tap.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (i < screens.length) assertEquals(screens[i].getName(), next.getComponent().getClassName());
            else assertNull(next);
        }
        // The toast read here comes from the last taps, which open no screen.
        assertEquals("功能开发中", toast());
    }

    @Test
    public void incomeListsTheRewardAndTheSplitWithTheirTotal() throws Exception {
        earn();
        // Still the demo user, so this list shows only its split.
        IncomeActivity split = open(IncomeActivity.class);
        waitUntil(() -> "0.5".equals(text(split, R.id.tv_total)));
        assertEquals("分成", text(row(split.findViewById(R.id.rv_income), 0), R.id.tv_type));
        login(WORKER, "123456");
        IncomeActivity income = open(IncomeActivity.class);
        waitUntil(() -> "5".equals(text(income, R.id.tv_total)));
        assertEquals("奖励", text(row(income.findViewById(R.id.rv_income), 0), R.id.tv_type));
        assertEquals("+5 PU", text(row(income.findViewById(R.id.rv_income), 0), R.id.tv_income));
    }

    @Test
    public void inviteCodeShowsCodeAndQrAndCopiesTheLink() throws Exception {
        String code = loginDemo().getCode();
        InviteCodeAct invite = open(InviteCodeAct.class);
        waitUntil(() -> code.equals(text(invite, R.id.tv_invite_code)));
        assertNotNull(((BitmapDrawable) ((ImageView) invite.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());
        click(invite, R.id.tv_copy);
        assertEquals("复制成功", toast());
        assertEquals("http://www.demo-server.example/register?code=" + code, clipboard());
    }

    @Test
    public void inviteRecordsListTheInvitedUser() throws Exception {
        earn();
        PromoteRecordAct record = open(PromoteRecordAct.class);
        waitUntil(() -> "1/10%".equals(text(record, R.id.tv_number)));
        assertEquals("0.5", text(record, R.id.tv_quota));
        assertEquals(WORKER, text(row(record.findViewById(R.id.rv_record), 0), R.id.tv_account));
    }
}
