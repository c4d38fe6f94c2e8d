/*
 * Tests the photo editor hosted in SubActivity, opened the way MainActivity opens it: a permission
 * check for an action, the gallery pick answered with one photo, then the SubActivity intent
 * MainActivity sends. Most checks read the pixel at (60, 80) of the bitmap in the main image view
 * before and after an editing step. They compare it with plain arithmetic, with the filter
 * library's colour matrix, or with an earlier reading. Helpers idle the main looper after each tap
 * because the editor posts its work. release() waits for the slider to be enabled again, which
 * marks the end of a background adjustment.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProEditTest {

    /**
     * Kept so that a test can drive the editor's lifecycle, such as pause and resume, after
     * editor() has built it.
     */
    private ActivityController<SubActivity> controller;
    private SubActivity sub;
    private String photo;

    @Before
    public void setUp() throws Exception {
        TestHost.enableClicks();
        TestHost.grantPermissions();
        // Each test gets a fresh photo path, and editor() hands it back as the only selected
        // image.
        photo = TestHost.photo("edit.jpg", Color.rgb(100, 120, 140));
    }

    /** The editor as the app opens it: home action, the picker's result, MainActivity's SubActivity intent. */
    private void editor(String action) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This starts the gallery pick for result, just as the home action would.
        main.checkPermission(action);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric also queues the pick among the plain started activities, so it is popped
        // here and the next plain intent read is the editor intent MainActivity sends after the
        // result.
        shadowOf(main).getNextStartedActivity();
        Intent data = new Intent().putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES,
                new ArrayList<>(Arrays.asList(photo)));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, data);
        // The editor is built from MainActivity's own intent, not a hand-made one, so the action
        // extras match what the app sends.
        controller = Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        sub = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) sub.findViewById(R.id.mainimageview)).getDrawable()).getBitmap();
    }

    /**
     * This is the single reference point that every pixel comparison in this class uses.
     */
    private int centre() {
        return shown().getPixel(60, 80);
    }

    private boolean visible(int id) {
        return sub.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        sub.findViewById(id).performClick();
        idle();
    }

    /** Taps the item at position in the list, on the view the adapter binds. */
    private void tap(int list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so
        // pending layout is run first.
        idle();
        RecyclerView.ViewHolder row = ((RecyclerView) sub.findViewById(list)).findViewHolderForAdapterPosition(position);
        (id == 0 ? row.itemView : row.itemView.findViewById(id)).performClick();
        idle();
    }

    /** The visibility of the selected mark on the filter list's row at position. */
    private int mark(int position) {
        RecyclerView list = sub.findViewById(R.id.rvFilters);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_thumb_selected).getVisibility();
    }

    /** Moves the slider to value and lets go, then waits until the editor has shown the result. */
    private void release(int id, int value) throws Exception {
        SeekBar bar = sub.findViewById(id);
        bar.setProgress(value);
        // setProgress alone does not call onStopTrackingTouch; the listener is called directly to
        // stand in for the finger lifting, which is when the editor starts its work.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The slider is disabled while the adjustment runs (the reset test checks this), so
        // waiting for it to be enabled again waits for the new picture.
        TestHost.idleUntil(bar::isEnabled);
    }

    /** A toolbar item, which must be shown. */
    private void menu(int id) {
        MenuItem item = ((Toolbar) sub.findViewById(R.id.toolbar)).getMenu().findItem(id);
        // A hidden item could not be tapped by a user, so the test fails rather than selecting it.
        assertTrue(item.isVisible());
        sub.onOptionsItemSelected(item);
        idle();
    }

    private static int[] rgb(int c) {
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private static int filtered(int color, MagicFilterType type) {
        // The expected colour comes from the same colour matrix the library supplies for the
        // filter type, run by TestHost over a single colour.
        return TestHost.filtered(color, new ColorMatrixColorFilter(MagicFilterFactory.getColorMatrix(type)));
    }

    /** Each Scene slider changes the pixels by its value, the whole chain together; Done keeps the result as
     * the new start. */
    @Test
    public void sceneSlidersChangePixelsAndDoneKeepsThem() throws Exception {
        editor(MainActivity.ACTION_EDIT);
        int[] p0 = rgb(centre());
        click(R.id.scene);
        click(R.id.brightness);
        // Brightness 50 adds 50 to each channel, so a centre of (100, 120, 140) would read (150,
        // 170, 190).
        release(R.id.seekbarScene, 50);
        int[] p1 = rgb(centre());
        for (int i = 0; i < 3; i++)
            assertEquals(p0[i] + 50, p1[i]);
        click(R.id.contrast);
        // Contrast 2 stretches each channel away from 128 and clips at 255; for example, 150
        // becomes 128 + 22 * 2 = 172 and 190 becomes 252.
        release(R.id.seekbarScene, 2);
        int[] p2 = rgb(centre());
        for (int i = 0; i < 3; i++)
            assertEquals(Math.min(255, 128 + (p1[i] - 128) * 2), p2[i]);
        click(R.id.saturation);
        release(R.id.seekbarScene, 0);
        int[] p3 = rgb(centre());
        // Saturation 0 turns the pixel grey, and the grey is expected to fall between the red and
        // blue channels of the previous reading.
        assertTrue(p3[0] == p3[1] && p3[1] == p3[2] && p3[0] > p2[0] && p3[0] < p2[2]);
        click(R.id.portrait);
        release(R.id.seekbar1, 10);
        // seekbar1 at 10 on its own leaves the red channel unchanged; the shift shows up only once
        // seekbarScene is set to 128, raising red and lowering green and blue.
        assertEquals(p3[0], rgb(centre())[0]);
        release(R.id.seekbarScene, 128);
        int[] p4 = rgb(centre());
        assertTrue(p4[0] > p3[0] && p4[1] < p3[1] && p4[2] < p3[2]);
        click(R.id.vignette);
        release(R.id.seekbarScene, 255);
        // At full strength the vignette darkens the corner to pure black.
        assertEquals(Color.BLACK, shown().getPixel(0, 0));

        menu(R.id.action_done);
        assertTrue(visible(R.id.bottomlayout) && !visible(R.id.scenelayout) && !visible(R.id.seeklay));
        // After Done the whole slider chain stays baked into the picture.
        assertEquals(Arrays.toString(p4), Arrays.toString(rgb(centre())));
        assertEquals(Color.BLACK, shown().getPixel(0, 0));
        click(R.id.scene);
        click(R.id.contrast);
        // Contrast 1 maps each channel to 128 + (p - 128) * 1 = p, so a picture kept by Done
        // should not change at all.
        release(R.id.seekbarScene, 1);
        assertEquals("a neutral slider leaves the kept picture", Arrays.toString(p4), Arrays.toString(rgb(centre())));
    }

    /** Scene's Back drops the preview and the slider values; Done in Frame or Scene with nothing changed keeps the picture. */
    @Test
    public void sceneBackDropsTheAdjustmentAndDoneWithoutChangeKeepsThePicture() throws Exception {
        editor(MainActivity.ACTION_EDIT);
        int p0 = centre();
        click(R.id.frame);
        // Done in Frame with no frame chosen, and then in Scene with no slider moved, must both
        // leave the centre pixel as it was.
        menu(R.id.action_done);
        assertEquals(p0, centre());
        click(R.id.scene);
        menu(R.id.action_done);
        assertEquals(p0, centre());

        click(R.id.scene);
        click(R.id.brightness);
        release(R.id.seekbarScene, 50);
        assertNotEquals(p0, centre());
        sub.onBackPressed();
        // Two presses are needed to get from the brightness slider back to the bottom bar.
        sub.onBackPressed();
        assertTrue(visible(R.id.bottomlayout) && !visible(R.id.scenelayout));
        assertEquals(p0, centre());

        click(R.id.scene);
        click(R.id.brightness);
        // Back also resets the slider value, so the brightness slider starts from 0 again.
        assertEquals(0, ((SeekBar) sub.findViewById(R.id.seekbarScene)).getProgress());
        menu(R.id.action_done);
        assertEquals(p0, centre());
    }

    /** MainActivity's Filter action opens the editor on the filter list; a tap applies the filter, Done keeps it. */
    @Test
    public void filterActionOpensTheListAndDoneKeepsTheChosenFilter() {
        editor(MainActivity.ACTION_FILTER);
        assertTrue(visible(R.id.rvFilters) && !visible(R.id.bottomlayout));
        int p0 = centre();
        // Row 1 of the filter list applies the FAIRYTALE matrix; row 2 applies SUNRISE, as the
        // next test checks.
        tap(R.id.rvFilters, 1, 0);
        assertEquals(filtered(p0, MagicFilterType.FAIRYTALE), centre());

        menu(R.id.action_done);
        assertTrue(visible(R.id.bottomlayout) && !visible(R.id.rvFilters));
        assertEquals(filtered(p0, MagicFilterType.FAIRYTALE), centre());

        click(R.id.filter);
        tap(R.id.rvFilters, 2, 0);
        menu(R.id.action_done);
        // another screen opened and closed over the editor
        controller.pause().resume();
        assertEquals(MagicFilterType.SUNRISE, MagicFilterFactory.getCurrentFilterType());
    }

    /** Filter's Back restores the filter and picture kept before; choosing the starting filter again shows the picture unfiltered. */
    @Test
    public void filterBackRestoresTheEarlierFilter() {
        editor(MainActivity.ACTION_EDIT);
        int p0 = centre();
        click(R.id.filter);
        tap(R.id.rvFilters, 1, 0);
        // Row 0 is the unfiltered start, so tapping it brings back the original centre pixel.
        tap(R.id.rvFilters, 0, 0);
        assertEquals(p0, centre());
        tap(R.id.rvFilters, 1, 0);
        menu(R.id.action_done);
        int kept = centre();

        click(R.id.filter);
        tap(R.id.rvFilters, 2, 0);
        assertNotEquals(kept, centre());
        sub.onBackPressed();
        assertEquals(kept, centre());
        // Back restores the kept filter type as well as the picture, and its row mark is shown
        // again when the list reopens.
        assertEquals(MagicFilterType.FAIRYTALE, MagicFilterFactory.getCurrentFilterType());
        assertTrue(visible(R.id.bottomlayout) && !visible(R.id.rvFilters));
        click(R.id.filter);
        idle();
        assertEquals(View.VISIBLE, mark(1));
        assertEquals(View.GONE, mark(2));
    }

    /** The Beauty slider's level (progress / 10) lifts the picture when released; Done keeps it. */
    @Test
    public void beautyLevelAppliedOnReleaseAndKeptOnDone() throws Exception {
        editor(MainActivity.ACTION_EDIT);
        int[] p0 = rgb(centre());
        click(R.id.beauty);
        assertTrue(visible(R.id.fragment_beauty_skin_seekbar));
        SeekBar bar = sub.findViewById(R.id.fragment_beauty_skin_seekbar);
        // Progress 57 gives level 57 / 10 = 5 by integer division, and the expected lift at that
        // level is 40 in each channel.
        bar.setProgress(57);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Beauty has no enabled-flag handshake like the Scene slider, so the wait is on the pixel
        // itself changing.
        TestHost.idleUntil(() -> rgb(centre())[0] != p0[0]);
        for (int i = 0; i < 3; i++)
            assertEquals(p0[i] + 40, rgb(centre())[i]);

        menu(R.id.action_done);
        assertTrue(visible(R.id.bottomlayout) && !visible(R.id.fragment_beauty_skin_seekbar));
        assertEquals(p0[0] + 40, rgb(centre())[0]);
    }

    /** A tapped frame is drawn over the picture (its border, the photo inside); Done keeps it. */
    @Test
    public void frameDrawnOverThePictureAndKeptOnDone() {
        editor(MainActivity.ACTION_EDIT);
        int p0 = centre();
        // The first pixel of the frame drawable is the expected corner colour once the frame is
        // drawn over the picture.
        int border = BitmapFactory.decodeResource(sub.getResources(), R.drawable.frame_big1).getPixel(0, 0);
        click(R.id.frame);
        assertTrue(visible(R.id.framelayout));
        tap(R.id.framelayout, 0, R.id.imageView);
        assertEquals(border, shown().getPixel(0, 0));
        // The photo shows through the frame's inside, so the centre pixel stays the same.
        assertEquals(p0, centre());

        menu(R.id.action_done);
        assertTrue(visible(R.id.bottomlayout) && !visible(R.id.framelayout));
        assertEquals(border, shown().getPixel(0, 0));
    }

    /** Reset asks first; Cancel keeps the changes, OK drops every change (a rotation, a filter still being chosen)
     * and shows the original photo in a box of its shape. */
    @Test
    public void resetConfirmedDropsEveryChange() throws Exception {
        editor(MainActivity.ACTION_EDIT);
        int p0 = centre();
        click(R.id.filter);
        tap(R.id.rvFilters, 1, 0);
        menu(R.id.action_done);
        click(R.id.scene);
        click(R.id.brightness);
        release(R.id.seekbarScene, 50);
        menu(R.id.action_done);
        click(R.id.edit);
        ShadowActivity.IntentForResult edit = shadowOf(sub).getNextStartedActivityForResult();
        SubActivity rotate = Robolectric.buildActivity(SubActivity.class, edit.intent).setup().get();
        idle();
        rotate.findViewById(R.id.btnRotateRight).performClick();
        // The rotation is done in PhotoEditFrag's own screen, and its result is fed back to the
        // editor.
        shadowOf(rotate).clickMenuItem(R.id.action_done);
        shadowOf(sub).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        View box = sub.findViewById(R.id.mainlayout);
        // After one right turn the box is wider than it is tall, and the check after reset expects
        // it taller than wide again.
        assertTrue(box.getLayoutParams().width > box.getLayoutParams().height);
        int edited = centre();
        assertNotEquals(p0, edited);

        menu(R.id.action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel in the reset dialog leaves the filter, the brightness change and the rotation in
        // place.
        assertEquals(edited, centre());
        click(R.id.filter);
        // A filter is tapped but not confirmed with Done, so reset must also drop a choice still
        // in progress.
        tap(R.id.rvFilters, 2, 0);
        menu(R.id.action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(p0, centre());
        // Reset clears the filter library's current type back to NONE, and row 0 carries the mark
        // again.
        assertEquals(MagicFilterType.NONE, MagicFilterFactory.getCurrentFilterType());
        assertTrue(box.getLayoutParams().width < box.getLayoutParams().height);
        click(R.id.filter);
        assertEquals(View.VISIBLE, mark(0));
        sub.onBackPressed();
        click(R.id.scene);
        click(R.id.brightness);
        SeekBar bar = sub.findViewById(R.id.seekbarScene);
        assertEquals(0, bar.getProgress());

        // a reset while a slider's task is still to run cancels it and gives the sliders back
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The dialog is opened before the slider is released, so the task is created while the
        // confirmation is still on screen.
        menu(R.id.action_reset);
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertFalse(bar.isEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the reset gives the slider back and hides the progress bar, even though the
        // task never ran.
        assertTrue(bar.isEnabled());
        assertFalse(visible(R.id.progressBar));
    }

    /** Done in the main bar writes the edited picture as a new file in the app's folder, tells the media scanner and opens the share screen. */
    @Test
    public void doneSavesTheEditedPictureAndOpensTheShareScreen() {
        editor(MainActivity.ACTION_EDIT);
        int p0 = centre();
        click(R.id.frame);
        tap(R.id.framelayout, 0, R.id.imageView);
        menu(R.id.action_done);
        int border = shown().getPixel(0, 0);
        // The first Done only closes Frame; this second Done in the main bar saves the picture and
        // starts the share screen.
        menu(R.id.action_done);

        Intent share = shadowOf(sub).getNextStartedActivity();
        assertEquals(DoneFragment.class.getName(), share.getAction());
        // The saved file's path travels in the "frameLayout" extra of the share intent.
        String path = share.getStringExtra("frameLayout");
        assertEquals(ImageUtility.getInstance().getFileDirectory(), new File(path).getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(shown().getWidth(), saved.getWidth());
        int[] c = rgb(saved.getPixel(60, 80)), c0 = rgb(p0), b = rgb(saved.getPixel(0, 0)), b0 = rgb(border);
        for (int i = 0; i < 3; i++)
            assertTrue(Math.abs(c[i] - c0[i]) <= 4 && Math.abs(b[i] - b0[i]) <= 4);

        SubActivity shareScreen = Robolectric.buildActivity(SubActivity.class, share).setup().get();
        idle();
        assertTrue(shareScreen.getSupportFragmentManager().findFragmentByTag(DoneFragment.class.getName()).isVisible());
    }
}
