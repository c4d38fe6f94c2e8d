// Replacement for the colour slider library: a bar of colours; a touch or drag picks a position and its colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxPosition = 100;
    private int position;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the chosen position, blended between the two nearest colours of the bar. */
    public int getColor() {
        float f = (float) position / maxPosition * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(32 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f, left = r, right = getWidth() - r;
        paint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, r * 0.6f, right, r * 1.4f, paint);
        paint.setShader(null);
        paint.setColor(getColor());
        canvas.drawCircle(left + (right - left) * position / maxPosition, r, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        int p = Math.round((event.getX() - r) / (getWidth() - 2 * r) * maxPosition);
        p = Math.max(0, Math.min(maxPosition, p));
        if (p != position) {
            position = p;
            invalidate();
            // The listener gets 0 as alphaBarPosition in every case, since this stub draws no
            // alpha bar; the library's ColorSeekBar can show an alpha bar and reports that bar's
            // position here.
            if (listener != null)
                listener.onColorChangeListener(position, 0, getColor());
        }
        return true;
    }
}
