/*
 * Started service that downloads layout definitions one at a time from a static queue.
 * onStartCommand appends the LayoutDefinition passed in the def extra and starts work only if the
 * queue was empty. An AsyncTask fetches the frame, preview, mask and font files of the head item
 * into private storage, rewrites their URLs to local paths and saves the definition. Progress goes
 * out as local broadcasts carrying the definition. After a finish, a skip or a lost connection,
 * runnable drops the head and starts the next item; an empty queue stops the service.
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

import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.LayoutDefinitionCategory;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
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

public class DownloadService extends Service {

    /**
     * Action used by updateProgress. DownloadStickerService uses the same string, so a receiver
     * filtering on it gets broadcasts from both services.
     */
    public static final String PROGRESS_BROADCAST_ACTION = "PROGRESS_BROADCAST_ACTION";
    public static final int NOTIFICATION_ID = 999;
    /**
     * Static, so it outlives the service instance. Index 0 is the item being worked on, and new
     * items are only appended at the end.
     */
    public static ArrayList<LayoutDefinition> queue = new ArrayList<>();
    private ImageUtility imageUtility;
    private SaveSerializableFile saveSerializableFile;
    private Handler handler;
    /**
     * Posted to the main-thread handler to advance the queue: drops the finished head, if there is
     * one, then starts the next item or stops the service.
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
        // Created on the main thread, so runnable runs there, as does the receiver's onReceive.
        handler = new Handler();
        imageUtility = ImageUtility.getInstance();
        saveSerializableFile = SaveSerializableFile.getInstance();
        // Watches connectivity so that a download in progress can be abandoned when the network
        // drops.
        registerReceiver(internetCheckReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(internetCheckReceiver);
        // Cancels a pending advance so it cannot run after the service is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Expects a Serializable LayoutDefinition under the key def.
            LayoutDefinition definition = (LayoutDefinition) intent.getExtras().getSerializable("def");
            queue.add(definition);
            // A size of 1 means the queue was empty and nothing is running; otherwise the new item
            // waits until runnable reaches it.
            if (queue.size() == 1) {
                startNextDownload();
            }
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Settles the head item. It is downloaded only when online and not yet stored. Otherwise it is
     * marked not downloading, reported at 0 and passed over through runnable. An empty queue stops
     * the service.
     */
    private void startNextDownload() {
        if (queue.size() == 0) {

            finishService();
        } else {
            LayoutDefinition def = queue.get(0);
            if (AppUtilityMethods.getInstance().isNetworkOnline(this)) {
                // Checks by layoutID, so a definition that is already saved is skipped without any
                // fetch.
                boolean isDownloaded = saveSerializableFile.isDownloaded(this, def.layoutID);
                if (!isDownloaded) {
                    updateProgress(0, def);
                    downloadFile();
                } else {
                    def.isDownloading = false;
                    updateProgress(0, def);
                    handler.post(runnable);
                }
            } else {
                def.isDownloading = false;
                updateProgress(0, def);
                handler.post(runnable);
            }
        }
    }

    /**
     * On a disconnect, the head is reported at 0 and dropped 100 ms later. Its AsyncTask keeps
     * running, but its onPostExecute then finds it is no longer the head and does not advance the
     * queue a second time.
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
                    LayoutDefinition def = queue.get(0);
                    def.isDownloading = false;
                    updateProgress(0, def);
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
        // Works on the head. The task holds its own reference, so later queue changes do not
        // change which item it fills in.
        new DownloadFileFromURL(queue.get(0)).execute();
    }

    private void finishService() {
        // Reached only when the queue is already empty; the clear leaves it empty for the next
        // start.
        queue.clear();
        stopSelf();
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * The item being filled in; its mask and font URLs are overwritten with local paths as
         * each file arrives.
         */
        private LayoutDefinition definition;
        private String lastProgress = "";

        public DownloadFileFromURL(LayoutDefinition definition) {
            this.definition = definition;
        }

        /**
         * Downloading file in background thread
         */

        @Override
        protected String doInBackground(String... f_url) {
            // Steps run in order and stop at the first failed file: frame, preview, masks, then
            // fonts. On failure the definition is not saved, but mask and font paths already
            // rewritten stay on the object.
            boolean isError = false;
            String framePath = null;
            String previewPath = null;

            // A definition without a frame image is allowed; framePath then stays null and is
            // saved as null.
            if (definition.framePath != null) {
                framePath = download(definition.framePath);
                if (framePath == null)
                    isError = true;
            }

            if (!isError) {

                previewPath = download(definition.previewPath);

                if (previewPath == null)
                    isError = true;

                if (!isError) {
                    // Frames without a mask are skipped; each downloaded mask replaces its URL in
                    // place.
                    for (int i = 0; i < definition.frames.size(); i++) {
                        String maskUrl = definition.frames.get(i).maskImagePath;
                        if (maskUrl != null) {
                            String maskImagePath = download(maskUrl);
                            if (maskImagePath == null) {
                                isError = true;
                                break;
                            } else {
                                definition.frames.get(i).maskImagePath = maskImagePath;
                            }
                        }
                    }
                }

                if (!isError && definition.texts != null) {
                    // Fonts saved with an earlier layout are looked up by file name across the
                    // stored categories and reused instead of downloaded again.
                    ArrayList<LayoutDefinitionCategory> categories = saveSerializableFile.getFrameList(getApplicationContext()).categories;
                    for (int i = 0; i < definition.texts.size(); i++) {
                        boolean isFound = false;
                        String fontUrl = definition.texts.get(i).fontname;

                        if (fontUrl != null) {
                            // The file name is the part after the last slash: a/b/Sweet.ttf gives
                            // Sweet.ttf. A string with no slash is used whole, because lastIndexOf
                            // returns -1.
                            String fontName = fontUrl.substring(fontUrl.lastIndexOf("/") + 1);

                            String savedFontPath = saveSerializableFile.downloadedFontPath(fontName, categories);

                            if (savedFontPath != null) {
                                isFound = true;
                                definition.texts.get(i).fontname = savedFontPath;
                            }

                            if (!isFound) {
                                String fontPath = download(fontUrl);

                                if (fontPath == null) {
                                    isError = true;
                                    break;
                                } else {
                                    definition.texts.get(i).fontname = fontPath;
                                }
                            }
                        }

                    }
                }
            }

            // Only a fully downloaded definition is saved. The frame and preview fields switch to
            // local paths only here, unlike masks and fonts.
            if (!isError) {
                definition.framePath = framePath;
                definition.previewPath = previewPath;
                definition.isDownloading = false;

                saveSerializableFile.addLayoutDefinition(DownloadService.this, definition);
            }
            // Progress 100 is broadcast whether or not the definition was saved.
            definition.isDownloading = false;
            updateProgress(100, definition);

            return null;
        }

        private String download(String imageUrl) {
            // The file is named after the URL's last segment, so two URLs ending in the same name
            // write the same file.
            String pathToSave = getOutputMediaFileForDownload(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
            try {
                // Only spaces are percent-encoded before the URL is built.
                String urlString = imageUrl.replace(" ", "%20");
                URL url = new URL(urlString);
                // This connection supplies only the content length; the data is read through a
                // second connection opened by url.openStream().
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
                        // Percent is total*100/length in long arithmetic: 512 of 2048 bytes gives
                        // 25. An unknown length of -1 gives negative values. Data arriving with a
                        // length of 0 makes the division throw, and the file then counts as
                        // failed.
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
                // Any failure deletes the partial file and returns null, which doInBackground
                // treats as an error.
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
            // Logs only when the percentage text changes, since a progress call comes with every 1
            // KB block read.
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

            // The short delay lets the final broadcast go out before the queue moves on.
            // Moves on only while this item is still the head; a lost network may have moved
            // the queue on already.
            if (queue.size() > 0 && queue.get(0) == definition)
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
        // Files go to the app's private storage under Sweet Selfie/Images. Null comes back only
        // when that folder is missing and cannot be created.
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
     * Stores the percentage on the item and broadcasts it under the def extra. It is called both
     * from the main thread and from the task's background thread.
     */
    private void updateProgress(int progress, LayoutDefinition defn) {
        defn.progress = progress;

        Intent intent = new Intent(PROGRESS_BROADCAST_ACTION);
        intent.putExtra("def", defn);
        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
        System.out.println("downloaded: " + progress);
    }
}
