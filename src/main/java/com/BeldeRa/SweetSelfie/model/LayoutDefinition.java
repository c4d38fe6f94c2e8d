package com.BeldeRa.SweetSelfie.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A collage or magazine layout: a canvas of width by height units, its frames and texts, a preview
 * for the lists and an optional frame picture drawn over the photos. Bundled ones name their
 * pictures "drawable://<resource id>"; the server's carry URLs until downloaded, then file paths.
 * Serializable only, so it travels in Intents under "def".
 */
public class LayoutDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    static final String DRAWABLE = "drawable://";

    public enum LayoutShape {
        PORTRAIT, SQUARE, LANDSCAPE
    }

    @Expose
    @SerializedName("LayoutID")
    public Integer layoutID;
    @Expose
    @SerializedName("Frames")
    public ArrayList<Frame> frames;
    @Expose
    @SerializedName("Texts")
    public ArrayList<TextStyle> texts;
    @Expose
    @SerializedName("PreviewPath")
    public String previewPath;
    @Expose
    @SerializedName("FramePath")
    public String framePath;
    @Expose
    @SerializedName("Width")
    public Float width;
    @Expose
    @SerializedName("Height")
    public Float height;
    @Expose
    @SerializedName("FramesCount")
    public int framesCount;
    @Expose
    @SerializedName("CategoryName")
    public ArrayList<String> categoryName;

    public LayoutShape shape;
    public boolean isSelected;
    public boolean isDownloading;
    public int progress;

    public LayoutDefinition(int layoutID, ArrayList<Frame> frames, ArrayList<TextStyle> texts, String previewPath,
                            String framePath, float width, float height, int framesCount) {
        this(frames, texts, previewPath, width, height, framesCount);
        this.layoutID = layoutID;
        this.framePath = framePath;
    }

    public LayoutDefinition(ArrayList<Frame> frames, ArrayList<TextStyle> texts, String previewPath,
                            float width, float height, int framesCount) {
        this.frames = frames;
        this.texts = texts;
        this.previewPath = previewPath;
        this.width = width;
        this.height = height;
        this.framesCount = framesCount;
    }

    public void setshape() {
        if (width < height)
            shape = LayoutShape.PORTRAIT;
        else if (width > height)
            shape = LayoutShape.LANDSCAPE;
        else
            shape = LayoutShape.SQUARE;
    }

    /**
     * Takes over the values of a copy of this layout, such as one a download progress broadcast
     * carries.
     */
    public void updateValues(LayoutDefinition definition) {
        layoutID = definition.layoutID;
        frames = definition.frames;
        texts = definition.texts;
        previewPath = definition.previewPath;
        framePath = definition.framePath;
        width = definition.width;
        height = definition.height;
        framesCount = definition.framesCount;
        categoryName = definition.categoryName;
        shape = definition.shape;
        isDownloading = definition.isDownloading;
        progress = definition.progress;
    }

    /**
     * Frees the frames' bitmaps and stops their pending decodes.
     */
    public void destroyItems() {
        if (frames != null)
            for (Frame frame : frames)
                frame.destroy();
    }

    /**
     * The layout's size on screen: the full screen width, or less when the height would not leave
     * room for three bars and the ad; the aspect ratio of width by height is kept.
     */
    public Point getWidthHeight(Context context) {
        float ratio = width / height;
        float newWidth = AppUtilityMethods.getInstance().getDisplayMatrics(context).widthPixels;
        float newHeight = newWidth / ratio;
        int maxHeight = getMaxHeight(context);
        if (newHeight > maxHeight) {
            newHeight = maxHeight;
            newWidth = newHeight * ratio;
        }
        return new Point((int) newWidth, (int) newHeight);
    }

    /**
     * Centres a layout of the params' size in the area getWidthHeight fits it into.
     */
    public void setMargin(Context context, RelativeLayout.LayoutParams params) {
        DisplayMetrics metrics = AppUtilityMethods.getInstance().getDisplayMatrics(context);
        params.leftMargin = (metrics.widthPixels - params.width) / 2;
        params.topMargin = (getMaxHeight(context) - params.height) / 2;
    }

    private int getMaxHeight(Context context) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        return appUtilityMethods.getDisplayMatrics(context).heightPixels
                - appUtilityMethods.getActionBarHeight(context) * 3 - BaseActivity.adViewHeight;
    }

    /**
     * The frame picture drawn over the photos, or null when the layout has none or it cannot be
     * read.
     */
    @SuppressWarnings("deprecation")
    public Drawable getForegroundDrawable(Resources resources) {
        if (framePath == null)
            return null;
        if (framePath.startsWith(DRAWABLE))
            return resources.getDrawable(Integer.parseInt(framePath.substring(DRAWABLE.length())));
        return Drawable.createFromPath(framePath);
    }
}
