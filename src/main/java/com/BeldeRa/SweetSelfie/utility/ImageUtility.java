package com.BeldeRa.SweetSelfie.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.seu.magicfilter.utils.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture work of the screens: decoding at a size, rotating and flipping, capturing views,
 * saving into the app's folder and removing from it.
 */
public class ImageUtility {

    /**
     * Folder under the device's Pictures folder that saved pictures go to and "My works" lists.
     */
    public static final String FOLDER_NAME = "Sweet Selfie";

    private static ImageUtility imageUtility;

    private ImageUtility() {
    }

    public static ImageUtility getInstance() {
        if (imageUtility == null) {
            imageUtility = new ImageUtility();
        }
        return imageUtility;
    }

    /**
     * Decodes the picture at path upright (by its EXIF orientation), scaled down to fit within
     * reqWidth by reqHeight with its aspect ratio kept; a size of 0 keeps the picture's own size.
     * Returns null when the file cannot be decoded.
     */
    public Bitmap checkExifAndManageRotation(String path, int reqWidth, int reqHeight) {
        return decodeUpright(path, reqWidth, reqHeight, false);
    }

    /**
     * Decodes upright and scaled down to fit within (or, with cover, to just cover) reqWidth by
     * reqHeight.
     */
    private Bitmap decodeUpright(String path, int reqWidth, int reqHeight, boolean cover) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A quarter turn swaps the sides, so the size asked of the stored picture swaps too.
        boolean swap = degrees == 90 || degrees == 270;
        Bitmap bitmap = decode(path, swap ? reqHeight : reqWidth, swap ? reqWidth : reqHeight, cover);
        if (bitmap == null || degrees == 0)
            return bitmap;
        Bitmap rotated = rotateBitmap(bitmap, degrees);
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }

    private Bitmap decode(String path, int reqWidth, int reqHeight, boolean cover) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0)
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight)
                sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0)
            return bitmap;
        float scaleX = (float) reqWidth / bitmap.getWidth(), scaleY = (float) reqHeight / bitmap.getHeight();
        float scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        if (scale >= 1)
            return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap)
            bitmap.recycle();
        return scaled;
    }

    /**
     * Decodes in the background as checkExifAndManageRotation does and hands the Bitmap (or null)
     * to callBack on the UI thread; a cancelled task hands nothing.
     */
    public AsyncTask<Void, Void, Bitmap> fetchBitmapInBackground(final ICallBack callBack, final String path,
                                                                 final int reqWidth, final int reqHeight) {
        return new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return checkExifAndManageRotation(path, reqWidth, reqHeight);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callBack.onComplete(bitmap);
            }
        }.execute();
    }

    /**
     * The picture at path, upright, cropped about its centre and scaled to exactly width by height.
     */
    public Bitmap getExactSizeBitmap(String path, int width, int height) {
        Bitmap bitmap = decodeUpright(path, width, height, true);
        if (bitmap == null)
            return null;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
        return result;
    }

    public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    public Bitmap hFlipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return transform(bitmap, matrix);
    }

    public Bitmap vFlipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return transform(bitmap, matrix);
    }

    private Bitmap transform(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view as it is laid out into a new bitmap; null while it has no size.
     */
    public Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The app's folder of saved pictures (Pictures/FOLDER_NAME), made when missing.
     */
    public File getFileDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                FOLDER_NAME);
        directory.mkdirs();
        return directory;
    }

    /**
     * Saves the bitmap as a new picture in getFileDirectory() under name (PNG when it ends in
     * ".png", otherwise JPEG), or under a time-stamped JPEG name when name is null. Returns the
     * file's path, or null when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        String fileName = name != null ? name : "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(getFileDirectory(), fileName);
        return saveBitmapToPath(bitmap, file.getPath()) ? file.getPath() : null;
    }

    /**
     * Writes the bitmap to path, as PNG when the path ends in ".png" and otherwise as JPEG.
     */
    public boolean saveBitmapToPath(Bitmap bitmap, String path) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A file in the app's external cache for handing a picture to the next screen.
     */
    public String getExternalTempPath(Context context) {
        File directory = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(directory, "temp.jpg").getPath();
    }

    /**
     * Tells the media scanner about a new picture, so galleries show it; a null path is skipped.
     */
    public void updateGallery(Context context, String path) {
        if (path != null)
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Removes the MediaStore row of the picture at file's path.
     */
    public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * A width by height overlay in color with a rounded hole of the given corner radius, and a
     * stroke along the hole; laid over a photo it rounds its corners.
     */
    public Drawable getShapeDrawableForColor(Resources resources, int radius, int color, int strokeColor,
                                             float strokeWidth, int width, int height) {
        return getCornerMask(resources, new ColorDrawable(color), radius, strokeColor, strokeWidth, width, height);
    }

    /**
     * As getShapeDrawableForColor, with the drawable resource drawableRes as the overlay's fill.
     */
    @SuppressWarnings("deprecation")
    public Drawable getShapeDrawableForDrawables(Resources resources, int radius, int drawableRes, int strokeColor,
                                                 float strokeWidth, int width, int height) {
        return getCornerMask(resources, resources.getDrawable(drawableRes), radius, strokeColor, strokeWidth,
                width, height);
    }

    private Drawable getCornerMask(Resources resources, Drawable fill, int radius, int strokeColor,
                                   float strokeWidth, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        fill.setBounds(0, 0, width, height);
        fill.draw(canvas);
        RectF rect = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return new BitmapDrawable(resources, bitmap);
    }
}
