/*
 * Covers the sticker library screen and DownloadStickerService against a server started by
 * TestHost. It checks three paths: listing the server's stickers, downloading one and handing its
 * file back to the editor, and the failures when the server lacks the file or no network is
 * active. Services are created and started by hand through Robolectric controllers. Tests wait
 * with TestHost.idleUntil, advancing the main looper in 100 ms steps until the service reports it
 * stopped itself. Download progress is observed through local broadcasts that carry the Sticker in
 * the "def" extra.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.adapter.StickerAdapter;
import com.BeldeRa.SweetSelfie.component.StickerView1;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.BeldeRa.SweetSelfie.services.DownloadStickerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerLibActivityTest {

    /** The server's stickers are listed, a tap downloads one, and the downloaded one picked is added in the editor. */
    @Test
    public void serverStickerIsDownloadedAndAddedInEditor() throws Exception {
        TestHost.startServer();
        SubActivity editor = TestHost.openEditor(TestHost.photo("lib.jpg", Color.BLUE));
        editor.findViewById(R.id.stickers).performClick();
        editor.findViewById(R.id.btnServerFrames).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerLibActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor opens the library for result with request code 3, and this code is how its
        // answer is matched.
        assertEquals(3, started.requestCode);

        StickerLibActivity library = Robolectric.buildActivity(StickerLibActivity.class, started.intent).setup().get();
        RecyclerView list = library.findViewById(R.id.recyclerView);
        TestHost.idleUntil(() -> list.getAdapter() != null);
        StickerAdapter adapter = (StickerAdapter) list.getAdapter();
        // The served sticker with id 1001 sits third from the end of the adapter's list.
        int position = adapter.getItemCount() - 3;
        Sticker served = adapter.stickers.get(position);
        assertEquals(Integer.valueOf(1001), served.id);
        assertTrue(served.path.startsWith("http://127.0.0.1"));

        tap(list, position);
        // A tap on a sticker not yet downloaded starts the download service instead of finishing
        // the library.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadStickerService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run started services itself, so the service is created and given
        // its start command here.
        DownloadStickerService service = Robolectric.buildService(DownloadStickerService.class, download).create().startCommand(0, 0).get();
        // The sticker's path switches from the server URL to a local file once the download is
        // written.
        TestHost.idleUntil(() -> !adapter.stickers.get(position).path.startsWith("http"));
        untilStopped(service);
        File saved = new File(adapter.stickers.get(position).path);
        assertTrue(saved.isFile());
        assertTrue(SaveSerializableFile.getInstance().isDownloadedSticker(library, 1001));

        // A second tap, now on a downloaded sticker, finishes the library with its local file path
        // in the "sticker" extra.
        tap(list, position);
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Intent picked = shadowOf(library).getResultIntent();
        assertEquals(saved.getPath(), picked.getStringExtra("sticker"));
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, picked);
        ViewGroup layer = editor.findViewById(R.id.stickertext);
        // The editor adds exactly one sticker view to its sticker layer for the returned file.
        assertEquals(1, layer.getChildCount());
        assertNotNull(((StickerView1) layer.getChildAt(0)).getDrawable());
    }

    /**
     * The server lacking the file: nothing is saved or added. The device offline: the library asks
     * for nothing, and the service drops the sticker without downloading. Both say so by broadcast and stop.
     */
    @Test
    public void failedOrOfflineDownloadAddsNothing() throws Exception {
        TestHost.startServer();
        List<Sticker> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every progress broadcast's Sticker is recorded, so the last one shows how a
                // download ended.
                heard.add((Sticker) intent.getSerializableExtra("def"));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter(DownloadStickerService.PROGRESS_BROADCAST_ACTION));
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Sweet Selfie/Images");

        // The server has no such file: the final broadcast reports progress 100 with isDownloading
        // false, and no file is saved.
        download(new Sticker(1009, 1000, "Shapes", System.getProperty("sticker.api.url") + "files/missing.png"));
        assertFalse(new File(folder, "missing.png").exists());
        assertEquals(100, heard.get(heard.size() - 1).progress);
        assertFalse(heard.get(heard.size() - 1).isDownloading);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is made to look offline for both the library and
        // the service.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StickerLibActivity library = Robolectric.buildActivity(StickerLibActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the library sets no adapter and leaves its progress bar hidden, so it requests
        // nothing.
        assertNull(((RecyclerView) library.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(View.GONE, library.findViewById(R.id.progressBar).getVisibility());

        // Clearing the list makes heard.get(0) the first broadcast of the offline attempt, which
        // reports progress 0 and isDownloading false.
        heard.clear();
        download(new Sticker(1002, 1000, "Shapes", System.getProperty("sticker.api.url") + "files/sticker_1002.png"));
        assertFalse(new File(folder, "sticker_1002.png").exists());
        assertEquals(0, heard.get(0).progress);
        assertFalse(heard.get(0).isDownloading);
        broadcasts.unregisterReceiver(receiver);
    }

    /** A lost network skips the sticker being downloaded once: its task's late end leaves the next one queued. */
    @Test
    public void lostNetworkSkipsTheDownloadingStickerOnce() {
        TestHost.lateEndAfterLostNetwork(DownloadStickerService.class, new Sticker(5001, 1000, "Shapes", "missing.png"),
                new Sticker(5002, 1000, "Shapes", "next.png"));
        // After the lost network, only the sticker after the one being downloaded is left queued.
        assertEquals(1, DownloadStickerService.queue.size());
        assertEquals(5002, DownloadStickerService.queue.get(0).id.intValue());
        // The queue is static and shared by every test in the run, so it is emptied here to keep
        // later tests from seeing this entry.
        DownloadStickerService.queue.clear();
    }

    /** Runs the service on the sticker until it stops, and checks the catalogue did not take it. */
    private static void download(Sticker sticker) throws Exception {
        sticker.isDownloading = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadStickerService.class).putExtra("def", sticker);
        DownloadStickerService service = Robolectric.buildService(DownloadStickerService.class, intent).create().startCommand(0, 0).get();
        untilStopped(service);
        // A download that failed or was dropped must not be recorded as downloaded in the
        // catalogue.
        assertFalse(SaveSerializableFile.getInstance().isDownloadedSticker(service, sticker.id));
    }

    /** Lets time pass until the service, its queue done, stops itself. */
    private static void untilStopped(DownloadStickerService service) throws InterruptedException {
        TestHost.idleUntil(() -> {
            // Each pass moves the main looper's clock on by 100 ms, so that delayed messages run
            // until the service stops itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(service).isStoppedBySelf();
        });
    }

    private static void tap(RecyclerView list, int position) {
        // Scrolling and idling binds and lays out the row, so findViewHolderForAdapterPosition
        // returns it rather than null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame).performClick();
        // ButterKnife takes the next tap, in this test or a later one, only after the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }
}
