// Replacement for the image-filter package's native pixel work, in Java: each call returns a new bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageProcessor {

    /** Adds value to each colour channel. */
    public static Bitmap doBrightness(int value, Bitmap bitmap) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], Color.red(p[i]) + value, Color.green(p[i]) + value, Color.blue(p[i]) + value);
        return bitmap(p, bitmap);
    }

    /** Scales each channel's distance from the middle (128) by contrast; 1 leaves the picture unchanged. */
    public static Bitmap doContrast(float contrast, Bitmap bitmap) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], 128 + (Color.red(p[i]) - 128) * contrast, 128 + (Color.green(p[i]) - 128) * contrast,
                    128 + (Color.blue(p[i]) - 128) * contrast);
        return bitmap(p, bitmap);
    }

    /** Moves each pixel from its grey by level: 0 is grey, 1 unchanged, above 1 more colourful. */
    public static Bitmap doSaturation(Bitmap bitmap, float level) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int r = Color.red(p[i]), g = Color.green(p[i]), b = Color.blue(p[i]);
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            p[i] = argb(p[i], grey + (r - grey) * level, grey + (g - grey) * level, grey + (b - grey) * level);
        }
        return bitmap(p, bitmap);
    }

    /** Blends the colour (red, green, blue, each 0 to 1) over the picture by depth out of 255. */
    public static Bitmap doColorOverlay(int depth, float red, float green, float blue, Bitmap bitmap) {
        float k = depth / 255f;
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++)
            p[i] = argb(p[i], Color.red(p[i]) + (red * 255 - Color.red(p[i])) * k,
                    Color.green(p[i]) + (green * 255 - Color.green(p[i])) * k, Color.blue(p[i]) + (blue * 255 - Color.blue(p[i])) * k);
        return bitmap(p, bitmap);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    private static Bitmap bitmap(int[] p, Bitmap like) {
        Bitmap out = Bitmap.createBitmap(like.getWidth(), like.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, like.getWidth(), 0, 0, like.getWidth(), like.getHeight());
        return out;
    }

    private static int argb(int pixel, float r, float g, float b) {
        return Color.argb(Color.alpha(pixel), clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
