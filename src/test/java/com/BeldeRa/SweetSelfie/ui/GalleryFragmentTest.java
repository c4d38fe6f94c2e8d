/*
 * Checks the My works screen: openMyWorks saves small bitmaps through ImageUtility, spaces their
 * modification times one minute apart, registers them in the media store and reaches SubActivity
 * through the home folder button. The activity and list fields it sets are then used by tapped,
 * which reads the share intent a row tap starts, and by deleteAnswering, which clicks the toolbar
 * Delete item and answers its dialog, so every test calls openMyWorks first. Expected orders
 * follow from the timestamps, newest first.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    private SubActivity activity;
    private RecyclerView list;

    /** Saves pictures into the app's folder, the first oldest, and opens My works from home. */
    private File[] openMyWorks(String... names) throws Exception {
        File[] files = new File[names.length];
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // An 8×8 bitmap is enough; saveBitmap returns the saved path, which is used both for
            // the File and for the media store entry.
            paths[i] = ImageUtility.getInstance().saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), names[i]);
            files[i] = new File(paths[i]);
            // Times are 1_500_000_000_000 plus i minutes, so with a, b, c the last name is newest,
            // at +120 000 ms.
            files[i].setLastModified(1_500_000_000_000L + i * 60_000L);
        }
        TestHost.mediaStore(paths);
        TestHost.grantPermissions();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.tap(home.findViewById(R.id.btnFolder));
        // SubActivity is built from the intent the home button started.
        activity = Robolectric.buildActivity(SubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Rows are inspected only once one is laid out per saved picture.
        TestHost.idleUntil(() -> list.getChildCount() == names.length);
        return files;
    }

    /** The picture a tap on the item at this position opens in the share screen. */
    private String tapped(int position) throws Exception {
        TestHost.tap(list.findViewHolderForAdapterPosition(position).itemView);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoneFragment.class.getName(), share.getAction());
        // The share screen gets the picture path in the "frameLayout" extra of an intent whose
        // action is DoneFragment's class name.
        return share.getStringExtra("frameLayout");
    }

    private void deleteAnswering(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** My works lists the saved pictures newest first; a tap shares one; long press + Delete removes it; Back
     * first clears a selection, then closes. */
    @Test
    public void listsNewestFirstSharesAndDeletes() throws Exception {
        File[] files = openMyWorks("a.jpg", "b.jpg", "c.jpg");
        for (int i = 0; i < 3; i++)
            assertEquals(files[2 - i].getPath(), tapped(i));

        // Two long presses select two rows; Back then only clears the selection, hiding Delete and
        // every row's viewSelected overlay, rather than finishing.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
        for (int i = 0; i < 3; i++)
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.viewSelected).getVisibility());

        // Selecting position 0 picks the newest, c (files[2]); after the deletion two rows remain
        // and position 0 is b.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
        deleteAnswering(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files[2].exists());
        TestHost.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(files[1].getPath(), tapped(0));
        // With nothing selected, Back finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A second long press deselects; cancelling the dialog keeps every file; Delete then removes only the selected. */
    @Test
    public void deleteRemovesOnlySelectedAndCancelKeepsAll() throws Exception {
        File[] files = openMyWorks("a.jpg", "b.jpg");
        // Newest first, position 0 is files[1] and position 1 is files[0]; the second long press
        // on position 1 deselects it, so only files[1] stays selected.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        deleteAnswering(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(files[0].exists() && files[1].exists());

        deleteAnswering(DialogInterface.BUTTON_POSITIVE);
        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
    }
}
