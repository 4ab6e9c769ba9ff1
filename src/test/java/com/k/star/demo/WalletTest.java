/*
 * Robolectric tests of the wallet screens, with server.post used to act on or read the test server
 * directly. They cover the asset list and refresh, the recharge address with its QR image and
 * copy, and a full withdrawal with a scanned address and the pay password popup. They also cover
 * the refusals of bad input, the redirect when no pay password exists, and the coin record list.
 * The helpers build on one another: wallet() waits for the total, and withdraw() opens the first
 * row's withdraw screen and waits for the fee. scan() feeds an image in as the camera frame
 * through the "camera.frame" system property, and popup() fills the pay password popup.
 */
package com.k.star.demo;

import static com.k.star.demo.MineTest.WORKER;
import static com.k.star.demo.MineTest.clipboard;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.k.star.demo.ui.activity.*;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.mtc.base.common.ui.CustomCaptureActivity;
import io.mtc.base.common.util.qr.QRCodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22, 23, 24: wallet assets and recharge address, withdraw (fee, all, scan, pay password), records. */
public class WalletTest extends AppTestBase {
    /**
     * This address is typed, encoded into a QR image, and compared with what the server records.
     */
    static final String ADDRESS = "0x5aAeb6053F3E94C9b9A09f33669435E7Ef1BeAed";

    @After
    public void clearFrame() {
        // scan() sets this property, and clearing it after every test keeps a frame from reaching
        // the next test.
        System.clearProperty("camera.frame");
    }

    /** waitUntil with the clock moving, for the refresh layout's animations. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            // Each check first advances the main looper clock by 100 ms, so delayed posts can run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private MyWalletActivity wallet() {
        MyWalletActivity wallet = open(MyWalletActivity.class);
        // The wallet counts as loaded once its total text is non-empty.
        settle(() -> !text(wallet, R.id.tv_total).isEmpty());
        return wallet;
    }

    /** The withdraw screen of the wallet's PU row, its intent sent through a Parcel as the system does. */
    private WithdrawActivity withdraw() {
        MyWalletActivity wallet = wallet();
        row(wallet.findViewById(R.id.rv_wallet), 0).findViewById(R.id.tv_withdraw).performClick();
        // Writing the intent to a Parcel and reading it back means every extra must survive
        // parcelling, as it must when the system starts the screen.
        Parcel parcel = Parcel.obtain();
        shadowOf(wallet).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WithdrawActivity withdraw = open(WithdrawActivity.class, Intent.CREATOR.createFromParcel(parcel));
        // The fee of 1 must have loaded before the withdraw screen is returned; later tests
        // compare amounts against it.
        waitUntil(() -> text(withdraw, R.id.tv_gas).equals("矿工费：1"));
        return withdraw;
    }

    /** Scans with the camera showing this image. */
    private static void scan(WithdrawActivity withdraw, Bitmap frame) throws Exception {
        File png = File.createTempFile("frame", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The CameraManager stub returns this path as the current frame.
        System.setProperty("camera.frame", png.getPath());
        // With these permissions granted, the scan button is expected to go straight to
        // CustomCaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(withdraw, R.id.tv_control);
        // Peeking leaves the intent queued so follow() can still open it. The peeked intent is the
        // request that the result is delivered against.
        Intent started = shadowOf(withdraw).peekNextStartedActivity();
        CustomCaptureActivity capture = follow(withdraw, CustomCaptureActivity.class);
        // The capture screen's result code and intent are handed back to the withdraw screen, as
        // the system does once the capture screen finishes. Idling then runs whatever that posts.
        shadowOf(withdraw).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing pay password popup, the password typed in it. */
    private static View popup(String password) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null means no popup has been shown or it has been closed. The tests use popup("") that
        // way to assert that no popup appeared.
        if (popup == null || !popup.isShowing()) return null;
        ((TextView) popup.getContentView().findViewById(R.id.et_password)).setText(password);
        return popup.getContentView();
    }

    private JsonObject asset(String userId, int row) throws Exception {
        // This reads the user's asset row straight from the server, without any screen.
        return server.post("api/getAssets", "userId", userId).getAsJsonObject("data").getAsJsonArray("list")
                .get(row).getAsJsonObject();
    }

    @Test
    public void walletListsAssetsRefreshesAndShowsRechargeAddress() throws Exception {
        String id = loginDemo().getId().toString();
        MyWalletActivity wallet = wallet();
        assertEquals("1150", text(wallet, R.id.tv_total));
        assertEquals("解锁额度: 0", text(wallet, R.id.tv_unlock));
        assertEquals("USDT", text(row(wallet.findViewById(R.id.rv_wallet), 1), R.id.tv_coin_name));
        assertEquals("100", text(row(wallet.findViewById(R.id.rv_wallet), 1), R.id.tv_coin_balance));
        // This withdraws 10 of token 2 through the server, with the pay password sent as its md5.
        // Row 1 (USDT) is then expected to drop from 100 to 90.
        server.post("api/withdraw", "userId", id, "to", ADDRESS, "payPassword", md5("123456"), "amount", "10", "tokenId", "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((SmartRefreshLayout) wallet.findViewById(R.id.refresh)).autoRefresh();
        // The refresh runs through layout animations, so settle keeps the clock moving while it
        // waits.
        settle(() -> text(row(wallet.findViewById(R.id.rv_wallet), 1), R.id.tv_coin_balance).equals("90"));
        assertEquals("1085", text(wallet, R.id.tv_total));

        row(wallet.findViewById(R.id.rv_wallet), 0).findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = follow(wallet, RechargeActivity.class);
        String address = asset(id, 0).get("address").getAsString();
        assertEquals(address, text(recharge, R.id.tv_address));
        // The cast fails unless the QR view holds a bitmap drawable, and the bitmap must exist.
        assertNotNull(((BitmapDrawable) ((ImageView) recharge.findViewById(R.id.iv_qr_address)).getDrawable()).getBitmap());
        click(recharge, R.id.ll_address);
        assertEquals("复制成功", toast());
        assertEquals(address, clipboard());
    }

    @Test
    public void withdrawWithFeeAllScannedAddressAndPayPassword() throws Exception {
        String id = loginDemo().getId().toString();
        WithdrawActivity withdraw = withdraw();
        click(withdraw, R.id.tv_all);
        // The all button fills in the whole available balance. After withdrawing it,
        // availableNumber is expected to be 0.
        assertEquals("1000", text(withdraw, R.id.et_number));
        scan(withdraw, QRCodeUtils.createBitmap(ADDRESS));
        assertEquals(ADDRESS, text(withdraw, R.id.et_address));
        click(withdraw, R.id.tv_ensure);
        // 123456 is the demo user's pay password. Pressing the popup's own ensure button submits
        // the withdrawal.
        popup("123456").findViewById(R.id.tv_ensure).performClick();
        waitForToast("提现申请成功");
        assertEquals(ADDRESS, server.post("api/userWalletRecord", "userId", id).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("address").getAsString());
        assertEquals("0", asset(id, 0).get("availableNumber").getAsString());
    }

    @Test
    public void withdrawRefusesBadScanAddressAmountAndPayPassword() throws Exception {
        loginDemo();
        WithdrawActivity withdraw = withdraw();
        int shown = ShadowToast.shownToastCount();
        scan(withdraw, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // A blank image holds no QR code. It must raise the toast count by exactly two, the last
        // being the decode failure message.
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("二维码识别失败", toast());
        // With no address yet, ensure is refused for the address before the amount is looked at.
        click(withdraw, R.id.tv_ensure);
        assertEquals("请输入提币地址", toast());
        type(withdraw, R.id.et_address, ADDRESS);
        // Empty, negative, leading-dot, trailing-dot and exponent amounts must each get the same
        // toast and no popup. ShadowToast is reset each time so toast() reads this attempt's
        // toast, and the bad value names the failing case.
        for (String bad : new String[] {"", "-1", ".5", "5.", "1e3"}) {
            ShadowToast.reset();
            type(withdraw, R.id.et_number, bad);
            click(withdraw, R.id.tv_ensure);
            assertEquals(bad, "请输入正确的数量", toast());
            assertNull(popup(""));
        }
        type(withdraw, R.id.et_number, "3.50");
        click(withdraw, R.id.tv_ensure);
        // A five-digit password is refused at once, with no wait. The wrong six-digit one below is
        // only refused after a wait, and popup() finds the same popup still showing.
        popup("12345").findViewById(R.id.tv_ensure).performClick();
        assertEquals("请输入正确的支付密码", toast());
        popup("654321").findViewById(R.id.tv_ensure).performClick();
        waitForToast("支付密码错误");
        // An amount of 1 equals the fee of 1, and the expected toast is the refusal for that case.
        type(withdraw, R.id.et_number, "1");
        click(withdraw, R.id.tv_ensure);
        popup("123456").findViewById(R.id.tv_ensure).performClick();
        waitForToast("提现数量须大于矿工费");
    }

    @Test
    public void withdrawWithoutPayPasswordOpensSetPayPassword() throws Exception {
        // WORKER is registered with an empty code and has no pay password. So ensure must open
        // SetPayPasswordAtc instead of the popup.
        register(WORKER, "");
        login(WORKER, "123456");
        WithdrawActivity withdraw = withdraw();
        type(withdraw, R.id.et_address, ADDRESS);
        type(withdraw, R.id.et_number, "1");
        click(withdraw, R.id.tv_ensure);
        follow(withdraw, SetPayPasswordAtc.class);
        assertNull(popup(""));
    }

    @Test
    public void coinRecordsListTheWithdrawalAndRecharges() throws Exception {
        String id = loginDemo().getId().toString();
        // This withdraws 10 of token 1 (PU) before the records screen opens. Row 0 is then this
        // withdrawal and row 1 a recharge of 1000 PU, out of three rows.
        server.post("api/withdraw", "userId", id, "to", ADDRESS, "payPassword", md5("123456"), "amount", "10", "tokenId", "1");
        CoinRecordAct records = open(CoinRecordAct.class);
        waitUntil(() -> ((RecyclerView) records.findViewById(R.id.rv_record)).getAdapter().getItemCount() == 3);
        View row = row(records.findViewById(R.id.rv_record), 0);
        assertEquals("提现", text(row, R.id.tv_type));
        assertEquals("审核中", text(row, R.id.tv_status));
        // There are two spaces between the amount and the coin name, with a sign in front.
        assertEquals("-10  PU", text(row, R.id.tv_number));
        row = row(records.findViewById(R.id.rv_record), 1);
        assertEquals("充值", text(row, R.id.tv_type));
        assertEquals("已完成", text(row, R.id.tv_status));
        assertEquals("+1000  PU", text(row, R.id.tv_number));
    }
}
