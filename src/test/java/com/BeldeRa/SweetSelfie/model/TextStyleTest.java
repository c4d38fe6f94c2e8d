/*
 * Checks that applyStyleOnText sets a TextView's box, position, text size, colour, alignment,
 * typeface, line limit, ellipsis, text and click listener from the style's fields, scaled by a
 * screen multiplier. Later calls on the same view, after the fields change, show that alignment
 * and italics follow the new values and that a null listener is accepted.
 */
package com.BeldeRa.SweetSelfie.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStyleTest {

    /** Box, position and text size scale by the screen multiplier (the size 2 % smaller); alignment and style follow the fields. */
    @Test
    public void applyStyleOnTextScalesAndAligns() {
        Context context = RuntimeEnvironment.getApplication();
        TextView view = new TextView(context);
        TextStyle style = new TextStyle(10, 20, 200, 100, TextStyle.LEFT, 40, "fonts/Abel-Regular.ttf", true, false,
                "#ff0000", "Hello", 2);
        // With multiplier 1.5, the 200 by 100 box becomes 300 by 150 and the position 10, 20
        // becomes 15, 30. The text size 40 becomes 40 × 1.5 = 60, less 2 %, giving 58.8.
        style.applyStyleOnText(view, context.getResources(), 1.5f, v -> { });
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(150, view.getLayoutParams().height);
        assertEquals(15, view.getX(), 0.001);
        assertEquals(30, view.getY(), 0.001);
        assertEquals(58.8, view.getTextSize(), 0.01);
        assertEquals(Color.RED, view.getCurrentTextColor());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, view.getGravity());
        assertTrue(view.getTypeface().isBold());
        assertEquals(2, view.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, view.getEllipsize());
        assertEquals("Hello", view.getText().toString());
        // The empty lambda passed in is expected to become the view's click listener.
        assertTrue(view.hasOnClickListeners());

        style.textalign = TextStyle.RIGHT;
        style.fontitalic = true;
        // Multiplier 1 leaves the width at 200, and passing null as the listener must not throw.
        style.applyStyleOnText(view, context.getResources(), 1, null);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, view.getGravity());
        assertTrue(view.getTypeface().isItalic());
        assertEquals(200, view.getLayoutParams().width);
        style.textalign = TextStyle.CENTER;
        style.applyStyleOnText(view, context.getResources(), 1, null);
        assertEquals(Gravity.CENTER, view.getGravity());
    }
}
