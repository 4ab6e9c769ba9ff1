/*
 * Runs share and comprehensive tasks end to end. The demo user logs in, a second user publishes
 * the task through HomeTaskTest's helpers, and the demo user applies on the detail screen,
 * supplies proofs through the picker and text fields, and submits. Each outcome is checked both on
 * screen, by toast and visibility, and on the server through api/getComplexTask. The file also
 * covers saving the share card, resending a comprehensive task after the publisher refuses it, and
 * the toasts for missing proofs.
 */
package com.k.star.demo;

import static com.k.star.demo.HomeTaskTest.complex;
import static com.k.star.demo.HomeTaskTest.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.k.star.demo.entity.bean.ComprehensiveTaskDetail.Detail;
import com.k.star.demo.ui.activity.ComprehensiveTaskDetailAct;
import com.k.star.demo.ui.activity.TaskDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: doing a share task (screenshots, share card) and a comprehensive task; missing proofs refused. */
public class DoTaskTest extends AppTestBase {

    /**
     * Ids of the demo user and of the publisher. users() sets them, so each test has to call it
     * first.
     */
    private String me, boss;

    private void users() throws Exception {
        me = String.valueOf(loginDemo().getId());
        // register does not call UserInfoUtils.login, so the demo user stays the stored user while
        // the second account only publishes tasks.
        boss = register("13900000001", "").getId().toString();
    }

    private static <T extends Activity> T detail(Class<T> type, String taskId) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", taskId));
    }

    /** Opens the task's detail screen, applies there and waits for the submit button. */
    private static <T extends Activity> T applied(Class<T> type, String taskId, String title) {
        T task = detail(type, taskId);
        // Once the title shows, the detail answer has arrived, so the apply button acts on a
        // loaded screen.
        waitUntil(() -> text(task, R.id.tv_task_title).equals(title));
        click(task, R.id.tv_apply);
        waitForToast("申请成功");
        // The submit button becomes visible only after the applied state is shown. Callers submit
        // from this state.
        waitUntil(() -> task.findViewById(R.id.tv_done).getVisibility() == View.VISIBLE);
        return task;
    }

    /** The task as the server holds it for the demo user. */
    private JsonObject held(String taskId) throws Exception {
        // Asks the server directly, not through the screen, so the checks see what was really
        // stored. The data member holds applyStatus and the proofs.
        return server.post("api/getComplexTask", "taskId", taskId, "userId", me).getAsJsonObject("data");
    }

    @Test
    public void shareTaskAppliedWithThreeScreenshotsIsSubmitted() throws Exception {
        users();
        String id = share(this, boss, "转发A");
        TaskDetailActivity task = applied(TaskDetailActivity.class, id, "转发A");
        // Three picks fill the photo list. After the third pick the upload button is gone, so a
        // fourth picture cannot be picked.
        for (int i = 0; i < 3; i++) pick(task, task.findViewById(R.id.iv_upload));
        assertEquals(3, ((RecyclerView) task.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        assertEquals(View.GONE, task.findViewById(R.id.iv_upload).getVisibility());
        click(task, R.id.tv_done);
        waitForToast("提交成功");
        assertTrue(task.isFinishing());
        // After submitting, applyStatus is 1. submitRefusesMissingProofs shows it is still 0 after
        // only applying.
        assertEquals(1, held(id).get("applyStatus").getAsInt());
        assertEquals(3, held(id).getAsJsonArray("imgUrl").size());
    }

    @Test
    public void shareCardIsShownAndSaved() throws Exception {
        users();
        TaskDetailActivity task = detail(TaskDetailActivity.class, share(this, boss, "转发A"));
        // Both storage permissions are granted first, because the card is saved to the gallery.
        // The toast confirms the save, and the popup shows the card with the task's title.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(task, R.id.ll_copy);
        waitForToast("图片已保存到相册");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("转发A", text(popup.getContentView(), R.id.tv_task_title));
        assertEquals("客服微信：pu_service", text(popup.getContentView(), R.id.tv_wechat));
    }

    /** Types the text step's proof, picks the image steps', submits them and checks what the server holds. */
    private void submitSteps(ComprehensiveTaskDetailAct task, String taskId, String text) throws Exception {
        RecyclerView rv = task.findViewById(R.id.rv_task_detail);
        // Row 0 is the text step, matching the order in which HomeTaskTest.complex declares the
        // steps.
        assertEquals("写评论", text(row(rv, 0), R.id.tv_title));
        ((TextView) row(rv, 0).findViewById(R.id.et_info)).setText(text);
        // The second image is picked before the first upload answers; each answer stays with its step.
        pick(task, row(rv, 1).findViewById(com.k.star.pu.R.id.iv_upload));
        pick(task, row(rv, 2).findViewById(com.k.star.pu.R.id.iv_upload));
        // The steps are read from the adapter's items. uploadProve is filled in when that step's
        // upload answer comes back.
        Detail step = (Detail) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(1);
        Detail step2 = (Detail) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(2);
        // The picks only start the uploads, so the test waits until both steps hold an http URL
        // before submitting.
        waitUntil(() -> step.uploadProve.startsWith("http") && step2.uploadProve.startsWith("http"));
        ShadowToast.reset(); // so that a resend waits for its own 提交成功
        click(task, R.id.tv_done);
        waitForToast("提交成功");
        assertEquals(1, held(taskId).get("applyStatus").getAsInt());
        // Proofs are stored per step, in order. The text step keeps the typed text, and each image
        // step keeps the URL its upload returned.
        var steps = held(taskId).getAsJsonArray("list");
        assertEquals(text, steps.get(0).getAsJsonObject().get("proveImg").getAsString());
        assertEquals(step.uploadProve, steps.get(1).getAsJsonObject().get("proveImg").getAsString());
        assertEquals(step2.uploadProve, steps.get(2).getAsJsonObject().get("proveImg").getAsString());
    }

    @Test
    public void comprehensiveTaskAppliedWithStepProofsIsSubmittedAndResentWhenRefused() throws Exception {
        users();
        String id = complex(this, boss, "综合B");
        submitSteps(applied(ComprehensiveTaskDetailAct.class, id, "综合B"), id, "好评");
        // The publisher answers with result 1, and the screen then shows 审核失败. HomeTaskTest
        // answers with result 0 and gets 已完成.
        server.post("api/verifyTask", "result", "1", "taskId", id, "userId", me);
        // A new detail screen is opened so that it loads the refused state. The steps are then
        // proved again with new text and new pictures.
        ComprehensiveTaskDetailAct refused = detail(ComprehensiveTaskDetailAct.class, id);
        waitUntil(() -> text(refused, R.id.tv_status_hint).equals("审核失败"));
        submitSteps(refused, id, "改好评");
    }

    @Test
    public void submitRefusesMissingProofs() throws Exception {
        users();
        String s = share(this, boss, "转发A"), c = complex(this, boss, "综合B");
        // Applying through the server bypasses the apply button, so both screens open directly in
        // the applied state.
        server.post("api/applyTask", "taskId", s, "userId", me);
        server.post("api/applyTask", "taskId", c, "userId", me);
        TaskDetailActivity shareTask = detail(TaskDetailActivity.class, s);
        waitUntil(() -> shareTask.findViewById(R.id.tv_done).getVisibility() == View.VISIBLE);
        click(shareTask, R.id.tv_done);
        // The missing-proof checks run before any request, so the toast is read right after the
        // click.
        assertEquals("请上传截图", toast());
        ComprehensiveTaskDetailAct task = detail(ComprehensiveTaskDetailAct.class, c);
        RecyclerView rv = task.findViewById(R.id.rv_task_detail);
        // All three steps have to be bound before submitting, or the first check could not name
        // step 1.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        click(task, R.id.tv_done);
        assertEquals("请输入步骤1信息", toast());
        ((TextView) row(rv, 0).findViewById(R.id.et_info)).setText("好评");
        // The text step scrolls out of a short list; its typed text still counts.
        rv.scrollToPosition(2);
        // At 150 pixels tall, after scrolling to the end, row 0 has no holder. The assertNull
        // proves that its view is gone before submitting.
        layout(rv, 150);
        assertNull(rv.findViewHolderForAdapterPosition(0));
        click(task, R.id.tv_done);
        // The refusal moves on to step 2, which shows that step 1's typed text was kept even
        // though its view was gone.
        assertEquals("请上传步骤2图片", toast());
        // Neither refused submit reached the server, so the task is still only applied.
        assertEquals(0, held(c).get("applyStatus").getAsInt());
    }
}
