// Stand-in for the GPU filter engine's camera preview: a plain image view that MagicEngine fills with a generated frame.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MagicCameraView extends ImageView {

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
