/*
 * Turns the text into a ZXing BitMatrix and copies it cell by cell into a new ARGB bitmap. The
 * constructor only stores the text, the format name and the size, and encodeAsBitmap does all the
 * work on each call. Each call therefore yields a fresh Bitmap, and the same encoder can be asked
 * again.
 */
package io.mtc.base.common.util.qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a black-on-white barcode in the named ZXing format, at least dimension pixels
 * square (ZXing widens it when the code needs more). Text that is not plain ASCII is encoded as
 * UTF-8. Plain text needs neither the bundle nor the type, so they are not kept.
 */
public class QREncoder {
    private final String contents;
    private final String format;
    private final int dimension;

    public QREncoder(String contents, Bundle bundle, String type, String format, int dimension) {
        this.contents = contents;
        this.format = format;
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = null;
        // A fresh US-ASCII encoder picks the hint. For example "ABC123" can be encoded, so hints
        // stay null and ZXing keeps its default character set. Text holding Chinese characters
        // cannot, so it gets the UTF-8 CHARACTER_SET hint.
        if (!StandardCharsets.US_ASCII.newEncoder().canEncode(contents)) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix = new MultiFormatWriter()
                .encode(contents, BarcodeFormat.valueOf(format), dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array is row-major, so cell (x, y) lands at y * width + x. This matches the stride
        // of width that is later passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
