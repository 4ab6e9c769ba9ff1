/*
 * Tests the base library without screens: the parsers that unwrap the server's code, message and
 * data envelope, QR bitmaps checked by decoding them back with ZXing, a logo laid over a QR code,
 * and the stored language code with its fallback to the system locale. response builds an OkHttp
 * Response with any status and body, and BaseScreenTest reuses it for its 401 check.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.k.star.demo.entity.bean.Notice;
import com.k.star.demo.ui.MainActivity;

import io.mtc.base.common.net.parser.ResponseListParser;
import io.mtc.base.common.net.parser.ResponsePageListParser;
import io.mtc.base.common.net.parser.ResponseParser;
import io.mtc.base.common.util.LanguageUtil;
import io.mtc.base.common.util.qr.CodeUtils;
import io.mtc.base.common.util.qr.QRCodeUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rxhttp.wrapper.exception.ParseException;

/** Jobs 29-31: response envelopes, QR codes, language preference. */
public class LibraryTest extends AppTestBase {

    static Response response(int code, String json) {
        // Response.Builder needs a request, a protocol, a code and a message. The URL and the
        // message are arbitrary.
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    @Test
    public void parsersUnwrapTheEnvelope() throws Exception {
        // The bodies use unquoted names and single quotes, and the parsers accept this lenient
        // JSON.
        Notice notice = new ResponseParser<>(Notice.class).onParse(response(200, "{code:0,data:{title:'t'}}"));
        assertEquals("t", notice.title);
        // A null data member gives an empty list, not null.
        assertEquals(0, new ResponseListParser<>(Notice.class).onParse(response(200, "{code:0,data:null}")).size());
        // With no data member at all, a String parser answers "success", and a Void parser still
        // answers a non-null value.
        assertEquals("success", new ResponseParser<>(String.class).onParse(response(200, "{code:0}")));
        assertNotNull(new ResponseParser<>(Void.class).onParse(response(200, "{code:0,message:'ok'}")));
        assertEquals("p", new ResponsePageListParser<>(Notice.class)
                .onParse(response(200, "{code:0,data:{list:[{title:'p'}],total:1}}")).list.get(0).title);
    }

    @Test
    public void parsersThrowTheServersCodeAndMessage() throws Exception {
        assertParseError(() -> new ResponseParser<>(Notice.class).onParse(response(200, "{code:5,message:'密码错误'}")), "5", "密码错误");
        assertParseError(() -> new ResponseListParser<>(Notice.class).onParse(response(200, "{code:7,message:'无',data:[]}")), "7", "无");
        // A page-list envelope with code 0 but no data member is still an error. It carries code
        // "0" and the message.
        assertParseError(() -> new ResponsePageListParser<>(Notice.class).onParse(response(200, "{code:0,message:'空'}")), "0", "空");
    }

    private interface Call { Object run() throws Exception; }

    /**
     * Fails unless the call throws ParseException with both the code, as a string, and the
     * message.
     */
    private static void assertParseError(Call call, String code, String message) throws Exception {
        try {
            call.run();
            fail("no ParseException");
        } catch (ParseException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Reads the bitmap's ARGB pixels into a luminance source and lets ZXing's QR reader decode
     * them. A bitmap that holds no readable code makes the reader throw.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void qrCodesPlainColouredAndByDensity() throws Exception {
        Bitmap plain = QRCodeUtils.createBitmap("邀请码 ABC123");
        // createBitmap gives a 300-pixel square here, and the non-ASCII text decodes back
        // unchanged.
        assertEquals(300, plain.getWidth());
        assertEquals(300, plain.getHeight());
        assertEquals("邀请码 ABC123", decode(plain));

        Bitmap coloured = QRCodeUtils.createBitmapWithColor("abc", Color.RED, Color.YELLOW);
        Set<Integer> colours = new HashSet<>();
        // Every pixel of the coloured code is one of the two colours, and both colours appear.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) colours.add(coloured.getPixel(x, y));
        assertEquals(Set.of(Color.RED, Color.YELLOW), colours);

        Bitmap byDensity = QRCodeUtils.createQrBitmap(40f, "0xabc");
        assertEquals(200, byDensity.getWidth());
        assertEquals("0xabc", decode(byDensity));
    }

    @Test
    public void logoIsCentredAndItsTransparentPixelsStayModules() throws Exception {
        Bitmap logo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The logo's left half stays transparent and its right half is blue.
        for (int y = 0; y < 30; y++) for (int x = 15; x < 30; x++) logo.setPixel(x, y, Color.BLUE);
        Bitmap qr = CodeUtils.createImage("node-address", 150, 150, logo);
        // The reference matrix is built with the same text and size, and with UTF-8,
        // error-correction level H and margin 1. The pixel checks below only match if CodeUtils
        // encodes with these same settings.
        BitMatrix matrix = new QRCodeWriter().encode("node-address", BarcodeFormat.QR_CODE, 150, 150,
                Map.of(EncodeHintType.CHARACTER_SET, "utf-8", EncodeHintType.ERROR_CORRECTION,
                        ErrorCorrectionLevel.H, EncodeHintType.MARGIN, 1));
        // A 30-pixel logo centred in 150 pixels spans 60 to 89. Columns from 75 on are blue, and
        // the transparent half shows the matrix module beneath it.
        for (int y = 60; y < 90; y++) {
            for (int x = 60; x < 90; x++) {
                int expected = x >= 75 ? Color.BLUE : matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                assertEquals("pixel " + x + "," + y, expected, qr.getPixel(x, y));
            }
        }
        // The pixel just outside the logo's top-left corner is the matrix's own.
        assertEquals(matrix.get(59, 59) ? Color.BLACK : Color.WHITE, qr.getPixel(59, 59));
        // Even with the logo over its centre, the code still decodes to the original text.
        assertEquals("node-address", decode(qr));
    }

    @Test
    public void languageFollowsTheStoredCodeElseTheSystem() throws Exception {
        // With nothing stored and Robolectric's default locale, the code is 1.
        assertEquals(1, LanguageUtil.getLanguageCode());
        LanguageUtil.setLanguageCode(2);
        assertEquals(2, LanguageUtil.getLanguageCode());
        assertEquals("简体中文", LanguageUtil.getLanguageName());
        assertEquals("LANG_ZH_CN", LanguageUtil.getHeaderLanguageString());
        // Code 0 follows the system locale, and with "fr" as well as "zh" the code answers 2.
        LanguageUtil.setLanguageCode(0);
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals(2, LanguageUtil.getLanguageCode());
        RuntimeEnvironment.setQualifiers("zh");
        assertEquals(2, LanguageUtil.getLanguageCode());
        LanguageUtil.setLanguageCode(1);
        // Clearing the cached static makes the next call read the stored code again, which is now
        // 1.
        setStatic(LanguageUtil.class, "language", "");
        assertEquals(1, LanguageUtil.getLanguageCode());
        assertEquals("English", LanguageUtil.getLanguageName());
        assertEquals("LANG_EN", LanguageUtil.getHeaderLanguageString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void setLanguageRestartsMainInEnglish() {
        // 1 is stored under language_code while the configuration is zh. setLanguage then has to
        // switch the locale to en and start MainActivity.
        SPUtils.getInstance().put("language_code", 1);
        LanguageUtil.setLanguage(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("en", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        assertEquals("LANG_EN", LanguageUtil.getHeaderLanguageString());
    }
}
