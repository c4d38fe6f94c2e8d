package com.BeldeRa.SweetSelfie.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.BeldeRa.SweetSelfie.model.StickerView;

/**
 * A sticker over a picture: a StickerView that places itself at the centre of the view, at most
 * half the view's width wide, and that has a delete handle on its frame's top-left corner.
 */
public class StickerView1 extends StickerView {

    public interface OperationListener {
        /** The delete handle was tapped. */
        void onDeleteClick();

        /** The sticker was touched: it becomes the one being edited. */
        void onEdit(StickerView1 stickerView);

        /** The sticker was tapped (touched and let go without moving). */
        void onTop(StickerView1 stickerView);
    }

    private OperationListener listener;
    private boolean placed;
    private final float handleRadius;

    public StickerView1(Context context) {
        super(context);
        handleRadius = 12 * density;
    }

    public void setOperationListener(final OperationListener listener) {
        this.listener = listener;
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onEdit(StickerView stickerView) {
                listener.onEdit(StickerView1.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                listener.onTop(StickerView1.this);
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setImagePath(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        if (!placed && getWidth() > 0) {
            placed = true;
            float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        super.onDraw(canvas);
        if (inEdit) {
            // the delete handle: a red disc with a white cross
            float[] c = corners();
            float r = handleRadius, d = r / 2;
            int color = paint.getColor();
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], r, paint);
            paint.setColor(color);
            canvas.drawLines(new float[]{c[0] - d, c[1] - d, c[0] + d, c[1] + d, c[0] - d, c[1] + d, c[0] + d, c[1] - d}, paint);
        }
    }

    @Override
    protected boolean onHandleTouched(float x, float y) {
        if (!inEdit) return false;
        float[] c = corners();
        if (Math.hypot(x - c[0], y - c[1]) > 1.5f * handleRadius) return false;
        if (listener != null) listener.onDeleteClick();
        return true;
    }
}
