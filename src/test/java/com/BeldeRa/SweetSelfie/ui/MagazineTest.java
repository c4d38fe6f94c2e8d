/*
 * Exercises the magazine (PIP) screen and its list of server layouts. start() builds each activity
 * and records its controller, so closeScreens can destroy them after every test. openMagazine goes
 * from home through a faked picker result to the editor and then the magazine screen, storing
 * editor and magazineIntent so a test can return the magazine's result to the editor. textLayout
 * builds a catalogue entry, and download() replays a service intent through a Parcel. Static state
 * is shared between tests: DownloadService.queue, ApiActivity.layoutDefinitionsAll and
 * BaseActivity.selectedFrame, and tests that fill the first two reset them themselves.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.adapter.LayoutDefAdapter;
import com.BeldeRa.SweetSelfie.baseclass.ApiActivity;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.TextStyle;
import com.BeldeRa.SweetSelfie.services.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static com.BeldeRa.SweetSelfie.ui.CollageTest.clickRow;
import static com.BeldeRa.SweetSelfie.ui.CollageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SubActivity editor;
    private Intent magazineIntent;
    /**
     * Every controller built by start, torn down in closeScreens.
     */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Ends the screens, so their download receivers do not outlive the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
    }

    /** Home's PIP action with one photo picked: the editor opens, and from it the magazine screen. */
    private SubActivity openMagazine() throws Exception {
        // The tests expect the started server to offer PIP layout 1002, with two categories in
        // all.
        TestHost.startServer();
        TestHost.grantPermissions();
        MainActivity main = start(MainActivity.class, null);
        // ACTION_PIP with permissions granted starts the picker for a result; the test answers it
        // by hand with a one-photo SELECTED_IMAGES list.
        main.checkPermission(MainActivity.ACTION_PIP);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestHost.photo("me.jpg", Color.GREEN));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, paths));
        editor = start(SubActivity.class, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Once idle, the editor starts the magazine screen for a result; the intent is kept so its
        // result can be delivered back to the editor.
        magazineIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PhotoMagezineFrag.class.getName(), magazineIntent.getAction());
        SubActivity magazine = start(SubActivity.class, magazineIntent);
        shadowOf(Looper.getMainLooper()).idle();
        return magazine;
    }

    private static PhotoMagezineFrag magazineFrag(SubActivity activity) {
        // The fragment is registered under its class name as tag.
        return (PhotoMagezineFrag) activity.getSupportFragmentManager().findFragmentByTag(PhotoMagezineFrag.class.getName());
    }

    /**
     * Depth-first search that returns the root itself when it matches, else the first match among
     * descendants, or null when there is none; it finds the dialog's EditText without knowing its
     * id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A one-photo layout with a text, as a download leaves it in the catalogue. */
    static LayoutDefinition textLayout(int id) {
        // One frame and one text reading "Sweet Issue"; tests change framesCount and categoryName
        // when they need other values.
        ArrayList<Frame> frames = new ArrayList<>();
        frames.add(new Frame(0, 100, 450, 500, false, null));
        ArrayList<TextStyle> texts = new ArrayList<>();
        texts.add(new TextStyle(20, 15, 410, 60, TextStyle.CENTER, 40, "fonts/Abel-Regular.ttf",
                false, false, "#FFFFFF", "Sweet Issue", 1));
        return new LayoutDefinition(id, frames, texts, "preview.png", null, 450, 600, 1);
    }

    /** The magazine screen shows the catalogue's layouts, edits a text, filters a photo, and Done hands the picture to the editor. */
    @Test
    public void magazineEditsTextFiltersPhotoAndHandsBack() throws Exception {
        // Put into the catalogue before the screen opens, so it is listed first and already
        // selected.
        SaveSerializableFile.getInstance().addLayoutDefinition(app, textLayout(77));
        SubActivity magazine = openMagazine();
        PhotoMagezineFrag frag = magazineFrag(magazine);
        ArrayList<LayoutDefinition> shown = ((LayoutDefAdapter) frag.rvFrames.getAdapter()).layoutDefinitions;
        assertEquals(77, shown.get(0).layoutID.intValue());
        assertSame(shown.get(0), frag.oldSelectedLayoutDefinition);

        TextStyle text = shown.get(0).texts.get(0);
        assertEquals("Sweet Issue", text.textView.getText().toString());
        tap(text.textView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Typed with surrounding spaces; the text view then shows "Summer", trimmed.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("  Summer  ");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Summer", text.textView.getText().toString());

        Frame photo = shown.get(0).frames.get(0);
        Bitmap before = photo.bitmap;
        tap(photo.imageView);
        // The filters appear in a popup window; row 3 is clicked through its R.id.filter_root
        // view.
        RecyclerView filters = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        clickRow(filters, 3, R.id.filter_root);
        // A filter replaces the frame's bitmap with a new object, and the image view shows that
        // very bitmap.
        assertNotSame(before, photo.bitmap);
        assertSame(photo.bitmap, ((BitmapDrawable) ((ImageView) photo.imageView).getDrawable()).getBitmap());

        magazine.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(magazine.isFinishing());
        // The finished picture travels through the static BaseActivity.selectedFrame and is as
        // wide as the fragment's frameLayout.
        Bitmap handed = BaseActivity.selectedFrame.bitmap;
        assertEquals(frag.frameLayout.getWidth(), handed.getWidth());
        // Delivering the magazine's result lets the editor show the same bitmap object in its main
        // image view.
        shadowOf(editor).receiveResult(magazineIntent, shadowOf(magazine).getResultCode(), shadowOf(magazine).getResultIntent());
        assertSame(handed, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainimageview)).getDrawable()).getBitmap());
    }

    /** The server button lists the server's PIP layouts for one photo; a tap downloads one into the catalogue. */
    @Test
    public void serverFramesListedAndDownloadedIntoCatalogue() throws Exception {
        SubActivity magazine = openMagazine();
        // Waits for the activity's layouts for the current image count, which arrive from the
        // server.
        TestHost.idleUntil(() -> magazine.layoutDefinitionsForImageCount != null);
        FramesListFromServerFrag list = serverList(magazine);
        assertEquals(1, list.adapter.getItemCount());
        LayoutDefinition pip = list.adapter.layoutDefinitions.get(0);
        assertEquals(1002, pip.layoutID.intValue());
        // The list shows one PIP layout for one photo, while the activity keeps both categories.
        assertEquals("the activity keeps every category", 2, magazine.layoutDefinitionsForImageCount.size());
        // a recreated view lists the same layouts
        magazine.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        magazine.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        assertSame(list.adapter, list.recyclerView.getAdapter());

        clickRow(list.recyclerView, 0, R.id.frame);
        assertTrue(pip.isDownloading);
        // The tap only starts the service; the test runs it itself through download.
        download(shadowOf(app).getNextStartedService());
        TestHost.idleUntil(() -> pip.progress == 100);
        // 200 ms of main-looper time lets delayed work finish before the queue is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(DownloadService.queue.isEmpty());

        LayoutDefinition saved = SaveSerializableFile.getInstance().getFrameList(app).categories.get(0).layoutDefinitions.get(0);
        assertEquals(1002, saved.layoutID.intValue());
        // Each path is used as the assertion message, so a failure names the empty or missing
        // file.
        for (String path : new String[]{saved.previewPath, saved.framePath, saved.frames.get(0).maskImagePath, saved.texts.get(0).fontname})
            assertTrue(path, new File(path).length() > 0);

        // Back leaves the server list; the magazine's own list then begins with the new layout.
        magazine.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<LayoutDefinition> shown = ((LayoutDefAdapter) magazineFrag(magazine).rvFrames.getAdapter()).layoutDefinitions;
        assertEquals(1002, shown.get(0).layoutID.intValue());
    }

    private FramesListFromServerFrag serverList(SubActivity magazine) throws Exception {
        tap(magazine.findViewById(R.id.btnServerFrames));
        return (FramesListFromServerFrag) magazine.getSupportFragmentManager()
                .findFragmentByTag(FramesListFromServerFrag.class.getName());
    }

    private static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Null when no snackbar text view is in the activity's views.
        return text == null ? null : text.getText().toString();
    }

    /** A lost network skips the layout being downloaded once: its task's late end leaves the next one queued. */
    @Test
    public void lostNetworkSkipsTheDownloadingLayoutOnce() {
        TestHost.lateEndAfterLostNetwork(DownloadService.class, textLayout(5001), textLayout(5002));
        assertEquals(1, DownloadService.queue.size());
        // Of the two layouts, only 5002 is left queued.
        assertEquals(5002, DownloadService.queue.get(0).layoutID.intValue());
        // The queue is static, so it is emptied here to keep it from reaching later tests.
        DownloadService.queue.clear();
    }

    /** Runs the download service on the intent as the system hands it over: parcelled, so the service works on a copy. */
    private static void download(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        // Flags and start id are both 0.
        Robolectric.buildService(DownloadService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 0);
    }

    /** A second tap while downloading starts nothing; once the layout is in the catalogue the list has nothing left to offer. */
    @Test
    public void serverListIgnoresRepeatTapAndLeavesOutDownloaded() throws Exception {
        SubActivity magazine = openMagazine();
        TestHost.idleUntil(() -> magazine.layoutDefinitionsForImageCount != null);
        FramesListFromServerFrag list = serverList(magazine);
        clickRow(list.recyclerView, 0, R.id.frame);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second tap while the layout downloads starts no service and shows the
        // downloading_in_progress snackbar.
        clickRow(list.recyclerView, 0, R.id.frame);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.downloading_in_progress), snackbar(magazine));

        // Putting 1002 into the catalogue directly makes the reopened list empty: txtNoItems shows
        // and the RecyclerView is gone.
        SaveSerializableFile.getInstance().addLayoutDefinition(app, textLayout(1002));
        magazine.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        list = serverList(magazine);
        assertEquals(View.VISIBLE, list.txtNoItems.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    /** Offline, or a file the server lacks: the download stops, the list's spinner goes, and the catalogue stays as it was. */
    @Test
    public void failedDownloadsSaveNothing() throws Exception {
        SubActivity magazine = openMagazine();
        TestHost.idleUntil(() -> magazine.layoutDefinitionsForImageCount != null);
        FramesListFromServerFrag list = serverList(magazine);
        LayoutDefinition pip = list.adapter.layoutDefinitions.get(0);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be brought back after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();

        // No active network counts as offline; the download clears isDownloading.
        shadowOf(network).setActiveNetworkInfo(null);
        clickRow(list.recyclerView, 0, R.id.frame);
        assertTrue(pip.isDownloading);
        download(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pip.isDownloading);

        shadowOf(network).setActiveNetworkInfo(online);
        // Points the frame at a file the server lacks; progress still reaches 100, but the layout
        // is neither downloading nor saved.
        pip.framePath = pip.framePath.replace("pip1_frame", "missing");
        clickRow(list.recyclerView, 0, R.id.frame);
        download(shadowOf(app).getNextStartedService());
        TestHost.idleUntil(() -> pip.progress == 100);
        assertFalse(pip.isDownloading);
        assertFalse(SaveSerializableFile.getInstance().isDownloaded(app, 1002));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(DownloadService.queue.isEmpty());
    }

    /** The frames query: offline with nothing cached it lists nothing; with the full list cached it filters that by photo count, no network needed. */
    @Test
    public void cachedLayoutsServeTheListOffline() throws Exception {
        TestHost.startServer();
        // Offline before the screen opens, so with no cache there is no adapter and the spinner is
        // hidden.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SubActivity magazine = openMagazine();
        FramesListFromServerFrag list = serverList(magazine);
        assertNull(list.adapter);
        assertEquals(View.GONE, list.progressBar.getVisibility());
        magazine.onBackPressed();

        // A static cache, set back to null in finally so later tests do not read it.
        ApiActivity.layoutDefinitionsAll = new ArrayList<>();
        try {
            for (int count = 1; count <= 2; count++)
                for (String category : new String[]{"PIP", "Magazine"}) {
                    // Ids are 3000 + 10 × count + name length: PIP gives 3013 and 3023, Magazine
                    // 3018 and 3028; only 3013 is PIP with one photo, so it alone is listed.
                    LayoutDefinition def = textLayout(3000 + 10 * count + category.length());
                    def.framesCount = count;
                    def.categoryName = new ArrayList<>(Collections.singletonList(category));
                    ApiActivity.layoutDefinitionsAll.add(def);
                }
            list = serverList(magazine);
            assertEquals(1, list.adapter.getItemCount());
            assertEquals(3013, list.adapter.layoutDefinitions.get(0).layoutID.intValue());
        } finally {
            ApiActivity.layoutDefinitionsAll = null;
        }
    }
}
