// Stand-in for the GPU filter engine's filter factory: keeps the current filter type; each type is one plain colour matrix.
package com.seu.magicfilter.filter.helper;

import android.graphics.ColorMatrix;

public class MagicFilterFactory {

    private static MagicFilterType currentFilterType = MagicFilterType.NONE;

    public static MagicFilterType getCurrentFilterType() {
        return currentFilterType;
    }

    public static void setCurrentFilterType(MagicFilterType type) {
        currentFilterType = type;
    }

    public static void resetFilter() {
        currentFilterType = MagicFilterType.NONE;
    }

    /** NONE is the identity; every other type gets its own tint (channel scales) and saturation. */
    public static ColorMatrix getColorMatrix(MagicFilterType type) {
        ColorMatrix matrix = new ColorMatrix();
        int i = type.ordinal();
        if (i == 0)
            return matrix;
        matrix.setSaturation(0.5f + 0.25f * (i % 5));
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f - 0.1f * (i % 4), 1f - 0.1f * (i / 4 % 4), 1f - 0.1f * (i / 16 % 3), 1f);
        matrix.postConcat(tint);
        return matrix;
    }
}
