package com.BeldeRa.SweetSelfie.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A picture the user moves with one finger and scales and rotates with two, its centre kept
 * inside the view (which fills its parent). The bitmap is drawn through {@link #matrix}; while in
 * edit a frame is drawn round it. Touches outside the picture are not taken, so they reach the
 * views below.
 */
public class StickerView extends ImageView {

    public interface OperationListener {
        /** The picture was touched: it becomes the one being edited. */
        void onEdit(StickerView stickerView);

        /** The picture was tapped (touched and let go without moving). */
        void onTop(StickerView stickerView);
    }

    /** Places the bitmap in the view: scale, rotation and position. */
    public Matrix matrix = new Matrix();
    protected Bitmap bitmap;
    protected boolean inEdit;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final float density;
    private final int touchSlop;
    private float minScale = 0f, maxScale = Float.MAX_VALUE;
    private OperationListener listener;
    private float lastX, lastY, lastDistance, lastAngle;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * The centre of the bitmap where it is drawn now.
     */
    public PointF midPointToStartPoint() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The bitmap's corners where they are drawn: top-left, top-right, bottom-right, bottom-left.
     */
    protected float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A frame's bitmap may have been recycled by the screen that owns it.
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, paint);
        }
    }

    /**
     * Called on a first touch before the picture is checked; returns true when it took the touch.
     */
    protected boolean onHandleTouched(float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = true;
                if (bitmap == null || bitmap.isRecycled()) return false;
                if (onHandleTouched(event.getX(), event.getY())) return true;
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] p = {event.getX(), event.getY()};
                inverse.mapPoints(p);
                if (p[0] < 0 || p[1] < 0 || p[0] > bitmap.getWidth() || p[1] > bitmap.getHeight())
                    return false;
                moved = false;
                track(event, -1);
                if (listener != null) listener.onEdit(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                track(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                track(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (bitmap == null || bitmap.isRecycled()) break;
                PointF mid = midPointToStartPoint();
                if (event.getPointerCount() > 1) {
                    float distance = distance(event, 0, 1), angle = angle(event, 0, 1);
                    float scale = scale();
                    if (lastDistance > 0) {
                        float factor = Math.max(minScale, Math.min(maxScale, scale * distance / lastDistance)) / scale;
                        matrix.postScale(factor, factor, mid.x, mid.y);
                    }
                    matrix.postRotate(angle - lastAngle, mid.x, mid.y);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    if (!moved && Math.hypot(dx, dy) < touchSlop) break;
                    moved = true;
                    // the picture's centre stays inside the view
                    dx = Math.max(0, Math.min(getWidth(), mid.x + dx)) - mid.x;
                    dy = Math.max(0, Math.min(getHeight(), mid.y + dy)) - mid.y;
                    matrix.postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) listener.onTop(this);
                break;
        }
        return true;
    }

    /**
     * Starts tracking from the pointers still down, leaving out the one at index skip (or none).
     */
    private void track(MotionEvent event, int skip) {
        int a = skip == 0 ? 1 : 0, b = a + 1 == skip ? a + 2 : a + 1;
        lastX = event.getX(a);
        lastY = event.getY(a);
        if (b < event.getPointerCount()) {
            lastDistance = distance(event, a, b);
            lastAngle = angle(event, a, b);
        }
    }

    private static float distance(MotionEvent event, int a, int b) {
        return (float) Math.hypot(event.getX(a) - event.getX(b), event.getY(a) - event.getY(b));
    }

    private static float angle(MotionEvent event, int a, int b) {
        return (float) Math.toDegrees(Math.atan2(event.getY(a) - event.getY(b), event.getX(a) - event.getX(b)));
    }

    /** The matrix's scale, whatever its rotation. */
    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
