package com.BeldeRa.SweetSelfie;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.BeldeRa.SweetSelfie.ui.GalleryActivity;
import com.BeldeRa.SweetSelfie.ui.MainActivity;
import com.BeldeRa.SweetSelfie.ui.ProEdit;
import com.BeldeRa.SweetSelfie.ui.SubActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the Robolectric host provides to the tests: the server replacement, photos, permissions, time. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the frames and stickers server once per JVM and points ApiClient's settings at it. */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("frames.api.url") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("frames.api.url", server.url());
            System.setProperty("sticker.api.url", server.url());
        }
    }

    /** Runs the main looper, letting background work finish, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** The colour as the filter draws it. */
    public static int filtered(int color, ColorFilter filter) {
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        one.setPixel(0, 0, color);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(one, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    /** Writes a solid-colour JPEG photo into the device's DCIM folder and returns its path. */
    public static String photo(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** The device's photo library as MediaStore answers it: these photos, all in the DCIM folder. */
    public static void mediaStore(String... paths) {
        PhotoLibrary.paths = paths;
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
    }

    public static class PhotoLibrary extends ContentProvider {
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (String path : paths)
                cursor.addRow(new Object[]{path, "1", "DCIM"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Turns ButterKnife's clicks back on: after each click it ignores clicks until a runnable it posts has run, and a
     * test that ends before that leaves them off for the next test.
     */
    public static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A tap on the view, with ButterKnife's clicks turned back on first. */
    public static void tap(View view) throws Exception {
        enableClicks();
        view.performClick();
    }

    /** Grants the camera and storage permissions, as the user answering the prompt would. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the editor on the photo as the app does: SubActivity with ProEdit's name and the selected photo. */
    public static SubActivity openEditor(String path) {
        MainActivity.action = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(ProEdit.class.getName())
                .putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, new ArrayList<>(Collections.singletonList(path)));
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A touch event with one pointer per x, y pair. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A download service on first, its task held: the network drops and comes back, next is
     * queued, then first's task ends late. The service's queue should then hold next alone.
     */
    public static void lateEndAfterLostNetwork(Class<? extends Service> type, Serializable first, Serializable next) {
        ArrayList<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<? extends Service> service = Robolectric.buildService(type, new Intent().putExtra("def", first)).create().startCommand(0, 0);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(network).setActiveNetworkInfo(online);
        service.withIntent(new Intent().putExtra("def", next)).startCommand(0, 0);
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
