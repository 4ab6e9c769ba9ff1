/*
 * Exercises the mining pool, node ranking, node detail, node income, node application and the vote
 * and redeem sheets against the test server. nodes() logs the demo user in, keeps its id in userId
 * and creates nodes on the server; nodeId() then reads node ids back by list position, so nodes()
 * must run first in any test that uses it. Votes and mining rounds are posted straight to the
 * server before a screen opens, so each screen only has to show figures already stored. popup()
 * returns the newest popup's content view, which is where the vote and redeem sheets live.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.k.star.demo.ui.activity.ApplyNodeActivity;
import com.k.star.demo.ui.activity.MiningPoolActivity;
import com.k.star.demo.ui.activity.MiningRecordActivity;
import com.k.star.demo.ui.activity.NodeDetailActivity;
import com.k.star.demo.ui.activity.NodeIncomeActivity;
import com.k.star.demo.ui.activity.NodeRankActivity;
import com.k.star.demo.ui.activity.VoteRecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-28: mining pool and records, node ranking/detail/income, applying for a node, voting and redeeming. */
public class NodeTest extends AppTestBase {
    /**
     * Set only by nodes(); before that call it is null, so nodeId() has no user to send.
     */
    private String userId;

    /** Logs the demo user in and adds nodes named a, b, ... through the server (100 PU pledged each). */
    private void nodes(String... names) throws Exception {
        userId = String.valueOf(loginDemo().getId());
        // With no names the loop is skipped, but the login and userId still happen, which the
        // apply test relies on to find its node at index 0.
        for (String n : names) {
            server.post("api/addNode", "userId", userId, "name", n, "starNum", "100", "userWechat", n + "_wx", "wechat", n + "_group");
        }
    }

    private String nodeId(int i) throws Exception {
        // Index i follows the order of the server's list.
        return server.post("api/getNodeInfoList", "userId", userId).getAsJsonArray("data").get(i)
                .getAsJsonObject().get("nodeId").getAsString();
    }

    private static View popup() {
        // Robolectric keeps only the latest popup shown in the application, so the wanted sheet
        // must be opened just before each call.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void miningPoolShowsFiguresAndOpensRecords() throws Exception {
        nodes("a");
        // 30 votes on the only node, then two mining rounds: the pool expects power 30 and, at 3
        // per round as a record row shows, a total of 2 × 3 = 6.
        server.post("api/vote", "userId", userId, "voteNum", "30", "nodeId", nodeId(0));
        server.post("stub/mine");
        server.post("stub/mine");
        MiningPoolActivity pool = open(MiningPoolActivity.class);
        waitUntil(() -> text(pool, R.id.tv_power).equals("30"));
        assertEquals("1", text(pool, R.id.tv_mining_number));
        assertEquals("30", text(pool, R.id.tv_get));
        assertEquals("6", text(pool, R.id.tv_total));
        assertEquals("6", text(pool, R.id.tv_today));
        click(pool, R.id.tv_control);
        // Each round appears as its own row worth +3 PU, and the two rows add up to the +6 total.
        MiningRecordActivity records = follow(pool, MiningRecordActivity.class);
        waitUntil(() -> text(records, R.id.tv_total).equals("+6"));
        assertEquals("+3 PU", text(row(records.findViewById(R.id.rv_income), 1), R.id.tv_income));
    }

    @Test
    public void nodeRankOpensDetailWithQrCodesAndCopiesAndIncome() throws Exception {
        nodes("a", "b");
        // Only b gets votes, so after one round b ranks first with power 5 and gains +0.5 while a
        // gains +0.
        server.post("api/vote", "userId", userId, "voteNum", "5", "nodeId", nodeId(1));
        server.post("stub/mine");
        NodeRankActivity rank = open(NodeRankActivity.class);
        View first = row(rank.findViewById(R.id.rv_rank), 0);
        assertEquals("b", text(first, R.id.tv_name));
        assertEquals("5", text(first, R.id.tv_power));
        assertEquals("+0.5", text(first, R.id.tv_add));
        assertEquals("+0", text(row(rank.findViewById(R.id.rv_rank), 1), R.id.tv_add));
        assertEquals("a", text(row(rank.findViewById(R.id.rv_rank), 1), R.id.tv_name));
        // The row view was taken before the click; tapping it opens that node's detail.
        first.performClick();
        NodeDetailActivity detail = follow(rank, NodeDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_name).equals("b"));
        assertEquals("1", text(detail, R.id.tv_rank));
        assertEquals("b_group", text(detail, R.id.tv_group));
        // Both QR images must hold a bitmap; a drawable that is not a BitmapDrawable fails the
        // cast.
        for (int id : new int[] {R.id.iv_wechat, R.id.iv_group}) {
            assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(id)).getDrawable()).getBitmap());
        }
        click(detail, R.id.tv_wechat);
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // nodes() stored userWechat as the name plus _wx, so node b copies b_wx.
        assertEquals("b_wx", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // tv_control on the rank screen opens node income, which shows the 0.5 that node b earned.
        click(rank, R.id.tv_control);
        NodeIncomeActivity income = follow(rank, NodeIncomeActivity.class);
        waitUntil(() -> text(income, R.id.tv_total).equals("0.5"));
        assertEquals("节点收益", text(row(income.findViewById(R.id.rv_income), 0), R.id.tv_type));
    }

    @Test
    public void applyNodeWithLogoSucceedsAndServerListsIt() throws Exception {
        // No nodes exist yet, so index 0 in the server's list below is the node this form creates.
        nodes();
        ApplyNodeActivity apply = open(ApplyNodeActivity.class);
        // Sets the logo; without it the form stops at the logo check that
        // applyNodeChecksFieldsInOrder reaches last.
        pick(apply, apply.findViewById(R.id.iv_icon));
        type(apply, R.id.et_name, "星辰");
        type(apply, R.id.et_number, "200");
        type(apply, R.id.et_wechat, "wx1");
        type(apply, R.id.et_wechat_group, "grp1");
        type(apply, R.id.et_income_rate, "10");
        type(apply, R.id.et_desc, "desc");
        click(apply, R.id.tv_apply);
        waitForToast("申请成功");
        assertTrue(apply.isFinishing());
        JsonObject node = server.post("api/getNodeInfoList", "userId", userId).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("星辰", node.get("nodeName").getAsString());
        // A .png name means the picked image was uploaded and its stored name saved as the logo.
        assertTrue(node.get("nodeLogo").getAsString().endsWith(".png"));
    }

    @Test
    public void applyNodeChecksFieldsInOrder() {
        // No login is needed here, since every check fails on the screen before any request.
        ApplyNodeActivity apply = open(ApplyNodeActivity.class);
        int[] fields = {R.id.et_name, R.id.et_number, R.id.et_wechat, R.id.et_wechat_group};
        String[] messages = {"请输入节点名称", "请输入抵押数量", "请输入微信号", "请输入微信群"};
        // Each pass submits with one more field filled, so the toast must name the first field
        // still empty; once the four fields hold text, the logo is the only thing missing.
        for (int i = 0; i < fields.length; i++) {
            click(apply, R.id.tv_apply);
            assertEquals(messages[i], toast());
            type(apply, fields[i], "1");
        }
        click(apply, R.id.tv_apply);
        assertEquals("请选择节点Logo", toast());
    }

    @Test
    public void voteAndRedeemUpdateRankingAndRecords() throws Exception {
        nodes("a");
        NodeRankActivity rank = open(NodeRankActivity.class);
        RecyclerView rv = rank.findViewById(R.id.rv_rank);
        String[] actions = {"100", "40"};
        String[] expected = {"100", "60"};
        // Pass 0 votes 100 through tv_vote and pass 1 redeems 40 through tv_ransom, so the power
        // goes to 100 and then 100 − 40 = 60 while the node stays ranked 1.
        for (int i = 0; i < 2; i++) {
            row(rv, 0).findViewById(i == 0 ? R.id.tv_vote : R.id.tv_ransom).performClick();
            View sheet = popup();
            ((TextView) sheet.findViewById(R.id.et_vote_number)).setText(actions[i]);
            // Clears earlier toasts so waitForToast can only match the one this submit produces.
            ShadowToast.reset();
            sheet.findViewById(R.id.tv_voting).performClick();
            waitForToast("成功");
            // Copied to a local because the lambda cannot capture the changing loop index.
            String figure = expected[i];
            waitUntil(() -> text(row(rv, 0), R.id.tv_power).equals(figure));
            assertEquals("1", text(row(rv, 0), R.id.tv_number));
        }
        click(rank, R.id.tv_vote_record);
        VoteRecordActivity records = follow(rank, VoteRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_record);
        // Newest first: the redeem row comes before the vote row.
        assertTrue(text(row(list, 0), R.id.tv_time).startsWith("赎回时间："));
        assertEquals("40票", text(row(list, 0), R.id.tv_vote_number));
        assertTrue(text(row(list, 1), R.id.tv_time).startsWith("投票时间："));
        assertEquals("100票", text(row(list, 1), R.id.tv_vote_number));
    }

    @Test
    public void voteSheetRefusesEmptyAndOverBalanceAndRedeemSheetShowsHintAndAll() throws Exception {
        nodes("a");
        NodeRankActivity rank = open(NodeRankActivity.class);
        View row = row(rank.findViewById(R.id.rv_rank), 0);
        row.findViewById(R.id.tv_vote).performClick();
        View vote = popup();
        // The vote sheet hides the redeem hint and the all button, which the redeem sheet shows.
        assertEquals(View.GONE, vote.findViewById(R.id.tv_ransom_hint).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.tv_all).getVisibility());
        vote.findViewById(R.id.tv_voting).performClick();
        assertEquals("请输入数量", toast());
        ((TextView) vote.findViewById(R.id.et_vote_number)).setText("5000");
        vote.findViewById(R.id.tv_voting).performClick();
        // The empty amount is refused at once, but this over-balance refusal arrives later, so it
        // is waited for.
        waitForToast("余额不足");
        row.findViewById(R.id.tv_ransom).performClick();
        // Runs the posted work that shows the redeem sheet before popup() reads the newest window.
        shadowOf(Looper.getMainLooper()).idle();
        View redeem = popup();
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.tv_ransom_hint).getVisibility());
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.tv_all).getVisibility());
        assertEquals("确定赎回", text(redeem, R.id.tv_voting));
    }
}
