package com.BeldeRa.SweetSelfie.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo slot of a layout, in the layout's own units, and the photo shown in it. The bitmaps,
 * the view and the decoding task belong to the screen showing the frame and are never stored.
 */
public class Frame implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("X")
    public Float x;
    @Expose
    @SerializedName("Y")
    public Float y;
    @Expose
    @SerializedName("Width")
    public Float width;
    @Expose
    @SerializedName("Height")
    public Float height;
    @Expose
    @SerializedName("IsBlur")
    public boolean isBlur;
    /**
     * "drawable://<id>" for a bundled mask, otherwise a file path (a URL until downloaded).
     */
    @Expose
    @SerializedName("MaskImagePath")
    public String maskImagePath;

    public String imagePath;
    public int reqWidth;
    public int reqHeight;
    public boolean isEdited;

    public transient ImageView imageView;
    public transient Bitmap bitmap;
    /**
     * The bitmap an edit started from; a result counts as changed when bitmap is another one.
     */
    public transient Bitmap bitmapTemp;
    public transient AsyncTask asyncTask;

    public Frame(float x, float y, float width, float height, boolean isBlur, String maskImagePath) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isBlur = isBlur;
        this.maskImagePath = maskImagePath;
    }

    /**
     * The working copy PhotoEditFrag edits. Its bitmap is a private copy of the frame's bitmap (or,
     * when the frame has none yet, the photo decoded at the requested size), and bitmapTemp is that
     * same starting bitmap: whatever the edit screen recycles on cancel or save is its own, and the
     * bitmap the calling screen shows stays valid.
     */
    public Frame(Frame frame) {
        this(frame.x, frame.y, frame.width, frame.height, frame.isBlur, frame.maskImagePath);
        imagePath = frame.imagePath;
        reqWidth = frame.reqWidth;
        reqHeight = frame.reqHeight;
        isEdited = frame.isEdited;
        imageView = frame.imageView;
        if (frame.bitmap != null && !frame.bitmap.isRecycled())
            bitmapTemp = frame.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        else if (imagePath != null)
            bitmapTemp = ImageUtility.getInstance().checkExifAndManageRotation(imagePath, reqWidth, reqHeight);
        bitmap = bitmapTemp;
    }

    public void setDetails(String imagePath, ImageView imageView) {
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    /**
     * The mask shaping a blurred frame, or null when there is none or it cannot be read.
     */
    public Bitmap getMaskBitmap(Resources resources) {
        if (maskImagePath == null)
            return null;
        if (maskImagePath.startsWith(LayoutDefinition.DRAWABLE))
            return BitmapFactory.decodeResource(resources,
                    Integer.parseInt(maskImagePath.substring(LayoutDefinition.DRAWABLE.length())));
        return BitmapFactory.decodeFile(maskImagePath);
    }

    /**
     * Stops a pending decode and frees the bitmap; the view is kept, as screens still read it.
     */
    void destroy() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
    }
}
