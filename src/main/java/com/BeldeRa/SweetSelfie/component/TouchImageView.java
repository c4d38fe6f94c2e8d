/*
 * Keeps the picture's placement in three matrices. fit is rebuilt by reset whenever the drawable
 * or the view size changes. user collects pans from onTouchEvent and pinch zooms from the
 * ScaleGestureDetector. shown is their product, which goes to setImageMatrix. Every change passes
 * through update, which shifts user back so the mapped picture leaves no gap at any edge. zoom
 * tracks user's total scale, clamped between 1 and MAX_ZOOM, so the picture never shrinks below
 * the centre-crop fit.
 */
package com.BeldeRa.SweetSelfie.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView whose picture first fills the view (centre-crop), then pans with one finger and
 * zooms with two, up to four times, always covering the view. A tap is a click.
 */
public class TouchImageView extends ImageView {

    /**
     * The limit applies to zoom on top of the fit scale, not to the picture's own pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    /** The centre-crop fit, and the user's pan and zoom on top of it. */
    private final Matrix fit = new Matrix(), user = new Matrix(), shown = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * zoom is user's scale relative to fit. lastX and lastY hold the last point of the finger that
     * drives panning.
     */
    private float zoom = 1f, lastX, lastY;
    /**
     * Set once a touch passes the slop or adds a second finger. A touch that ends with it still
     * false counts as a tap.
     */
    private boolean moved;

    public TouchImageView(Context context) {
        super(context);
        // setImageMatrix only takes effect with the MATRIX scale type; the other scale types place
        // the drawable themselves.
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp applies to the total zoom, not to the step. At zoom 3.5 a step of 1.5
                // would give 5.25, so the total is held at 4 and the applied factor becomes 4 /
                // 3.5, about 1.14.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling about the pinch focus keeps the point between the fingers in place
                // before update pulls the edges back.
                user.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture has other dimensions, so the fit is rebuilt and the old pan and zoom are
        // dropped.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // reset returns early while the width or height is 0, so this call is what fits a drawable
        // that was set before the first layout.
        reset();
    }

    /** Fits the picture anew and drops the user's pan and zoom. */
    private void reset() {
        Drawable drawable = getDrawable();
        // Skips drawables without an intrinsic size, such as a ColorDrawable that reports -1, and
        // a view not yet laid out, where the scale below would divide by zero or mean nothing.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0)
            return;
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // Taking the larger ratio gives centre-crop. A 1000×500 picture in a 400×400 view gets
        // max(0.4, 0.8) = 0.8, so it becomes 800×400, and the translate below shifts it left by
        // 200 to centre it.
        float scale = Math.max(getWidth() / dw, getHeight() / dh);
        fit.setScale(scale, scale);
        fit.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        user.reset();
        zoom = 1f;
        update();
    }

    /** Shows fit and user together, first moving the picture back so that it covers the view. */
    private void update() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        shown.set(fit);
        shown.postConcat(user);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        shown.mapRect(rect);
        // A left edge inside the view, for example at 30, gives dx = -30. Otherwise a right edge
        // short of the width is pushed out to it. Because the picture is never smaller than the
        // view, both edges cannot be inside at once.
        float dx = rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        // The correction also goes into user, so later pans and zooms start from the clamped place
        // instead of carrying an offset the screen never showed.
        user.postTranslate(dx, dy);
        shown.postTranslate(dx, dy);
        setImageMatrix(shown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track the pinch, and isInProgress below
        // then keeps a pinch from also panning.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means the gesture can no longer be a tap.
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchors to a finger that stays down, so the next move does not jump by the
                // gap between the two fingers.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                // The anchor stays put until the slop is passed, so a slightly shaky tap still
                // clicks, and the first pan applies the whole distance moved so far.
                if (scaleDetector.isInProgress() || (!moved && Math.hypot(dx, dy) < touchSlop)) break;
                moved = true;
                user.postTranslate(dx, dy);
                update();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // performClick fires the view's OnClickListener, so a tap works as a click even
                // though this method consumes every event.
                if (!moved) performClick();
                break;
        }
        // Returning true on every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
