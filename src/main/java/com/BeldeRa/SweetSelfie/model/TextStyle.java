/*
 * Describes one text box of a layout and draws it onto an Android TextView. The fields marked for
 * Gson map to the JSON keys given, while newText and the transient textView are not part of that
 * mapping. applyStyleOnText scales position, box size and font size by one screen multiplier. It
 * loads the typeface from app assets or from a file path, then sets colour, alignment, line limit,
 * ellipsis, click listener and text. The view is kept in textView after the call.
 */
package com.BeldeRa.SweetSelfie.model;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextStyle implements LayoutObject {
    /**
     * Values for textalign; any other value, CENTER included, centres the text both ways.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;

    @Expose
    @SerializedName("Width")
    public Float width;
    @Expose
    @SerializedName("Height")
    public Float height;
    @Expose
    @SerializedName("X")
    public Float x;
    @Expose
    @SerializedName("Y")
    public Float y;
    @Expose
    @SerializedName("TextAlign")
    public Integer textalign;
    @Expose
    @SerializedName("TextSize")
    public Integer textsize;
    @Expose
    @SerializedName("FontPath")
    public String fontname;
    @Expose
    @SerializedName("IsBold")
    public Boolean fontbold;
    @Expose
    @SerializedName("IsItalic")
    public Boolean fontitalic;
    @Expose
    @SerializedName("TextColor")
    public String textcolor;
    @Expose
    @SerializedName("TextValue")
    public String text;
    @Expose
    @SerializedName("MaxLines")
    public Integer maxLines;


    public String newText;
    /**
     * Transient, so Gson skips the view; it is set only by applyStyleOnText.
     */
    public transient TextView textView;

    public TextStyle(float x, float y, float width, float height, int textalign, int textsize, String fontname, boolean fontbold, boolean fontitalic, String textcolor, String text, int maxLines) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.textalign = textalign;
        this.textsize = textsize;
        this.fontname = fontname;
        this.fontbold = fontbold;
        this.fontitalic = fontitalic;
        this.textcolor = textcolor;
        this.text = text;
        this.maxLines = maxLines;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The one multiplier turns stored layout units into pixels on both axes, so the box keeps its
     * shape on any screen width. The boxed fields width, height, textsize, x, y, maxLines,
     * fontbold and fontitalic are unboxed, and fontname is dereferenced, so they must not be null.
     */
    public void applyStyleOnText(TextView textView, Resources resources, float screenWidthMultiplier, View.OnClickListener clickListener) {
        this.textView = textView;
        // Example: width 300 at multiplier 2.4 gives 720 px; the int cast truncates toward zero.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (width * screenWidthMultiplier), (int) (height * screenWidthMultiplier));

        this.textView.setTextColor(Color.parseColor(textcolor));
        float textSize = textsize * screenWidthMultiplier;
        // The size is set in raw pixels, so the device font scale does not apply, and it is shrunk
        // by 2 percent: textsize 40 at multiplier 1.5 is 60 px, set as 58.8.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - textSize * .02f);
        Typeface custom_font = null;
        // A path starting with fonts/ names a bundled asset; any other value is opened as a file
        // on disk, such as a font saved by the download service.
        if (fontname.startsWith("fonts/")) {
            custom_font = Typeface.createFromAsset(resources.getAssets(), fontname);
        } else {
            custom_font = Typeface.createFromFile(fontname);
        }
        if (custom_font != null) {
            this.textView.setTypeface(custom_font);

            // Bold and italic each replace the typeface, so with both flags set italic is applied
            // as bold italic.
            if (fontbold) {
                this.textView.setTypeface(custom_font, Typeface.BOLD);
            }

            if (fontitalic) {
                this.textView.setTypeface(custom_font, fontbold ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
            }
        }

        if (textalign == LEFT) {
            this.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (textalign == RIGHT) {
            this.textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            this.textView.setGravity(Gravity.CENTER);
        }

        // Position uses the same multiplier as the size and is relative to the parent view.
        this.textView.setX(x * screenWidthMultiplier);
        this.textView.setY(y * screenWidthMultiplier);
        this.textView.setLayoutParams(layoutParams);
        this.textView.setMaxLines(maxLines);
        // Text beyond maxLines is cut with an ellipsis at the end.
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        this.textView.setOnClickListener(clickListener);
        this.textView.setText(text);
    }
}
