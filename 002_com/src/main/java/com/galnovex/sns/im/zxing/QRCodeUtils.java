/*
 * Turns text into a square QR-code bitmap with the ZXing writer, and reads text back from a
 * picture file or a bitmap with the ZXing reader. Encoding builds a bit matrix, paints each module
 * as an opaque black or white pixel, and may draw a scaled icon over the centre. Decoding copies
 * the bitmap's pixels into a luminance source and binarizes them before the reader runs. Both
 * directions catch every exception and return null instead, so callers must test for null.
 */
package com.galnovex.sns.im.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.galnovex.sns.im.zxing.internal.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码工具 (over ZXing): text to a QR-code bitmap with an optional centre icon, and a picture
 * file back to its text.
 */
public class QRCodeUtils {

    /** A size x size QR code of text; null when it cannot be made. */
    public static Bitmap encodeTextToQRCode(String text, int size, Bitmap icon) {
        // Null or empty text and a non-positive size return null before the writer is called.
        if (text == null || text.length() == 0 || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // High error correction leaves room for the icon over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, icon == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // Keeps a quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Pixels are packed row by row, so module (x, y) lands at index y * w + x; with w =
            // 200, the module at x = 3, y = 2 goes to index 403.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (icon != null) {
                // The icon is scaled to a fifth of the width and centred; on a 200-pixel code it
                // is 40 x 40 and drawn at (80, 80), since (200 - 40) / 2 = 80.
                int iconSize = w / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
                new Canvas(bitmap).drawBitmap(scaled, (w - iconSize) / 2f, (h - iconSize) / 2f, null);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure in the writer or in bitmap creation yields null rather than an
            // exception.
            return null;
        }
    }

    /** The text of the QR code in the picture file; null when there is none. */
    public static Result scanningImage(String path) {
        // BitmapFactory returns null for a missing or undecodable file, and that null is returned
        // without a scan.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : scanningBitmap(bitmap);
    }

    /**
     * Reads the whole bitmap as ARGB ints and decodes one QR code from it; it returns null when no
     * code is found or decoding fails.
     */
    public static Result scanningBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // TRY_HARDER makes the reader search the image more thoroughly, at some cost in speed.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            com.google.zxing.Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return new Result(r.getText());
        } catch (Exception e) {
            return null;
        }
    }
}
