/*
 * Renders a QR code into an ARGB bitmap with ZXing, optionally painting a scaled logo over its
 * center. Both public builders take the same path. They scale the logo to at most a fifth of each
 * side, compute its centered rectangle, encode with UTF-8, level H correction and a one-module
 * margin, and fill a pixel array row by row from the bit matrix, using logo pixels inside the
 * rectangle. They differ only in the colors used for set and unset modules.
 */
package io.mtc.base.common.util.qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeUtils {

  public static final String LAYOUT_ID = "layout_id";
  public static final String RESULT_TYPE = "result_type";
  public static final String RESULT_STRING = "result_string";
  public static final int RESULT_SUCCESS = 1;
  public static final int RESULT_FAILED = 2;

  /**
   * 生成二维码Bitmap
   *
   * @param content 内容
   * @param widthPix 图片宽度
   * @param heightPix 图片高度
   * @param logoBm 二维码中心的Logo图标（可以为null）
   * @return 二维码Bitmap，失败时为null
   */
  public static Bitmap createImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
    // Only WriterException is caught, giving null; empty or null content also returns null before
    // encoding.
    try {
      if (TextUtils.isEmpty(content)) {
        return null;
      }
      // 缩放Logo图片
      logoBm = getScaleLogo(logoBm, widthPix, heightPix);
      // Without a logo, logoWidth and logoHeight stay zero, so the logo test below never matches.
      int halfW = widthPix / 2;
      int halfH = heightPix / 2;
      int logoWidth = 0;
      int logoHeight = 0;
      // 确定二维码Logo区域
      if (logoBm != null) {
        logoWidth = logoBm.getWidth();
        logoHeight = logoBm.getHeight();
        // Centers the logo: for a 300×300 code and a 60×60 scaled logo, halfW = halfH = 120, so
        // the logo covers x and y from 120 to 179.
        halfW = (widthPix - logoWidth) / 2;
        halfH = (heightPix - logoHeight) / 2;
      }
      // Level H error correction is what lets a code whose center is covered by the logo, at most
      // a fifth of each side, still be read.
      Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
      // 字符转码格式设置
      hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
      // 容错级别设置
      hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
      // 空白边距设置
      hst.put(EncodeHintType.MARGIN, 1);
      // QRCodeWriter returns a matrix at least the requested size, so bm.get(x, y) is read
      // directly for each output pixel.
      BitMatrix bm =
          new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
      // Row-major layout: pixel (x, y) sits at y * widthPix + x, which matches the stride passed
      // to setPixels.
      int[] pixels = new int[widthPix * heightPix];
      for (int y = 0; y < heightPix; y++) {
        for (int x = 0; x < widthPix; x++) {
          // 判断是否进入Logo区域
          if (x >= halfW && x < halfW + logoWidth && y >= halfH && y < halfH + logoHeight) {
            // The getPixel offsets stay inside the logo because the test above bounds x and y to
            // its rectangle.
            int pixel = logoBm.getPixel(x - halfW, y - halfH);
            // 如果Logo图片该像素点的颜色参数为完全透明色，则设置为二维码黑白色根据位置判断，保证二维码的可扫描性。
            pixels[y * widthPix + x] =
                pixel == 0
                    ? (bm.get(x, y) ? Color.BLACK : Color.WHITE)
                    : pixel;
            continue;
          }
          pixels[y * widthPix + x] = bm.get(x, y) ? Color.BLACK : Color.WHITE;
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
      return bitmap;
    } catch (WriterException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 生成二维码Bitmap
   *
   * @param content 内容
   * @param widthPix 图片宽度
   * @param heightPix 图片高度
   * @param strokeColor 线条颜色
   * @param backgroundColor 背景颜色
   * @param logoBm 二维码中心的Logo图标（可以为null）
   * @return 二维码Bitmap，失败时为null
   */
  public static Bitmap createImageWithColor(
      String content,
      int widthPix,
      int heightPix,
      int strokeColor,
      int backgroundColor,
      Bitmap logoBm) {
    // Same steps as createImage, with strokeColor for set modules and backgroundColor for unset
    // ones, including under transparent logo pixels.
    try {
      if (TextUtils.isEmpty(content)) {
        return null;
      }
      // 缩放Logo图片
      logoBm = getScaleLogo(logoBm, widthPix, heightPix);
      int halfW = widthPix / 2;
      int halfH = heightPix / 2;
      int logoWidth = 0;
      int logoHeight = 0;
      // 确定二维码Logo区域
      if (logoBm != null) {
        logoWidth = logoBm.getWidth();
        logoHeight = logoBm.getHeight();
        halfW = (widthPix - logoWidth) / 2;
        halfH = (heightPix - logoHeight) / 2;
      }
      Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
      // 字符转码格式设置
      hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
      // 容错级别设置
      hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
      // 空白边距设置
      hst.put(EncodeHintType.MARGIN, 1);
      BitMatrix bm =
          new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
      int[] pixels = new int[widthPix * heightPix];
      for (int y = 0; y < heightPix; y++) {
        for (int x = 0; x < widthPix; x++) {
          // 判断是否进入Logo区域
          if (x >= halfW && x < halfW + logoWidth && y >= halfH && y < halfH + logoHeight) {
            int pixel = logoBm.getPixel(x - halfW, y - halfH);
            // 如果Logo图片该像素点的颜色参数为完全透明色，则根据位置设置为二维码的线条色或背景色,保证二维码的可扫描性。
            pixels[y * widthPix + x] =
                pixel == 0 ? (bm.get(x, y) ? strokeColor : backgroundColor) : pixel;
            continue;
          }
          pixels[y * widthPix + x] = bm.get(x, y) ? strokeColor : backgroundColor;
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
      return bitmap;
    } catch (WriterException e) {
      e.printStackTrace();
    }
    return null;
  }

  // ==========================================================================

  /**
   * 缩放Logo图片;
   *
   * @param bitmap 原Bitmap
   * @param widthPix 二维码宽度
   * @param heightPix 二维码高度
   * @return 缩放后BitMap
   */
  private static Bitmap getScaleLogo(Bitmap bitmap, int widthPix, int heightPix) {
    // A null logo passes through as null, which turns off the logo region in both builders.
    if (null == bitmap) {
      return null;
    }
    Matrix matrix = new Matrix();
    // One factor for both axes keeps the aspect ratio; e.g. a 200×100 logo on a 300×300 code gives
    // min(0.3, 0.6) = 0.3, so the logo becomes 60×30.
    float scale =
        Math.min(widthPix * 1f / 5f / bitmap.getWidth(), heightPix * 1f / 5f / bitmap.getHeight());
    // 按照二维码的宽度，计算二维码中心Logo的缩放比例；目的是保持不同的二维码大小，中心Logo的显示大小基本一致
    matrix.postScale(scale, scale);
    // filter=true smooths the downscaled logo.
    return Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
}
