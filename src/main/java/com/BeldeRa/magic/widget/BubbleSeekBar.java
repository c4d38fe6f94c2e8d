/*
 * Each touch event sets a dragging flag and forces a redraw. While the flag is set, onDraw paints
 * a circle with the current progress above the thumb. The constructor enlarges the top padding by
 * the bubble's height, so the bubble is drawn inside the view's own bounds.
 */
package com.BeldeRa.magic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that, while dragged, shows its value in a bubble above the thumb. The room for the
 * bubble is added to the top padding.
 */
public class BubbleSeekBar extends SeekBar {

    /** The SeekBar's own three calls, under this widget's name. */
    public interface OnBubbleSeekBarChangeListener extends OnSeekBarChangeListener {
    }

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean dragging;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The bubble's radius is 14dp.
        radius = 14 * density;
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Adds the bubble's diameter plus a 4dp gap to the top padding. At density 2 that is 56 +
        // 8 = 64 px.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (2 * radius + 4 * density), getPaddingRight(), getPaddingBottom());
    }

    public void setOnBubbleSeekBarChangeListener(OnBubbleSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Down and move events set the flag, while up, cancel or a disabled bar clear it.
        // invalidate makes the bubble appear or vanish at once.
        dragging = isEnabled() && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dragging || getThumb() == null) return;
        Rect thumb = getThumb().getBounds();
        // The thumb's bounds are relative to the track, so the same left-padding-minus-offset
        // shift used to place the thumb gives its x on this canvas. y = radius puts the bubble's
        // top at the view's top.
        float x = getPaddingLeft() - getThumbOffset() + thumb.centerX(), y = radius;
        canvas.drawCircle(x, y, radius, bubblePaint);
        // Moving the baseline down by half of (ascent + descent) centres the digits vertically in
        // the circle.
        canvas.drawText(String.valueOf(getProgress()), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
