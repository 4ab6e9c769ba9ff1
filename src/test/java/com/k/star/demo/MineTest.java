package com.k.star.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.k.star.demo.entity.dao.UserInfo;
import com.k.star.demo.ui.MainActivity;
import com.k.star.demo.ui.activity.*;
import com.k.star.demo.ui.fragment.MineFragment;

import okhttp3.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15, 19, 20, 21: the mine tab, income, invite code and invite records. */
public class MineTest extends AppTestBase {
    static final String WORKER = "13900000001";

    /** Registers a user (password 123456) through the SMS code and answers its id. */
    static String register(AppTestBase t, String mobile, String inviteCode) throws Exception {
        t.server.post("api/send", "mobile", mobile, "type", "0");
        return t.server.post("api/register", "mobile", mobile, "password", md5("123456"), "code", inviteCode,
                "smsCode", t.server.sms().lastCode(mobile)).getAsJsonObject("data").get("id").getAsString();
    }

    /** A worker invited by the demo user (left logged in) earns 5 PU on its share task; the demo user gets 0.5. */
    static void earn(AppTestBase t) throws Exception {
        UserInfo demo = t.loginDemo();
        String id = demo.getId().toString(), worker = register(t, WORKER, demo.getCode());
        t.server.post("api/addTask", "userId", id, "title", "转发", "content", "转发朋友圈", "starNum", "10", "taskNum", "2");
        String task = t.server.post("api/taskInfoList", "taskType", "0").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("id").getAsString();
        t.server.post("api/applyTask", "taskId", task, "userId", worker);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("taskId", task)
                .addFormDataPart("userId", worker).addFormDataPart("proves", "p.png",
                        RequestBody.create(MediaType.get("image/png"), new byte[] {1})).build();
        new OkHttpClient().newCall(new Request.Builder().url(t.server.url() + "api/completeTask").post(body).build())
                .execute().close();
        assertEquals(0, t.server.post("api/verifyTask", "result", "0", "taskId", task, "userId", worker).get("code").getAsInt());
    }

    static View row(Activity activity, int rvId, int position) {
        RecyclerView rv = activity.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String clipboard() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void mineTabShowsPhoneIncomeVersionAndOpensEntries() throws Exception {
        earn(this);
        login(WORKER, "123456");
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.tv_total_income) != null);
        main.tabSelector(3);
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().requireView();
        waitUntil(() -> "5".equals(text(mine, R.id.tv_total_income)));
        assertEquals(WORKER, text(mine, R.id.tv_phone));
        assertEquals("1.0.0", text(mine, R.id.tv_version));
        int[] ids = {R.id.tv_publish, R.id.tv_income, R.id.tv_integral, R.id.tv_task, R.id.tv_promote,
                R.id.tv_daily_tasks, R.id.iv_setting, R.id.tv_help, R.id.ll_version};
        Class<?>[] screens = {PublishTaskTypeAct.class, IncomeActivity.class, MyTaskActivity.class,
                MyPublishActivity.class, InviteCodeAct.class, PromoteRecordAct.class, UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (i < screens.length) assertEquals(screens[i].getName(), next.getComponent().getClassName());
            else assertNull(next);
        }
        assertEquals("功能开发中", toast());
    }

    @Test
    public void incomeListsTheRewardAndItsTotal() throws Exception {
        earn(this);
        login(WORKER, "123456");
        IncomeActivity income = open(IncomeActivity.class);
        waitUntil(() -> "5".equals(text(income, R.id.tv_total)));
        assertEquals("奖励", text(row(income, R.id.rv_income, 0), R.id.tv_type));
        assertEquals("+5 PU", text(row(income, R.id.rv_income, 0), R.id.tv_income));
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
        earn(this);
        PromoteRecordAct record = open(PromoteRecordAct.class);
        waitUntil(() -> "1/10%".equals(text(record, R.id.tv_number)));
        assertEquals("0.5", text(record, R.id.tv_quota));
        assertEquals(WORKER, text(row(record, R.id.rv_record, 0), R.id.tv_account));
    }
}
