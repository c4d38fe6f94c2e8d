/*
 * Robolectric tests of the text screen that the editor's Text button starts for a result.
 * openTextScreen must run first: it fills the shared editor, screen and started fields, which the
 * tests and helpers then use. click runs the main looper after every tap so the next one is taken.
 * One test styles the text and hands the Done result back to the editor to check the drawn pixels.
 * The other covers how the text field trims, keeps and drops input.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFragTest {

    /**
     * Both are set by openTextScreen; editor is the photo editor and screen is the SubActivity
     * built from the intent it started.
     */
    private SubActivity editor, screen;
    /**
     * Kept so the screen's result can later be passed back to the editor with the same intent and
     * request.
     */
    private ShadowActivity.IntentForResult started;

    /** Text, colour, font and shadow set; Done returns the picture with the text drawn in to the editor. */
    @Test
    public void textIsDrawnIntoThePicture() throws Exception {
        openTextScreen();
        // styeltext is the preview whose text, colour, font and shadow each step below checks.
        TextView text = screen.findViewById(R.id.styeltext);
        enterText("Hello");
        assertEquals("Hello", text.getText().toString());

        click(R.id.color);
        ColorSeekBar colors = screen.findViewById(R.id.colorSlider);
        // A press at 30% of the bar's width with no drag; the picked colour is read back from the
        // bar and not assumed, so the test does not depend on how the bar maps positions to
        // colours.
        colors.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, colors.getWidth() * 0.3f, 5, 0));
        int color = colors.getColor();
        assertEquals(color, text.getCurrentTextColor());
        // Cancel closes the colour panel; the colour stays, because Done below must draw text in
        // exactly that colour.
        click(R.id.cancel);

        click(R.id.font);
        // The font at list position 1 must produce a Typeface object different from the one in
        // use.
        Typeface first = text.getTypeface();
        ((RecyclerView) screen.findViewById(R.id.rvFonts)).getChildAt(1).performClick();
        idle();
        assertNotSame(first, text.getTypeface());
        click(R.id.cancel);

        click(R.id.shadow);
        ((SeekBar) screen.findViewById(R.id.sbShadow)).setProgress(6);
        // A shadow bar progress of 6 must become a shadow radius of exactly 6.
        assertEquals(6, text.getShadowRadius(), 0);
        click(R.id.cancel);

        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent is delivered to the editor by hand, under the intent it started, so
        // that the editor redraws its picture.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Bitmap picture = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainimageview)).getDrawable()).getBitmap();
        int textPixels = 0;
        // Only pixels exactly equal to the picked colour are counted; blended anti-aliased edges
        // do not count, so more than 20 means solid text strokes.
        for (int x = 0; x < picture.getWidth(); x++)
            for (int y = 0; y < picture.getHeight(); y++)
                if (picture.getPixel(x, y) == color)
                    textPixels++;
        assertTrue("text pixels in the picture: " + textPixels, textPixels > 20);
    }

    /**
     * The field starts empty rather than with the placeholder; Done applies it trimmed, cancel and
     * Back drop it; Back on the main bar leaves without a result.
     */
    @Test
    public void textFieldRules() throws Exception {
        openTextScreen();
        TextView text = screen.findViewById(R.id.styeltext);
        EditText field = screen.findViewById(R.id.textSelected);
        click(R.id.text);
        // The field opens empty, not filled with the preview's placeholder text.
        assertEquals("", field.getText().toString());
        field.setText("  Hi  ");
        click(R.id.done);
        // Leading and trailing spaces are trimmed on Done, so "  Hi  " becomes "Hi".
        assertEquals("Hi", text.getText().toString());

        click(R.id.text);
        assertEquals("Hi", field.getText().toString());
        // On reopening, the field holds the current text with both of its characters selected.
        assertEquals(2, field.getSelectionEnd() - field.getSelectionStart());
        field.setText("Other");
        click(R.id.cancel);
        click(R.id.text);
        field.setText("Other");
        // Back while the field is open acts like cancel: the edit is dropped, the field is hidden
        // and the screen stays open.
        screen.onBackPressed();
        assertEquals("Hi", text.getText().toString());
        assertEquals(View.GONE, field.getVisibility());
        assertFalse(screen.isFinishing());

        // Text made only of spaces trims to empty, and the field then reopens empty too.
        enterText("   ");
        assertEquals("", text.getText().toString());
        click(R.id.text);
        assertEquals("", field.getText().toString());
        click(R.id.cancel);

        // Back with no panel open leaves the screen with RESULT_CANCELED.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** The editor on a blue photo, and its Text button followed into the text screen. */
    private void openTextScreen() throws Exception {
        editor = TestHost.openEditor(TestHost.photo("text.jpg", Color.BLUE));
        editor.findViewById(R.id.text).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor names the screen to host by putting the class name in the intent's action,
        // with PHOTO_EDIT as the request code; SubActivity is built from that intent.
        assertEquals(TextFrag.class.getName(), started.intent.getAction());
        assertEquals(SubActivity.PHOTO_EDIT, started.requestCode);
        screen = Robolectric.buildActivity(SubActivity.class, started.intent).setup().get();
        idle();
    }

    /**
     * Opens the field, replaces its text and applies it with Done, so the value passes through the
     * same trimming.
     */
    private void enterText(String value) {
        click(R.id.text);
        ((EditText) screen.findViewById(R.id.textSelected)).setText(value);
        click(R.id.done);
    }

    /** A tap on the screen's button; ButterKnife takes the next tap only after the main looper has run. */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

