package com.BeldeRa.SweetSelfie.component;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the view it is set on with one finger and scales it with two. The listener hears each
 * touch that starts (edit) and each tap (click).
 */
public class MultiTouchListenerText implements View.OnTouchListener {

    public interface OperationListener {
        void onEdit(MultiTouchListenerText multiTouchListenerText);

        void onClick(MultiTouchListenerText multiTouchListenerText);
    }

    private OperationListener listener;
    private float lastX, lastY, lastDistance;
    private boolean moved;

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                if (listener != null) listener.onEdit(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                lastDistance = distance(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // one finger left: go on moving from where it is (the first finger's raw point,
                // the only one MotionEvent gives, would jump)
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(view, event);
                    if (lastDistance > 0) {
                        view.setScaleX(view.getScaleX() * distance / lastDistance);
                        view.setScaleY(view.getScaleY() * distance / lastDistance);
                    }
                    lastDistance = distance;
                    break;
                }
                if (Float.isNaN(lastX)) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop())
                    break;
                moved = true;
                view.setTranslationX(view.getTranslationX() + dx);
                view.setTranslationY(view.getTranslationY() + dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) listener.onClick(this);
                break;
        }
        return true;
    }

    /** The distance between the first two fingers on screen (the view's own points are scaled). */
    private static float distance(View view, MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
