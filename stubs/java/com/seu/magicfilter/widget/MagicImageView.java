// Stand-in for the GPU filter engine's image view: filters its picture through a colour matrix, beauty is a brightness lift.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.utils.ICallBack;

public class MagicImageView extends ImageView {

    private Bitmap picture;
    private int beautyLevel;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        picture = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Hands the callback a new bitmap: the picture through the current filter type's matrix. */
    public void applyFilter(ICallBack callBack) {
        callBack.onComplete(draw(MagicFilterFactory.getColorMatrix(MagicFilterFactory.getCurrentFilterType())));
    }

    /** A new bitmap: the picture with the beauty lift. */
    public Bitmap getBitmap() {
        return draw(beautyLift(beautyLevel));
    }

    /** The beauty lift: each channel raised by 8 per level. */
    public static ColorMatrix beautyLift(int level) {
        float lift = 8f * level;
        return new ColorMatrix(new float[]{1, 0, 0, 0, lift, 0, 1, 0, 0, lift, 0, 0, 1, 0, lift, 0, 0, 0, 1, 0});
    }

    /** Called by MagicEngine.setBeautyLevel. */
    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void uninitMagicBeauty() {
        beautyLevel = 0;
    }

    private Bitmap draw(ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(picture, 0, 0, paint);
        return out;
    }
}
