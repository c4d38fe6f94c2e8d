/*
 * Drives the photo picker end to end under Robolectric: setUp puts two photos into the media store
 * and starts the home screen, and picker() clicks a home button, takes the for-result intent
 * MainActivity started and builds GalleryActivity from it. The tests tap rows through row, tap and
 * count, which read the RecyclerViews and their adapters, then check the result GalleryActivity
 * sets and what MainActivity starts once that result is handed back. The pick field is shared
 * state: picker must run before a test hands a result to main, because receiveResult is matched
 * against pick.intent.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Paths of the red and the blue photo, the values expected back in SELECTED_IMAGES lists.
     */
    private String a, b;
    private MainActivity main;
    /**
     * Set by picker; results are later delivered to main against this request.
     */
    private ShadowActivity.IntentForResult pick;

    @Before
    public void setUp() throws Exception {
        TestHost.enableClicks();
        TestHost.grantPermissions();
        a = TestHost.photo("a.jpg", Color.RED);
        b = TestHost.photo("b.jpg", Color.BLUE);
        // Both photos are registered together, and the tests expect them under one folder, DCIM,
        // with a count of 2.
        TestHost.mediaStore(a, b);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the picker the home button starts, as MainActivity asks for it. */
    private GalleryActivity picker(int button) {
        main.findViewById(button).performClick();
        // The started-for-result entry carries the request code that MainActivity's answer is
        // routed by.
        pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.MULTI_IMAGE_SELECT, pick.requestCode);
        // Polling the plain started-activity queue also removes the picker intent from it, so a
        // later getNextStartedActivity in a test returns only what main starts after the result.
        assertEquals(pick.intent, shadowOf(main).getNextStartedActivity());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        // Lets anything GalleryActivity posted to the main thread run before a test reads its
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * Idles first so the list is laid out after the previous tap; findViewHolderForAdapterPosition
     * gives null for a position with no bound row, and tap would then fail.
     */
    private static RecyclerView.ViewHolder row(Activity activity, int list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    private static void tap(Activity activity, int list, int position) {
        // The click goes to the row's R.id.frame child, not to the item view itself.
        row(activity, list, position).itemView.findViewById(R.id.frame).performClick();
    }

    /**
     * Counts adapter items, so rows that are not on screen are included.
     */
    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** Home Edit, a folder, one tap: the photo comes back and MainActivity opens the editor on it. */
    @Test
    public void editPicksOnePhotoWithOneTapAndOpensTheEditor() {
        GalleryActivity gallery = picker(R.id.btnEdit);
        // In Edit mode Done is hidden, because a single photo tap finishes the pick.
        assertFalse(gallery.menuDone.isVisible());
        assertEquals(1, count(gallery, R.id.recyclerView));
        TextView name = row(gallery, R.id.recyclerView, 0).itemView.findViewById(R.id.text);
        TextView items = row(gallery, R.id.recyclerView, 0).itemView.findViewById(R.id.textCount);
        // Name and count sit in separate views; joined they read "DCIM (2)", so textCount carries
        // " (2)" with its leading space.
        assertEquals("DCIM (2)", name.getText() + "" + items.getText());

        tap(gallery, R.id.recyclerView, 0);
        // The same list now shows the folder's two photos; position 1 is b.
        assertEquals(2, count(gallery, R.id.recyclerView));
        tap(gallery, R.id.recyclerView, 1);

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent data = shadowOf(gallery).getResultIntent();
        // A one-tap pick comes back as a one-element list.
        assertEquals(Arrays.asList(b), data.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES));

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, data);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // MainActivity opens the editor as SubActivity, with the fragment's class name carried as
        // the intent action.
        assertEquals(SubActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(ProEdit.class.getName(), editor.getAction());
        assertEquals(Arrays.asList(b), editor.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES));

        // the answer comes back to a restarted process: the action returns with the saved state
        Bundle state = new Bundle();
        // Saving state and then clearing the static MainActivity.action shows that the restored
        // activity takes the pending action from the bundle, not from the static field.
        main.onSaveInstanceState(state);
        MainActivity.action = null;
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // Called directly, because the new activity's shadow has no pending request to match a
        // receiveResult against.
        restarted.onActivityResult(GalleryActivity.MULTI_IMAGE_SELECT, Activity.RESULT_OK, data);
        assertEquals(ProEdit.class.getName(), shadowOf(restarted).getNextStartedActivity().getAction());
    }

    /** Collage: up to 9 photos, Done with none picked does nothing, a tap in the strip drops that one, Done returns the rest. */
    @Test
    public void collageKeepsAtMostNinePhotosAndDoneReturnsThemInOrder() {
        GalleryActivity gallery = picker(R.id.btnCollage);
        // Collage shows Done, and a click on it with nothing picked leaves the picker open.
        assertTrue(gallery.menuDone.isVisible());
        shadowOf(gallery).clickMenuItem(R.id.action_done);
        assertFalse(gallery.isFinishing());

        // The first tap opens DCIM; the loop then taps positions 0,1,0,1… ten times, but the strip
        // stops at nine, so the tenth tap adds nothing.
        tap(gallery, R.id.recyclerView, 0);
        for (int i = 0; i < 10; i++)
            tap(gallery, R.id.recyclerView, i % 2);
        assertEquals(9, count(gallery, R.id.rvSelected));
        // Position 8 holds the ninth pick, an a; tapping it leaves a,b,a,b,a,b,a,b.
        tap(gallery, R.id.rvSelected, 8);
        assertEquals(8, count(gallery, R.id.rvSelected));

        shadowOf(gallery).clickMenuItem(R.id.action_done);
        assertTrue(gallery.isFinishing());
        Intent data = shadowOf(gallery).getResultIntent();
        // The result keeps the order of the taps.
        assertEquals(Arrays.asList(a, b, a, b, a, b, a, b), data.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES));

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, data);
        Intent collage = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageTabFragment.class.getName(), collage.getAction());
        assertEquals(8, collage.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES).size());
    }

    /** Back goes from a folder's photos to the folders, then closes the picker; a cancel or an empty pick opens nothing. */
    @Test
    public void backReturnsToFoldersThenClosesWithoutResult() {
        GalleryActivity gallery = picker(R.id.btnEdit);
        tap(gallery, R.id.recyclerView, 0);
        // The first Back returns to the folder list; the name view then reads just "DCIM", since
        // the count lives in textCount.
        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        assertEquals("DCIM", ((TextView) row(gallery, R.id.recyclerView, 0).itemView.findViewById(R.id.text)).getText());
        assertEquals(1, count(gallery, R.id.recyclerView));

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        // A second Back finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        // Neither a cancel nor an OK carrying an empty list makes main start anything; the picker
        // intent itself was already drained in picker.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, shadowOf(gallery).getResultIntent());
        Intent empty = new Intent().putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, new ArrayList<String>());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, empty);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
