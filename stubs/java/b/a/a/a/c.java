// Stand-in for an outside QR code helper (not served by any registry): encodes the text with
// ZXing and draws the code as a black-on-white Bitmap.
package b.a.a.a;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Called as c.a(text).a() for a QR code bitmap of the text.
 */
public class c {

    private static final int SIZE = 256;

    private final String text;

    private c(String text) {
        this.text = text;
    }

    public static c a(String text) {
        return new c(text);
    }

    /**
     * Draws the QR code of the text, SIZE pixels square including the quiet zone.
     */
    public Bitmap a() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException("Cannot encode as QR code: " + text, e);
        }
    }
}
