package com.BeldeRa.SweetSelfie.component;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture in plain Java: it is shrunk to a quarter, box-blurred across and down, and
 * scaled back to its size.
 */
public class BlurBuilder {

    private static final float SCALE = 0.25f;
    private static final int RADIUS = 4;

    /** Returns a blurred copy of the bitmap, of the same size; the bitmap itself is kept. */
    public static Bitmap blur(Context context, Bitmap image) {
        int w = Math.max(1, Math.round(image.getWidth() * SCALE)), h = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
        int[] pixels = new int[w * h], temp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlurRows(pixels, temp, w, h);
        boxBlurRows(temp, pixels, h, w);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, image.getWidth(), image.getHeight(), true);
    }

    /**
     * Averages each pixel with RADIUS neighbours on either side along its row (edges repeat), and
     * writes the result transposed, so a second call does the columns and turns it back.
     */
    private static void boxBlurRows(int[] in, int[] out, int w, int h) {
        int n = 2 * RADIUS + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w, a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int c = in[row + Math.max(0, Math.min(w - 1, i))];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                int add = in[row + Math.min(w - 1, x + RADIUS + 1)], sub = in[row + Math.max(0, x - RADIUS)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
