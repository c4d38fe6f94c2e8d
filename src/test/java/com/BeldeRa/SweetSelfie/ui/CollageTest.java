/*
 * Drives the collage flow through Robolectric. It starts at the home screen's Collage button and
 * feeds the picker's result back. It then works the collage SubActivity with its grid and free
 * fragments and makes a round trip through the photo editor. Done on the collage must save a
 * picture file and open ProEdit on it. openCollage keeps the activity controller in the static
 * screen field so that a test can recreate the activity later. The tap and clickRow helpers run
 * the main looper after each click so that ButterKnife accepts the next one.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.adapter.LayoutDefAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.BeldeRa.SweetSelfie.model.FreeFrame;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /** Home Collage, the picker answering with these photos, and the collage screen the app opens. */
    private static SubActivity openCollage(String... photos) throws Exception {
        TestHost.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.btnCollage));
        // The Collage tap is expected to start the picker for a result. Its intent is used again
        // to return the chosen paths as if the picker answered.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        // Photos alternate colours: even indexes are red and odd ones blue.
        for (int i = 0; i < photos.length; i++)
            paths.add(TestHost.photo(photos[i], i % 2 == 0 ? Color.RED : Color.BLUE));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, paths));
        // The picker's result must make the home screen start a SubActivity whose action names
        // CollageTabFragment.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageTabFragment.class.getName(), open.getAction());
        // The controller is kept so that freeCollagePlacesMovesAndSaves can call recreate on this
        // screen.
        screen = Robolectric.buildActivity(SubActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Holds the controller of the most recently opened collage screen. Each openCollage call
     * replaces it.
     */
    private static ActivityController<SubActivity> screen;

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    static void tap(View view) throws Exception {
        TestHost.enableClicks();
        // performClick returns true only when a listener handled the click, so a view with no
        // listener fails here and not at a later check.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id in the list's row at position, laying the list out first. */
    static void clickRow(RecyclerView list, int position, int id) throws Exception {
        // The list is measured and laid out at exactly 2000 by 400 so that rows are bound. Without
        // a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    /** Grid layouts for the photo count, margin, corners, background, a photo's edit, Done saves and opens the editor. */
    @Test
    public void gridCollageLaysOutEditsAndSaves() throws Exception {
        SubActivity sub = openCollage("a.jpg", "b.jpg");
        CollageTabFragment tab = (CollageTabFragment) sub.getSupportFragmentManager().findFragmentByTag(CollageTabFragment.class.getName());
        PhotoGridFrag grid = (PhotoGridFrag) sub.getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
        assertTrue(grid.isVisible());

        tap(tab.getView().findViewById(R.id.btnStyle));
        ArrayList<LayoutDefinition> layouts = ((LayoutDefAdapter) tab.rvFrames.getAdapter()).layoutDefinitions;
        // With two photos, the Style list is expected to offer six layouts, each with two frames.
        assertEquals(6, layouts.size());
        for (LayoutDefinition def : layouts)
            assertEquals(2, def.framesCount);
        // Choosing row 1 must make the grid show that same definition object, with two children.
        clickRow(tab.rvFrames, 1, R.id.frame);
        LayoutDefinition shown = grid.oldSelectedLayoutDefinition;
        assertSame(layouts.get(1), shown);
        assertEquals(2, grid.frameLayoutChild.getChildCount());

        // The seek bar values are expected to take effect at once. Margin 12 becomes the left
        // margin of the frame's parent, and radius 20 becomes the corner radius of the
        // GradientDrawable.
        tab.sbBorderMargin.setProgress(12);
        tab.sbBorderRadius.setProgress(20);
        Frame first = shown.frames.get(0);
        assertEquals(12, ((FrameLayout.LayoutParams) ((View) first.imageView.getParent()).getLayoutParams()).leftMargin);
        assertEquals(20f, ((GradientDrawable) first.imageView.getBackground()).getCornerRadius(), 0f);

        // The Background tab turns the list into colour swatches. Row 2 is expected to be the
        // black background.
        tap(tab.txtBackgrond);
        clickRow(tab.rvFrames, 2, R.id.imageView);
        assertEquals(sub.getResources().getColor(R.color.bg_black), ((ColorDrawable) grid.frameLayout.getBackground()).getColor());

        // Tapping a frame selects it. Edit then starts PhotoEditFrag for a result and leaves that
        // frame in the static BaseActivity.selectedFrame, which the editor works on.
        tap(first.imageView);
        tap(tab.getView().findViewById(R.id.bEdit));
        Intent edit = shadowOf(sub).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditFrag.class.getName(), edit.getAction());
        assertSame(first, BaseActivity.selectedFrame);
        SubActivity editor = Robolectric.buildActivity(SubActivity.class, edit).setup().get();
        tap(editor.findViewById(R.id.btnFlipH));
        // Robolectric does not pass results between activities that are built separately, so the
        // editor's result is handed back by hand with receiveResult.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        shadowOf(sub).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // After the round trip, the frame's ImageView must show the bitmap held on the selected
        // frame.
        assertSame(BaseActivity.selectedFrame.bitmap, ((BitmapDrawable) first.imageView.getDrawable()).getBitmap());

        // Done saves the collage to a file and passes its path to ProEdit. The decoded picture
        // must be as wide as the frame layout.
        sub.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        Intent proEdit = shadowOf(sub).getNextStartedActivity();
        assertEquals(ProEdit.class.getName(), proEdit.getAction());
        String saved = proEdit.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES).get(0);
        assertTrue(new File(saved).length() > 0);
        Bitmap picture = BitmapFactory.decodeFile(saved);
        assertNotNull(picture);
        assertEquals(grid.frameLayout.getWidth(), picture.getWidth());

        // A sticker added afterwards becomes the last child of the frame layout and must have a
        // drawable.
        grid.addStickerView(R.drawable.sticker_smiley_1);
        assertNotNull(((ImageView) grid.frameLayout.getChildAt(grid.frameLayout.getChildCount() - 1)).getDrawable());
    }

    /**
     * Copies the 3 × 3 matrix into an array indexed by the Matrix constants, such as MSCALE_X at 0
     * and MSKEW_Y at 3.
     */
    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    /** Tab Free places the photos by a free layout; one moves, scales, rotates; background; Done saves and opens the editor. */
    @Test
    public void freeCollagePlacesMovesAndSaves() throws Exception {
        // With three photos, the Free tab is expected to replace the grid fragment and offer a
        // single free layout.
        SubActivity sub = openCollage("a.jpg", "b.jpg", "c.jpg");
        CollageTabFragment tab = (CollageTabFragment) sub.getSupportFragmentManager().findFragmentByTag(CollageTabFragment.class.getName());
        tap(tab.freeCollage);
        PhotoFreeCollageFrag free = (PhotoFreeCollageFrag) sub.getSupportFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
        assertTrue(free.isVisible());
        assertNull(sub.getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName()));
        ArrayList<LayoutDefinition> layouts = ((LayoutDefAdapter) tab.rvFrames.getAdapter()).layoutDefinitions;
        assertEquals(1, layouts.size());
        // The free fragment places the photos after background work while a progress bar shows.
        // idleUntil polls until all three children exist and the bar is gone.
        TestHost.idleUntil(() -> free.frameLayoutChild.getChildCount() == 3);
        assertEquals(View.GONE, free.progressBar.getVisibility());

        // The expected positions treat layout coordinates as belonging to a width of 450 and scale
        // them to the frame layout's width.
        float scale = free.frameLayout.getWidth() / 450f;
        ArrayList<String> placed = new ArrayList<>();
        for (Frame each : layouts.get(0).frames) {
            FreeFrame frame = (FreeFrame) each;
            PointF at = ((StickerView) frame.imageView).midPointToStartPoint();
            // Each photo's midpoint must match its frame's centre times scale, within 2 px. The
            // angle atan2(skewY, scaleX) must match the frame's rotation within half a degree. No
            // photo path may be used twice.
            assertEquals((frame.x + frame.width / 2) * scale, at.x, 2);
            assertEquals((frame.y + frame.height / 2) * scale, at.y, 2);
            float[] v = values(((StickerView) frame.imageView).matrix);
            assertEquals(frame.rotation, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);
            assertFalse(placed.contains(frame.imagePath));
            placed.add(frame.imagePath);
        }

        StickerView photo = (StickerView) layouts.get(0).frames.get(0).imageView;
        PointF mid = photo.midPointToStartPoint();
        float[] v = values(photo.matrix);

        // A one-finger drag of 40, 30 must move the midpoint by the same amount.
        TestHost.touch(photo, MotionEvent.ACTION_DOWN, mid.x, mid.y);
        TestHost.touch(photo, MotionEvent.ACTION_MOVE, mid.x + 40, mid.y + 30);
        PointF moved = photo.midPointToStartPoint();
        assertEquals(mid.x + 40, moved.x, 0.5);
        assertEquals(mid.y + 30, moved.y, 0.5);
        // The second pointer goes down 100 px to the right of the first, then moves to +50, +50.
        // The span becomes hypot(50, 50) ≈ 70.71, so the scale is expected to become the old scale
        // × 70.71 / 100.
        TestHost.touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                moved.x, moved.y, moved.x + 100, moved.y);
        TestHost.touch(photo, MotionEvent.ACTION_MOVE, moved.x, moved.y, moved.x + 50, moved.y + 50);
        float[] w = values(photo.matrix);
        assertEquals(Math.hypot(v[0], v[3]) * Math.hypot(50, 50) / 100, Math.hypot(w[0], w[3]), 0.001);
        assertEquals(33, Math.toDegrees(Math.atan2(w[Matrix.MSKEW_Y], w[Matrix.MSCALE_X])), 0.5);

        // Background row 3 is expected to be the red colour.
        tap(tab.txtBackgrond);
        clickRow(tab.rvFrames, 3, R.id.imageView);
        assertEquals(sub.getResources().getColor(R.color.bg_red), ((ColorDrawable) free.frameLayout.getBackground()).getColor());

        sub.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        Intent proEdit = shadowOf(sub).getNextStartedActivity();
        assertEquals(ProEdit.class.getName(), proEdit.getAction());
        assertTrue(new File(proEdit.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES).get(0)).length() > 0);

        // a rotation keeps the free collage
        screen.recreate();
        // The looper runs after recreate so that the work queued while the activity is rebuilt
        // finishes before the free fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName()).isVisible());
    }
}
