/*
 * Started service that fetches sticker images one at a time from a static queue, using the same
 * queue-and-advance scheme as DownloadService but with one file per item. onStartCommand appends
 * the Sticker from the def extra and begins only if nothing was queued. An AsyncTask downloads the
 * image into private storage, swaps the sticker's path for the local one and stores the sticker.
 * Local broadcasts report progress. runnable drops the head and moves on after a completion, a
 * skip or a lost connection, and the service stops once the queue is empty.
 */
package com.BeldeRa.SweetSelfie.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadStickerService extends Service {

    /**
     * Same action string as DownloadService; here the def extra carries a Sticker.
     */
    public static final String PROGRESS_BROADCAST_ACTION = "PROGRESS_BROADCAST_ACTION";
    public static final int NOTIFICATION_ID = 999;
    /**
     * Shared static queue; index 0 is the sticker in progress, and new stickers are added at the
     * end.
     */
    public static ArrayList<Sticker> queue = new ArrayList<>();
    private ImageUtility imageUtility;
    private SaveSerializableFile saveSerializableFile;
    private Handler handler;
    /**
     * Runs on the main-thread handler: removes the head if present, then continues with the next
     * sticker or stops.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (queue.size() > 0)
                queue.remove(0);
            startNextDownload();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        imageUtility = ImageUtility.getInstance();
        saveSerializableFile = SaveSerializableFile.getInstance();
        // A connectivity change to offline abandons the current sticker.
        registerReceiver(internetCheckReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(internetCheckReceiver);
        // A pending advance must not run after the service is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Sticker sticker = (Sticker) intent.getExtras().getSerializable("def");
            queue.add(sticker);
            // Only a sticker arriving in an empty queue starts work; later ones are reached when
            // runnable advances.
            if (queue.size() == 1) {
                startNextDownload();
            }
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * When offline or already stored (checked by sticker id), nothing is fetched: progress 0 is
     * broadcast and the queue moves on at once.
     */
    private void startNextDownload() {
        if (queue.size() == 0) {

            finishService();
        } else {
            Sticker sticker = queue.get(0);
            if (AppUtilityMethods.getInstance().isNetworkOnline(this)) {
                boolean isDownloaded = saveSerializableFile.isDownloadedSticker(this, sticker.id);
                if (!isDownloaded) {
                    updateProgress(0, sticker);
                    downloadFile();
                } else {
                    sticker.isDownloading = false;
                    updateProgress(0, sticker);
                    handler.post(runnable);
                }
            } else {
                sticker.isDownloading = false;
                updateProgress(0, sticker);
                handler.post(runnable);
            }
        }
    }

    /**
     * After a disconnect, the head is dropped 100 ms later. Its task runs on, but it will not
     * advance the queue a second time.
     */
    private BroadcastReceiver internetCheckReceiver  = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!AppUtilityMethods.getInstance().isNetworkOnline(context))
            {
                System.out.println("Disconnected");
                //Drop the current item from the queue and move on to the next one
                if (queue != null && queue.size() > 0) {
                    Sticker sticker = queue.get(0);
                    sticker.isDownloading = false;
                    updateProgress(0, sticker);
                    if (handler != null) {
                        // A move already waiting is replaced, so the head is dropped only once.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 100);
                    }
                }
            }
            else
            {

                System.out.println("Connected");

            }
        }
    };

    private void downloadFile() {
        // The task captures the head now, so it keeps the same sticker even if the queue moves on.
        new DownloadFileFromURL(queue.get(0)).execute();
    }

    private void finishService() {
        // Reached only with an empty queue.
        queue.clear();
        stopSelf();
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private Sticker sticker;
        private String lastProgress = "";

        public DownloadFileFromURL(Sticker sticker) {
            this.sticker = sticker;
        }

        /**
         * Downloading file in background thread
         */

        @Override
        protected String doInBackground(String... f_url) {
            // A sticker whose path is null downloads nothing, counts as a success and is saved
            // with a null path.
            boolean isError = false;
            String stickerPath = null;

            if (sticker.path != null) {
                stickerPath = download(sticker.path);
                if (stickerPath == null)
                    isError = true;
            }

            if (!isError) {
                sticker.path = stickerPath;
                sticker.isDownloading = false;

                saveSerializableFile.addSticker(DownloadStickerService.this, sticker);
            }
            // Progress 100 goes out whether or not the save happened.
            sticker.isDownloading = false;
            updateProgress(100, sticker);

            return null;
        }

        private String download(String imageUrl) {
            // Named after the URL's last segment in the same Images folder the layout service
            // uses: a/b/heart.png becomes heart.png, replacing any file of that name.
            String pathToSave = getOutputMediaFileForDownload(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
            try {
                // The URL string is used exactly as given.
                URL url = new URL(imageUrl);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer, and the output stream to write the
                // file; both are closed however the copy ends
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(pathToSave)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        // Percent is total*100/length computed in long, so large files do not
                        // overflow: 3072 of 4096 bytes gives 75.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }

            } catch (Exception e) {
                // On any error the partial file is deleted and null is returned, so the sticker is
                // not saved.
                Log.e("Error: ", e.getMessage());
                imageUtility.deleteFile(pathToSave);
                pathToSave = null;
            }

            return pathToSave;
        }

        /**
         * Logs the download progress when it changes
         */
        protected void onProgressUpdate(String... progress) {
            // Skips repeated values, since each 1 KB read reports a percentage.
            if (!lastProgress.equals(progress[0])) {
                lastProgress = progress[0];
                Log.e("Progress: ", progress[0]);
            }
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            Log.e("Progress: ", "async complete");

            // The short delay lets the final progress broadcast go out before the next sticker
            // starts.
            // Moves on only while this item is still the head; a lost network may have moved
            // the queue on already.
            if (queue.size() > 0 && queue.get(0) == sticker)
                handler.postDelayed(runnable, 100);
        }

    }

    private BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPurgeable = true;
        options.inDither = true;
        options.inDensity = 0;

        return options;
    }

    /**
     * Builds the path for saving a downloaded file
     */
    private String getOutputMediaFileForDownload(String fileNameWithExtension) {
        // Private storage folder shared with the layout downloads; null only if the folder cannot
        // be created.
        File mediaStorageDir = new File(getFilesDir(), "Sweet Selfie" + File.separator + "Images");
        /**Create the storage directory if it does not exist*/
        String resultPath;
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                resultPath = null;
            } else {

                File mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileNameWithExtension);

                resultPath = mediaFile.getPath();
            }
        } else {
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileNameWithExtension);

            resultPath = mediaFile.getPath();
        }
        return resultPath;
    }

    /**
     * Sets the sticker's progress field and sends the sticker in a local broadcast. It may run on
     * the worker thread, called from doInBackground.
     */
    private void updateProgress(int progress, Sticker sticker) {
        sticker.progress = progress;

        Intent intent = new Intent(PROGRESS_BROADCAST_ACTION);
        intent.putExtra("def", sticker);
        LocalBroadcastManager.getInstance(DownloadStickerService.this).sendBroadcast(intent);
        System.out.println("downloaded: " + progress);
    }
}
