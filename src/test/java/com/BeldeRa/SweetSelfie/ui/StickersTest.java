/*
 * Robolectric tests, drawn with native graphics, that drive the photo editor's sticker panel.
 * TestHost opens the editor on a plain blue photo and feeds touch events to the StickerView1 that
 * a tapped thumbnail adds to the stickertext layer. The tests then check the sticker's matrix, the
 * layer's children and the final bitmap. The main looper is run after each tap, before the panel's
 * lists are read or the next button is tapped.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.component.StickerView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    /** A bundled sticker tapped is added, moved, scaled and deleted; Done draws the one left into the picture. */
    @Test
    public void stickerIsAddedMovedScaledDeletedAndDrawnIn() throws Exception {
        // The photo is pure blue, so any pixel whose blue channel later drops below 128 can only
        // come from a sticker drawn into it.
        SubActivity activity = TestHost.openEditor(TestHost.photo("sticker.jpg", Color.BLUE));
        activity.findViewById(R.id.stickers).performClick();
        idle();
        RecyclerView categories = activity.findViewById(R.id.rvFramesCategory);
        RecyclerView stickers = activity.findViewById(R.id.rvFrames);
        // Exactly two categories are expected, because the second one is used further down.
        assertEquals(2, categories.getAdapter().getItemCount());
        ViewGroup layer = activity.findViewById(R.id.stickertext);

        // Tapping the first thumbnail's frame view must add exactly one sticker view to the layer.
        stickers.getChildAt(0).findViewById(R.id.frame).performClick();
        idle();
        assertEquals(1, layer.getChildCount());
        StickerView1 sticker = (StickerView1) layer.getChildAt(0);
        float[] start = centre(sticker);
        // A one-finger drag by 30 and 20 pixels must move the sticker's centre by the same amount,
        // to within half a pixel.
        TestHost.touch(sticker, MotionEvent.ACTION_DOWN, start[0], start[1]);
        TestHost.touch(sticker, MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 20);
        TestHost.touch(sticker, MotionEvent.ACTION_UP, start[0] + 30, start[1] + 20);
        float[] moved = centre(sticker);
        assertEquals(start[0] + 30, moved[0], 0.5f);
        assertEquals(start[1] + 20, moved[1], 0.5f);

        float scale = scale(sticker), x = moved[0], y = moved[1];
        TestHost.touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        // A second pointer goes down 20 px to the right; the index 1 is packed into the action's
        // pointer-index bits. The MOVE then spreads the fingers to 40 px, so the distance goes
        // from 20 to 40 and the scale must double.
        TestHost.touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 20, y);
        TestHost.touch(sticker, MotionEvent.ACTION_MOVE, x, y, x + 40, y);
        TestHost.touch(sticker, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y);
        TestHost.touch(sticker, MotionEvent.ACTION_UP, x, y);
        assertEquals(2 * scale, scale(sticker), 0.01f);

        // The sticker's local origin is mapped through its matrix to view coordinates; a touch
        // there lands on the delete handle at that corner and removes the sticker at once.
        float[] corner = {0, 0};
        sticker.matrix.mapPoints(corner);
        TestHost.touch(sticker, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        assertEquals("the delete handle removes it", 0, layer.getChildCount());

        // another category's first sticker, kept and drawn in by Done
        categories.getChildAt(1).findViewById(R.id.text).performClick();
        idle();
        stickers.getChildAt(0).findViewById(R.id.frame).performClick();
        idle();
        assertEquals(1, layer.getChildCount());
        // Done must merge the sticker into the photo, leaving the layer empty.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(0, layer.getChildCount());
        Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mainimageview)).getDrawable()).getBitmap();
        // Only every second pixel in each direction is sampled, about a quarter of them, and more
        // than 100 non-blue samples must appear.
        int changed = 0;
        for (int px = 0; px < picture.getWidth(); px += 2)
            for (int py = 0; py < picture.getHeight(); py += 2)
                if (Color.blue(picture.getPixel(px, py)) < 128)
                    changed++;
        assertTrue("sticker pixels in the picture: " + changed, changed > 100);
        // After Done the editor's bottom bar must be visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomlayout).getVisibility());
    }

    /** Back with the sticker panel open drops the stickers not kept and shows the picture as it was. */
    @Test
    public void backDropsStickersNotKept() throws Exception {
        SubActivity activity = TestHost.openEditor(TestHost.photo("back.jpg", Color.BLUE));
        ImageView image = activity.findViewById(R.id.mainimageview);
        // The bitmap object is kept, so Back can be shown to restore this very instance and not a
        // redrawn copy.
        Bitmap before = ((BitmapDrawable) image.getDrawable()).getBitmap();
        activity.findViewById(R.id.stickers).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.rvFrames)).getChildAt(0).findViewById(R.id.frame).performClick();
        idle();
        // Back while the panel is open must drop the unkept sticker, hide the panel and keep the
        // editor open.
        activity.onBackPressed();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.stickertext)).getChildCount());
        assertSame(before, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.rvFramesCont).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** Also lets ButterKnife take the next tap, in this test or a later one. */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The centre comes from midPointToStartPoint, the point the drag assertions above compare.
     */
    private static float[] centre(StickerView1 sticker) {
        return new float[]{sticker.midPointToStartPoint().x, sticker.midPointToStartPoint().y};
    }

    /**
     * The scale is the length of the matrix's mapped x unit vector, so rotation does not change
     * it; a scale of 2 turned by 90° gives MSCALE_X 0 and MSKEW_Y 2, hence 2.
     */
    private static float scale(StickerView1 sticker) {
        float[] values = new float[9];
        sticker.matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}

