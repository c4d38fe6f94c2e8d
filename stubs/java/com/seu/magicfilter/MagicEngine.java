// Stand-in for the GPU filter engine and camera: passes on the filter type and beauty level; the "camera" is a generated frame,
// shown and saved through the filter and then the image view's beauty lift.
package com.seu.magicfilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;
import com.seu.magicfilter.widget.MagicImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MagicEngine {

    private static MagicEngine instance;

    private MagicImageView imageView;
    private MagicCameraView cameraView;
    private boolean front;
    private int beautyLevel;

    private MagicEngine() {
    }

    public static MagicEngine getInstance() {
        return instance;
    }

    public void setFilter(MagicFilterType type) {
        MagicFilterFactory.setCurrentFilterType(type);
        if (cameraView != null)
            cameraView.setColorFilter(filterPaint().getColorFilter());
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
        if (imageView != null)
            imageView.setBeautyLevel(level);
        if (cameraView != null)
            cameraView.setColorFilter(filterPaint().getColorFilter());
    }

    /** Nothing to prepare: the beauty lift needs no set-up. */
    public void initMagicBeautify() {
    }

    public void uninitMagicBeauty() {
        if (imageView != null)
            imageView.uninitMagicBeauty();
    }

    /** Writes the camera frame, as the current filter and beauty level show it, as a JPEG to file, then tells the listener its path. */
    public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener) {
        Bitmap frame = frame();
        Bitmap out = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(frame, 0, 0, filterPaint());
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        listener.onSaved(file.getAbsolutePath());
    }

    /** Video is not offered. */
    public void startRecord() {
    }

    public void stopRecord() {
    }

    public void switchCamera() {
        front = !front;
        cameraView.setImageBitmap(frame());
    }

    private Paint filterPaint() {
        Paint paint = new Paint();
        ColorMatrix matrix = MagicFilterFactory.getColorMatrix(MagicFilterFactory.getCurrentFilterType());
        matrix.postConcat(MagicImageView.beautyLift(beautyLevel));
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        return paint;
    }

    /** A plain 3:4 scene: the back camera sees sky, ground and sun, the front camera a face on a dark wall. */
    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(front ? Color.rgb(60, 50, 70) : Color.rgb(120, 180, 235));
        paint.setColor(front ? Color.rgb(150, 90, 60) : Color.rgb(70, 150, 60));
        canvas.drawRect(0, 440, 480, 640, paint);
        paint.setColor(front ? Color.rgb(240, 200, 170) : Color.rgb(255, 220, 60));
        canvas.drawCircle(240, front ? 300 : 160, front ? 150 : 70, paint);
        return bitmap;
    }

    public static class Builder {

        public MagicEngine build(MagicCameraView cameraView) {
            instance = new MagicEngine();
            instance.cameraView = cameraView;
            cameraView.setImageBitmap(instance.frame());
            instance.setFilter(MagicFilterFactory.getCurrentFilterType());
            return instance;
        }

        public MagicEngine build(MagicImageView imageView) {
            instance = new MagicEngine();
            instance.imageView = imageView;
            return instance;
        }
    }
}
