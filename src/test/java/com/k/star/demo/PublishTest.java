/*
 * Drives the publish screens and the review screens against the test server: a share task is
 * published from the type tiles, a comprehensive task is published with one confirmed step and an
 * example image, and the forms' checks are walked in order. The review test sets up both task
 * kinds, a worker and the worker's submissions through server calls, then reviews them through
 * MyPublishActivity, MyPublishDetailActivity and the two audit screens. detail() taps down to a
 * submission, and parcelled() takes the intent that tap started and round-trips it through a
 * Parcel before the audit screen is built from it. steps() reads a comprehensive task's step list
 * as a given user sees it.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.k.star.demo.ui.activity.AuditComprehensiveTaskActivity;
import com.k.star.demo.ui.activity.AuditTaskActivity;
import com.k.star.demo.ui.activity.MyPublishActivity;
import com.k.star.demo.ui.activity.MyPublishDetailActivity;
import com.k.star.demo.ui.activity.PublishComprehensiveTaskAct;
import com.k.star.demo.ui.activity.PublishShareTaskActivity;
import com.k.star.demo.ui.activity.PublishTaskTypeAct;
import com.k.star.demo.ui.adapter.ComprehensiveAdapter;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 11-13: publishing share and comprehensive tasks, reviewing submissions; the forms' rules. */
public class PublishTest extends AppTestBase {

    @Test
    public void publishShareTaskFromTheTypeTiles() throws Exception {
        loginDemo();
        PublishTaskTypeAct types = open(PublishTaskTypeAct.class);
        // The first tile opens the share task form.
        row(types.findViewById(R.id.rv_type), 0).performClick();
        PublishShareTaskActivity form = follow(types, PublishShareTaskActivity.class);
        type(form, R.id.tv_task_title, "转发");
        type(form, R.id.tv_task_content, "转发到朋友圈");
        type(form, R.id.tv_check_claim, "保留2小时");
        type(form, R.id.et_price, "1.50");
        type(form, R.id.et_number, "4");
        // The total is price times number, 1.50 × 4 = 6, shown without trailing zeros.
        assertEquals("6", text(form, R.id.tv_total));
        click(form, R.id.tv_ensure);
        waitForToast("发布成功");
        assertTrue(form.isFinishing());
        // No other share task exists, so the first taskType 0 entry is this one; the server keeps
        // the price as 1.5.
        JsonObject task = server.post("api/taskInfoList", "taskType", "0").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("转发", task.get("title").getAsString());
        assertEquals("1.5", task.get("price").getAsString());
        assertEquals(4, task.get("taskNum").getAsInt());
    }

    @Test
    public void shareFormReportsOnlyTheFirstMissingFieldAndBadTotals() throws Exception {
        loginDemo();
        PublishShareTaskActivity form = open(PublishShareTaskActivity.class);
        String[] messages = {"请输入单价", "请输入数量", "请输入标题", "请输入内容"}, values = {"2", "4", "t", "c"};
        int[] fields = {R.id.et_price, R.id.et_number, R.id.tv_task_title, R.id.tv_task_content};
        // The checks run price, number, title, content, which is not the order of the fields on
        // screen; each submit must name only the first empty one.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.tv_ensure);
            assertEquals(messages[i], toast());
            type(form, fields[i], values[i]);
        }
        assertEquals("8", text(form, R.id.tv_total));
        // A price that does not parse shows 0.00 as the total, and submitting it is refused with
        // the same message as a zero price.
        type(form, R.id.et_price, "abc");
        assertEquals("0.00", text(form, R.id.tv_total));
        click(form, R.id.tv_ensure);
        assertEquals("单价或者数量错误", toast());
        type(form, R.id.et_price, "0");
        click(form, R.id.tv_ensure);
        assertEquals("单价或者数量错误", toast());
    }

    /**
     * The tall screen lets the list lay out every row the test touches.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void publishComprehensiveTaskWithAConfirmedStepAndExampleImage() throws Exception {
        String me = loginDemo().getId().toString();
        PublishComprehensiveTaskAct act = open(PublishComprehensiveTaskAct.class);
        RecyclerView rv = act.findViewById(R.id.rv_task);
        // Picks an example image for the first step; the upload finishes later, and the wait below
        // covers this by watching the step's demo field.
        pick(act, row(rv, 0).findViewById(R.id.iv_image));
        waitUntil(() -> ((ComprehensiveAdapter) rv.getAdapter()).getData().get(0).demo != null);
        type(act, R.id.et_task_title, "综合");
        type(act, R.id.tv_task_content, "按步骤完成");
        type(act, R.id.et_price, "2");
        type(act, R.id.et_number, "3");
        type(act, R.id.et_info, "关注公众号");
        row(rv, 0).findViewById(R.id.tv_ensure).performClick();
        click(act, R.id.tv_ensure_publish);
        waitForToast("发布成功");
        assertTrue(act.isFinishing());
        // taskType 3 lists the comprehensive tasks, and this is the only one.
        String id = server.post("api/taskInfoList", "taskType", "3").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("id").getAsString();
        JsonObject step = steps(id, me).get(0).getAsJsonObject();
        assertEquals("关注公众号", step.get("taskStep").getAsString());
        // The example image was uploaded to the server's files area, so its stored URL points
        // there.
        assertTrue(step.get("imgUrl").getAsString().startsWith(server.url() + "files/"));
    }

    /**
     * The tall screen keeps the steps and the add control laid out together.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void comprehensiveStepsMustBeConfirmedAndOneMustStay() throws Exception {
        loginDemo();
        PublishComprehensiveTaskAct act = open(PublishComprehensiveTaskAct.class);
        RecyclerView rv = act.findViewById(R.id.rv_task);
        // Closing the only step is refused.
        row(rv, 0).findViewById(R.id.iv_close).performClick();
        assertEquals("这是最后一个了", toast());
        // Adding is refused while the current step is unconfirmed.
        click(act, R.id.ll_add);
        assertEquals("请先确定当前流程", toast());
        type(act, R.id.et_info, "第一步");
        row(rv, 0).findViewById(R.id.tv_ensure).performClick();
        click(act, R.id.ll_add);
        // The adapter holds one row beyond the steps, so the count less one is the step count,
        // here 2.
        assertEquals(2, rv.getAdapter().getItemCount() - 1);
        click(act, R.id.ll_add);
        assertEquals(2, rv.getAdapter().getItemCount() - 1);
        assertEquals("请先确定当前流程", toast());
        // Closing the open step lets another be added; a recycled confirmed row comes back editable.
        rv.setItemAnimator(null);
        // Row 1 is the step that was added but never confirmed.
        row(rv, 1).findViewById(R.id.iv_close).performClick();
        click(act, R.id.ll_add);
        assertEquals(2, rv.getAdapter().getItemCount() - 1);
        ((TextView) row(rv, 1).findViewById(R.id.et_info)).setText("第二步");
        row(rv, 1).findViewById(R.id.tv_ensure).performClick();
        // Row 0 held the confirmed first step, and its freed view is what the next add can reuse.
        row(rv, 0).findViewById(R.id.iv_close).performClick();
        row(rv, 0); // lays the list out, which frees the removed row's view for reuse
        click(act, R.id.ll_add);
        assertTrue(row(rv, 1).findViewById(R.id.et_info).isEnabled());
    }

    @Test
    public void reviewSubmissionsPassAShareTaskAndRefuseAComprehensiveOne() throws Exception {
        String me = loginDemo().getId().toString();
        // starNum 2 over taskNum 2 gives the 1 PU that the worker's income shows after the pass.
        server.post("api/addTask", "userId", me, "title", "分享", "content", "c", "starNum", "2", "taskNum", "2");
        // One step with an empty demo and proveType 0 is enough for a submission to be made.
        json("api/addComplexTask", "{'userId':'" + me + "','title':'综合','content':'c','starNum':'3','taskNum':'1',"
                + "'steps':[{'sort':1,'taskStep':'s','demo':'','proveType':0}]}");
        String worker = register("13900000001", "").getId().toString();
        JsonArray tasks = server.post("api/getReleaseTaskList", "userId", me).getAsJsonArray("data");
        // Index 0 is the share task and index 1 the comprehensive one, following the server's list
        // order.
        String share = tasks.get(0).getAsJsonObject().get("id").getAsString();
        String complex = tasks.get(1).getAsJsonObject().get("id").getAsString();
        server.post("api/applyTask", "taskId", share, "userId", worker);
        server.post("api/applyTask", "taskId", complex, "userId", worker);
        completeTask(share, worker);
        String stepId = steps(complex, worker).get(0).getAsJsonObject().get("stepId").getAsString();
        // The proof's stepId must come from the task's own steps as the worker sees them.
        json("api/completeComplexTask", "{'taskId':'" + complex + "','userId':'" + worker
                + "','proves':[{'prove':'','stepId':'" + stepId + "','text':'done'}]}");

        MyPublishActivity list = open(MyPublishActivity.class);
        waitUntil(() -> list.<RecyclerView>findViewById(R.id.rv_my_publish).getAdapter().getItemCount() == 2);
        // Row 0 is the share task, and tapping its submission starts AuditTaskActivity.
        MyPublishDetailActivity detail = detail(list, 0);
        AuditTaskActivity audit = open(AuditTaskActivity.class, parcelled(detail));
        assertEquals(worker, text(audit, R.id.tv_user));
        click(audit, R.id.tv_pass);
        waitForToast("审核成功");
        // The pass credited the share reward to the worker and counted one fulfilled place.
        assertEquals("1", server.post("api/incomeList", "userId", worker).getAsJsonObject("data")
                .get("profitTokenNumber").getAsString());
        assertEquals(1, server.post("api/getReleaseTaskList", "userId", me).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("fulfilNum").getAsInt());
        RecyclerView reviewed = detail.findViewById(R.id.rv_audit);
        ((TabLayout) detail.findViewById(R.id.tab_audit)).getTabAt(1).select();
        waitUntil(() -> reviewed.getAdapter().getItemCount() == 1);

        MyPublishDetailActivity detail2 = detail(list, 1);
        AuditComprehensiveTaskActivity audit2 = open(AuditComprehensiveTaskActivity.class, parcelled(detail2));
        waitUntil(() -> audit2.<RecyclerView>findViewById(R.id.rv_upload).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, audit2.findViewById(R.id.ll_btn).getVisibility());
        click(audit2, R.id.tv_refuse);
        // After the refusal, the buttons are hidden once the server has answered.
        waitUntil(() -> audit2.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
        assertEquals("审核成功", toast());
        // applyStatus 3 is the state the refusal leaves on the worker's application.
        assertEquals(3, server.post("api/getComplexTask", "taskId", complex, "userId", worker)
                .getAsJsonObject("data").get("applyStatus").getAsInt());
        // The refused submission, reopened from 已审核, offers no review buttons.
        RecyclerView refused = detail2.findViewById(R.id.rv_audit);
        ((TabLayout) detail2.findViewById(R.id.tab_audit)).getTabAt(1).select();
        // A hidden tv_audit on a row marks it as already reviewed.
        waitUntil(() -> row(refused, 0).findViewById(R.id.tv_audit).getVisibility() == View.GONE);
        row(refused, 0).performClick();
        AuditComprehensiveTaskActivity again = open(AuditComprehensiveTaskActivity.class, parcelled(detail2));
        waitUntil(() -> again.<RecyclerView>findViewById(R.id.rv_upload).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, again.findViewById(R.id.ll_btn).getVisibility());
    }

    /** Opens my published task in row i and taps its first submission under 审核中. */
    private MyPublishDetailActivity detail(MyPublishActivity list, int i) {
        row(list.findViewById(R.id.rv_my_publish), i).performClick();
        MyPublishDetailActivity detail = follow(list, MyPublishDetailActivity.class);
        RecyclerView rv = detail.findViewById(R.id.rv_audit);
        // Waits for the one pending submission in the default tab before tapping it.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        return detail;
    }

    /** The started intent as another process gets it (extras marshalled). */
    private static Intent parcelled(Activity from) {
        // Writing the started intent to a Parcel and reading it back from position 0 marshals its
        // extras, so the audit screen gets extras that survived that round trip and not the same
        // objects.
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds the Parcel so the read starts at the intent's first byte and not at the end of
        // the write.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private JsonArray steps(String taskId, String userId) throws IOException {
        // Each entry in the list is one step, with fields such as stepId, taskStep and imgUrl.
        return server.post("api/getComplexTask", "taskId", taskId, "userId", userId).getAsJsonObject("data")
                .getAsJsonArray("list");
    }
}
