// Replacement for the image-filter package's vignette, in Java: darkens towards the corners by its alpha (0 to 255).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class VignetteSubfilter {

    private final int alpha;

    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    /** A new bitmap: each pixel darkened by alpha/255 times its squared distance from the centre (1 at the corners). */
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        float cx = w / 2f, cy = h / 2f, strength = alpha / 255f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x - cx) / cx, dy = (y - cy) / cy;
                float k = 1 - strength * (dx * dx + dy * dy) / 2;
                int c = p[y * w + x];
                p[y * w + x] = Color.argb(Color.alpha(c), (int) (Color.red(c) * k), (int) (Color.green(c) * k), (int) (Color.blue(c) * k));
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }
}
