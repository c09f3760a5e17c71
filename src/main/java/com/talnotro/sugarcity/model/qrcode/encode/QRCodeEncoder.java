/*
 * Reads the text and the format from an intent once, in the constructor, and renders them when
 * encodeAsBitmap is called. encodeAsBitmap asks zxing's MultiFormatWriter for a bit matrix of the
 * requested side. It then paints each set module black and each clear one white into an ARGB_8888
 * bitmap, with UTF-8 as the character set.
 */
package com.talnotro.sugarcity.model.qrcode.encode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the text of an encode intent (ENCODE_DATA, or EXTRA_TEXT of a share) as a square barcode
 * bitmap of the given side, in the format named by ENCODE_FORMAT (QR code when absent).
 */
public final class QRCodeEncoder {

    /**
     * Opaque ARGB colours, written straight into the pixel array.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public QRCodeEncoder(Activity activity, Intent intent, int dimension, boolean useVCard) {
        this.dimension = dimension;
        // ENCODE_DATA takes precedence. EXTRA_TEXT is the fallback, and only for an ACTION_SEND
        // intent.
        String data = intent.getStringExtra("ENCODE_DATA");
        if (data == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            data = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        // Trimmed, so text made only of whitespace becomes empty and encodeAsBitmap returns null
        // for it.
        contents = data == null ? null : data.trim();
        String formatName = intent.getStringExtra("ENCODE_FORMAT");
        BarcodeFormat chosen = BarcodeFormat.QR_CODE;
        if (formatName != null) {
            try {
                // valueOf needs the exact enum name, for example "QR_CODE". Any other spelling
                // leaves the QR code format in place.
                chosen = BarcodeFormat.valueOf(formatName);
            } catch (IllegalArgumentException e) {
                // unknown names keep the QR code
            }
        }
        format = chosen;
    }

    /** Null when there is nothing to encode. */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Width and height are read back from the matrix rather than taken from dimension, because
        // the writer can return a different size.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, the layout setPixels reads
                // with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
