/*
 * Covers the home tab, the notice list and detail, the task tab's four pages, the user's own task
 * list, switching main tabs, and routing a task to its detail screen by kind. Tasks are put on the
 * server before any screen opens, through share and complex, which DoTaskTest also imports. newest
 * then reads the new id back from the server's list for that task type. Screens are opened
 * afterwards, so their first requests already see the seeded data.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.k.star.demo.ui.MainActivity;
import com.k.star.demo.ui.activity.*;
import com.k.star.demo.util.TaskUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.io.IOException;
import java.time.Duration;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Jobs 5, 6, 8 and 14: home tab, notices, task tab, my tasks; task routing by kind, type-1 notice's tab. */
public class HomeTaskTest extends AppTestBase {

    /** Publishes a share task as the user and answers its id. */
    static String share(AppTestBase t, String user, String title) throws IOException {
        // The helper reads no id from the addTask reply. The id is instead taken from the last
        // entry of the task-type "0" list, where share tasks appear.
        t.server.post("api/addTask", "userId", user, "title", title, "content", "转发到朋友圈", "starNum", "10",
                "taskNum", "5", "checkClaim", "截图保留2小时");
        return newest(t.server, "0");
    }

    /** Publishes a comprehensive task (a text step, then two image steps) and answers its id. */
    static String complex(AppTestBase t, String user, String title) throws IOException {
        // The body goes through json, so single quotes become double quotes. The steps are one
        // text step with proveType 0 and then two image steps with proveType 1, and DoTaskTest's
        // submitSteps relies on this order.
        t.json("api/addComplexTask", "{'userId':'" + user + "','title':'" + title + "','content':'按步骤完成','starNum':'10',"
                + "'taskNum':'5','steps':[{'sort':'1','taskStep':'写评论','proveType':0},{'sort':'2','taskStep':'截图','proveType':1},"
                + "{'sort':'3','taskStep':'截图2','proveType':1}]}");
        // Comprehensive tasks are listed under task type "3".
        return newest(t.server, "3");
    }

    private static String newest(StubServer s, String taskType) throws IOException {
        var list = s.post("api/taskInfoList", "taskType", taskType).getAsJsonArray("data");
        // The newest task is taken to be the last entry of the list. An empty list would throw
        // IndexOutOfBoundsException.
        return list.get(list.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void homeShowsTasksBannerNoticeAndOpensDetailsAndShortcuts() throws Exception {
        loginDemo();
        // Registering leaves the demo user stored, so the second account only publishes.
        String boss = register("13900000001", "").getId().toString();
        share(this, boss, "转发新品");
        complex(this, boss, "下载注册");
        MainActivity main = open(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rv_home);
        // Two seeded tasks give three items. The tasks sit at positions 1 and 2, and the tests
        // read them there.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("PU任务平台上线公告", text(main, R.id.tv_notice));
        assertEquals(2, ((Banner<?, ?>) main.findViewById(R.id.banner_home)).getRealCount());
        assertEquals("转发新品", text(row(rv, 1), R.id.tv_title));
        assertEquals("+2PU", text(row(rv, 1), R.id.tv_reward));
        // The row's kind decides the screen. The share task opens TaskDetailActivity and the
        // comprehensive task opens ComprehensiveTaskDetailAct, and each one is followed before the
        // next click.
        row(rv, 1).performClick();
        follow(main, TaskDetailActivity.class);
        row(rv, 2).performClick();
        follow(main, ComprehensiveTaskDetailAct.class);
        // Each shortcut starts exactly one activity, and follow consumes it, so the four checks
        // below stay in step with the four clicks.
        click(main, R.id.ll_node_election);
        follow(main, NodeRankActivity.class);
        click(main, R.id.ll_voting_dividend);
        follow(main, MiningPoolActivity.class);
        click(main, R.id.ll_wallet);
        follow(main, MyWalletActivity.class);
        click(main, R.id.ll_notice);
        follow(main, NoticeActivity.class);
    }

    @Test
    public void noticeListOpensDetail() {
        NoticeActivity list = open(NoticeActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_notice);
        // The server holds two notices, and the second one is opened. Its title, time and content
        // are then checked on the detail screen once its answer arrives.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("节点竞选规则", text(row(rv, 1), R.id.tv_title));
        row(rv, 1).performClick();
        NoticeDetailActivity detail = follow(list, NoticeDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_notice_title).equals("节点竞选规则"));
        assertEquals("2024-01-05 09:30:00", text(detail, R.id.tv_time));
        assertEquals("投票数越多，节点排名越靠前；赎回后投票数相应减少。", text(detail, R.id.tv_content));
    }

    /** Demo works on share task 转发A and has finished comprehensive task 综合B. */
    private void demoWorks() throws Exception {
        // The demo user applies to the share task and leaves it unfinished. The comprehensive task
        // is applied to, completed with an empty proves list and accepted with result "0", so it
        // ends finished.
        String me = String.valueOf(loginDemo().getId()), boss = register("13900000001", "").getId().toString();
        server.post("api/applyTask", "taskId", share(this, boss, "转发A"), "userId", me);
        String b = complex(this, boss, "综合B");
        server.post("api/applyTask", "taskId", b, "userId", me);
        json("api/completeComplexTask", "{'taskId':'" + b + "','userId':'" + me + "','proves':[]}");
        server.post("api/verifyTask", "taskId", b, "userId", me, "result", "0");
    }

    private static RecyclerView page(MainActivity main, int position) {
        // The ViewPager2's first child is its inner RecyclerView. Each page is a row of it, and
        // the page's task list is found inside that row.
        return row((RecyclerView) ((ViewPager2) main.findViewById(R.id.vp_task)).getChildAt(0), position)
                .findViewById(R.id.rv_task);
    }

    @Test
    public void taskTabListsTasksByKindAndStateAndRefreshes() throws Exception {
        demoWorks();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Both rounds make the same checks, so after recreate the pages must load again and show
        // the same tasks.
        for (int round = 0; round < 2; round++) { // the second round after the activity is recreated
            MainActivity main = controller.get();
            waitUntil(() -> main.findViewById(R.id.vp_task) != null);
            // Each of the four pages holds one task. Even pages show the share task and odd pages
            // the comprehensive one, and page 3 shows it finished.
            waitUntil(() -> IntStream.range(0, 4).allMatch(i -> page(main, i).getAdapter().getItemCount() == 1));
            for (int i = 0; i < 4; i++) assertEquals(i % 2 == 0 ? "转发A" : "综合B", text(row(page(main, i), 0), R.id.tv_title));
            assertEquals("已完成", text(row(page(main, 3), 0), R.id.tv_state));
            if (round == 0) controller.recreate();
        }
        MainActivity main = controller.get();
        share(this, register("13900000002", "").getId().toString(), "转发C");
        ((SmartRefreshLayout) page(main, 0).getParent()).autoRefresh();
        // autoRefresh starts its refresh through the main looper. Moving the looper's clock on two
        // seconds lets the refresh send its request before waitUntil polls the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> page(main, 0).getAdapter().getItemCount() == 2);
        assertEquals("转发C", text(row(page(main, 0), 1), R.id.tv_title));
    }

    @Test
    public void myTasksListsTasksAndOpensDetailByKind() throws Exception {
        demoWorks();
        MyTaskActivity mine = open(MyTaskActivity.class);
        RecyclerView rv = mine.findViewById(R.id.rv_my_publish);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("转发A", text(row(rv, 0), R.id.tv_title));
        assertEquals("进行中", text(row(rv, 0), R.id.tv_state));
        assertEquals("已完成", text(row(rv, 1), R.id.tv_state));
        row(rv, 0).performClick();
        follow(mine, TaskDetailActivity.class);
        row(rv, 1).performClick();
        follow(mine, ComprehensiveTaskDetailAct.class);
    }

    @Test
    public void typeOneNoticeTabAndTaskKindRouting() throws Exception {
        loginDemo();
        MainActivity main = open(MainActivity.class);
        // tabSelector(2) has to move both the TabLayout and the ViewPager2 to position 2.
        main.tabSelector(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.vp_main)).getCurrentItem());
        // doIntent routes by its second argument. "10006" opens the share screen with the id
        // extra, "10007" opens the comprehensive screen, and "10008" starts nothing.
        TaskUtils.Companion.doIntent(main, "7", "10006");
        assertEquals("7", follow(main, TaskDetailActivity.class).getIntent().getStringExtra("id"));
        TaskUtils.Companion.doIntent(main, "7", "10007");
        follow(main, ComprehensiveTaskDetailAct.class);
        TaskUtils.Companion.doIntent(main, "7", "10008");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
