/*
 * Robolectric tests of the camera screen and the screens it opens. They cover the selfie path from
 * MainActivity through filter, beauty and camera switch to a saved photo handed to ProEdit, and
 * collage layouts that take one shot per frame before Collagelayout shows and saves them. They
 * also cover the storage permission the shutter asks for. Permissions are granted through TestHost
 * before the camera is built. Work posted by the shutter is run with idle, which advances the main
 * looper's clock. Saved files go to external storage. The chosen filter is read from the static
 * MagicFilterFactory.
 */
package com.BeldeRa.magic.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.ui.MainActivity;
import com.BeldeRa.SweetSelfie.ui.ProEdit;
import com.BeldeRa.SweetSelfie.ui.SubActivity;
import com.basillee.ediatimage.R;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** Selfie opens the camera; filter, beauty, switch; the shutter saves a photo, as the preview shows it
     * (the filter, then 8 per beauty level on each channel), and ProEdit opens with it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selfieIsSavedAndOpenedInTheEditor() throws Exception {
        TestHost.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The camera is built from the intent the home screen started, so it receives what the
        // Selfie button passes.
        TestHost.tap(home.findViewById(com.BeldeRa.SweetSelfie.R.id.btnSelfie));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // A zero duration runs only the tasks already due, without moving the clock on.
        idle(0);

        camera.findViewById(R.id.btn_camera_filter).performClick();
        RecyclerView filters = (RecyclerView) camera.findViewById(R.id.filter_listView);
        assertTrue(camera.findViewById(R.id.layout_filter).isShown());
        TestHost.tap(filters.findViewHolderForAdapterPosition(3).itemView);
        // Tapping list position 3 must make the factory's global current filter the type at index
        // 3.
        assertEquals(com.BeldeRa.magic.helper.FilterTypeHelper.types[3], MagicFilterFactory.getCurrentFilterType());
        camera.findViewById(R.id.btn_camera_closefilter).performClick();
        camera.findViewById(R.id.btn_camera_beauty).performClick();
        assertTrue(camera.findViewById(R.id.layout_beauty).isShown());
        ((SeekBar) camera.findViewById(R.id.seekbar)).setProgress(4);
        camera.findViewById(R.id.btn_camera_closefilter1).performClick();
        ImageView preview = (ImageView) camera.findViewById(R.id.glsurfaceview_camera);
        Object back = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        camera.findViewById(R.id.btn_camera_switch).performClick();
        Bitmap front = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Switching cameras must replace the preview bitmap with a different object.
        assertNotSame(back, front);
        // The expected pixel is the raw front-camera pixel at (10,10) passed through filter 3's
        // colour matrix, then lifted by 32 per channel; the preview's own colour filter must give
        // exactly that.
        int wall = TestHost.filtered(front.getPixel(10, 10), new ColorMatrixColorFilter(MagicFilterFactory.getColorMatrix(
                com.BeldeRa.magic.helper.FilterTypeHelper.types[3])));
        int lifted = Color.rgb(Color.red(wall) + 32, Color.green(wall) + 32, Color.blue(wall) + 32);
        assertEquals(lifted, TestHost.filtered(front.getPixel(10, 10), preview.getColorFilter()));
        idle(300);

        camera.findViewById(R.id.btn_camera_shutter).performClick();
        // 400 ms lets the shutter's delayed capture and save finish before the started activity is
        // read.
        idle(400);
        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals(ProEdit.class.getName(), edit.getAction());
        String photo = edit.getStringArrayListExtra("selected_images").get(0);
        int saved = BitmapFactory.decodeFile(photo).getPixel(10, 10);
        // The saved JPEG pixel may differ from the preview by up to 3 per channel, because
        // compression shifts colours slightly.
        assertEquals(Color.red(lifted), Color.red(saved), 3);
        assertEquals(Color.green(lifted), Color.green(saved), 3);
        assertEquals(Color.blue(lifted), Color.blue(saved), 3);
        assertTrue(camera.isFinishing());

        // The editor is built from the very intent the camera started, and must show the saved
        // photo.
        SubActivity editor = Robolectric.buildActivity(SubActivity.class, edit).setup().get();
        ImageView shown = (ImageView) editor.findViewById(com.BeldeRa.SweetSelfie.R.id.mainimageview);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /** A 2-frame layout takes one shot per frame, Collagelayout shows them; Done saves one JPEG for ProEdit; Back restarts. */
    @Test
    public void collageShotsAreShownSavedAndBackRestarts() throws Exception {
        TestHost.grantPermissions();
        // The controller is kept so the camera can later be paused and resumed.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        camera.findViewById(R.id.btn_camera_collage).performClick();
        camera.findViewById(R.id.collage2).performClick();
        // After the second of two shots, the camera must open Collagelayout.
        Intent collage = shoot(camera, 2);
        assertEquals(Collagelayout.class.getName(), collage.getAction());

        SubActivity first = Robolectric.buildActivity(SubActivity.class, collage).setup().get();
        // Back on the collage screen finishes it; pausing and resuming the camera must then start
        // a fresh sequence, which shoot confirms by finding nothing started before each shot.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        controller.pause().resume();
        collage = shoot(camera, 2);

        SubActivity shown = Robolectric.buildActivity(SubActivity.class, collage).setup().get();
        for (int id : new int[]{R.id.collageimage11, R.id.collageimage12})
            assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(id)).getDrawable()).getBitmap());
        shadowOf(shown).clickMenuItem(R.id.action_done);
        // Saving runs until ProEdit is started, so the looper is run until that intent appears.
        TestHost.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent edit = shadowOf(shown).getNextStartedActivity();
        assertEquals(ProEdit.class.getName(), edit.getAction());
        byte[] jpeg = Files.readAllBytes(Paths.get(edit.getStringArrayListExtra("selected_images").get(0)));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The saved image must be as wide as the collage layout, so it is the layout drawn at its
        // view size.
        assertEquals(shown.findViewById(R.id.mainlayout).getWidth(),
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // a save that cannot be written says so and opens no editor
        File folder = new File(Environment.getExternalStorageDirectory(), "Tempforcollage");
        // Files are deleted first because a folder that still holds files cannot be deleted; a
        // plain file then takes the folder's name, so the next save cannot write into it.
        for (File file : folder.listFiles())
            assertTrue(file.delete());
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(shown).clickMenuItem(R.id.action_done);
        // The failure is shown as a Snackbar, so the looper runs until its text view exists.
        TestHost.idleUntil(() -> shown.findViewById(R.id.snackbar_text) != null);
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    /** Every layout takes one shot per frame and Collagelayout shows them all; picking a layout drops a started sequence. */
    @Test
    public void everyLayoutTakesOneShotPerFrame() {
        TestHost.grantPermissions();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.collage4).performClick();
        // One shot into a three-frame layout must open nothing; the loop's first pick must then
        // drop that shot, since shoot requires exactly two more shots for collage2.
        assertNull(shoot(camera, 1));
        // Each pair is a layout button and its number of frames; the same count is both the number
        // of shots and the number of pictures expected on screen.
        int[][] layouts = {{R.id.collage2, 2}, {R.id.collage3, 2}, {R.id.collage4, 3}, {R.id.collage5, 3},
                {R.id.collage6, 4}, {R.id.collage7, 6}, {R.id.collage8, 3}, {R.id.collage9, 3}, {R.id.collage10, 5}};
        for (int[] layout : layouts) {
            camera.findViewById(layout[0]).performClick();
            Intent collage = shoot(camera, layout[1]);
            SubActivity shown = Robolectric.buildActivity(SubActivity.class, collage).setup().get();
            // Every frame must end up showing its own picture inside mainlayout.
            assertEquals(layout[1], picturesShown(shown.findViewById(R.id.mainlayout)));
        }
    }

    /**
     * Counts, recursively, the ImageViews that are shown and hold a bitmap; a view that is neither
     * an ImageView nor a ViewGroup adds 0, because the loop condition fails at once.
     */
    private static int picturesShown(View view) {
        if (view instanceof ImageView)
            return view.isShown() && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null ? 1 : 0;
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            count += picturesShown(((ViewGroup) view).getChildAt(i));
        return count;
    }

    /** The shutter waits for storage access; backing out of the editor does not close the next camera screen. */
    @Test
    public void shutterWaitsForStorageAndNextSelfieStaysOpen() {
        // Only the camera permission is granted, so the shutter must first ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.btn_camera_shutter).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the request both as a permission request and as a started activity
        // with the request-permissions action; that activity is taken off the queue here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(camera).getNextStartedActivity().getAction());
        // A denial must save nothing: no screen is started and no temporary file exists for index
        // 0.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(400);
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertFalse(CameraActivity.getOutputMediaFiletemp(0).exists());

        TestHost.grantPermissions();
        // Answering the same request code with a grant must let the held shot go ahead and open
        // the editor.
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(400);
        SubActivity editor = Robolectric.buildActivity(SubActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // Backing out of the editor finishes it but must not close a camera screen built
        // afterwards.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        CameraActivity next = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertFalse(next.isFinishing());
    }

    /** Shoots count frames and returns the screen the camera then opens. */
    private static Intent shoot(CameraActivity camera, int count) {
        for (int i = 0; i < count; i++) {
            assertNull(shadowOf(camera).peekNextStartedActivity());
            camera.findViewById(R.id.btn_camera_shutter).performClick();
            idle(400);
        }
        return shadowOf(camera).getNextStartedActivity();
    }

    /**
     * The main looper's clock moves on by the given time, running every task due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
