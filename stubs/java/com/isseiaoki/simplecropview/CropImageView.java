// Replacement for the crop view library's view: shows the picture with the crop frame over it and crops to that frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageView extends ImageView {

    /** Each mode's frame ratio, width to height; 0 to 0 is the whole picture. */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9),
        FIT_IMAGE(0, 0), CIRCLE(1, 1), CIRCLE_SQUARE(1, 1);

        final int ratioX, ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private Bitmap picture;
    private int ratioX, ratioY;
    private boolean circle, cropCircle;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        ratioX = mode.ratioX;
        ratioY = mode.ratioY;
        circle = mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE;
        cropCircle = mode == CropMode.CIRCLE;
        invalidate();
    }

    /** Switches to a frame of the given ratio. */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        circle = cropCircle = false;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        picture = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Hands the callback the picture cut to the frame (a new bitmap), or calls onError when there is no picture. */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (picture == null) {
            cropCallback.onError();
            return;
        }
        RectF rect = frame(new RectF(0, 0, picture.getWidth(), picture.getHeight()));
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())),
                Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-Math.round(rect.left), -Math.round(rect.top));
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        RectF bounds = new RectF(0, 0, out.getWidth(), out.getHeight());
        Canvas canvas = new Canvas(out);
        if (cropCircle)
            canvas.drawOval(bounds, paint);
        else
            canvas.drawRect(bounds, paint);
        cropCallback.onSuccess(out);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null)
            return;
        RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        RectF rect = frame(shown);
        if (circle)
            canvas.drawOval(rect, framePaint);
        else
            canvas.drawRect(rect, framePaint);
    }

    /** The largest centred rectangle of the frame's ratio inside bounds (the whole of bounds when there is no ratio). */
    private RectF frame(RectF bounds) {
        if (ratioX == 0 || ratioY == 0)
            return new RectF(bounds);
        float scale = Math.min(bounds.width() / ratioX, bounds.height() / ratioY);
        float w = ratioX * scale, h = ratioY * scale;
        return new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
    }
}
