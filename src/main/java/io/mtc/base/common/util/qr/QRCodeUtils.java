/*
 * Thin entry points for QR bitmaps. Fixed 150dp squares are built through CodeUtils with no logo,
 * in black and white or in given colors, and a density-scaled variant is built by QREncoder.
 */
package io.mtc.base.common.util.qr;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.SizeUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/** description: 二维码工具类 */
public class QRCodeUtils {

    private static Bitmap createBitmap(String content, int widthPix, int heightPix) {
        return CodeUtils.createImage(content, widthPix, heightPix, null);
    }

    public static Bitmap createBitmap(String content) {
        // SizeUtils.dp2px converts 150dp to pixels for the current screen, so the square's pixel
        // size grows with density.
        return createBitmap(content, SizeUtils.dp2px(150), SizeUtils.dp2px(150));
    }

    private static Bitmap createBitmapWithColor(
            String content, int widthPix, int heightPix, int foregroundColor, int backgroundColor) {
        return CodeUtils.createImageWithColor(
                content, widthPix, heightPix, foregroundColor, backgroundColor, null);
    }

    public static Bitmap createBitmapWithColor(String content, int foregroundColor, int backgroundColor) {
        return createBitmapWithColor(
                content, SizeUtils.dp2px(150), SizeUtils.dp2px(150), foregroundColor, backgroundColor);
    }

  /**
   * 生成二维码Bitmap
   *
   * @param density 屏幕密度
   * @param contents 内容
   * @return 生成二维码Bitmap
   */
  public static Bitmap createQrBitmap(float density, String contents) {
    // Rounds 5 × density to the nearest integer; e.g. density 3.0 gives (int) 15.5 = 15, and
    // density 2.75 gives (int) 14.25 = 14.
    int size = (int) (5.0f * density + 0.5f);
    QREncoder qrEncoder =
        new QREncoder(
            contents,
            null,
            "TEXT_TYPE",
            BarcodeFormat.QR_CODE.toString(),
            size);
    Bitmap bitmap = null;
    // A WriterException from encoding is printed, and null is returned.
    try {
      bitmap = qrEncoder.encodeAsBitmap();
    } catch (WriterException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

}
