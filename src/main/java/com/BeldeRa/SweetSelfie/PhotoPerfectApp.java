/*
 * Configures Universal Image Loader once when the application process starts, then empties its
 * memory and disk caches. When the system reports low memory, it empties them again along with
 * Glide's memory. onCreate must call initImageLoader before touching the caches, because
 * imageLoader stays null until that call stores the singleton. getDisplayOption supplies the
 * defaults for any display call that passes no options of its own.
 */
package com.BeldeRa.SweetSelfie;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class PhotoPerfectApp extends Application {

    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the clear calls below, because imageLoader is assigned only inside
        // initImageLoader.
        initImageLoader(getApplicationContext());
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    public void initImageLoader(Context context) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps at most one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // Queued load tasks run in the order they were submitted.
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        config.defaultDisplayImageOptions(getDisplayOption());
        //Initialize ImageLoader with configuration.
        imageLoader = ImageLoader.getInstance();
        // init binds this configuration to the process-wide singleton returned by getInstance.
        imageLoader.init(config.build());
    }

    private DisplayImageOptions getDisplayOption() {
        // Shows the black color resource while loading and for an empty URI, and caches images in
        // memory and on disk; considerExifParams makes decoding apply EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black)                  // resource or drawable
                .showImageForEmptyUri(R.color.black)                // resource or drawable
                .cacheInMemory(true)                                // default is false
                .cacheOnDisk(true)                                  // default is false
                .considerExifParams(true).build();
        return options;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees both loaders' memory, and the disk cache is emptied here as well.
        imageLoader.clearMemoryCache();
        Glide.with(this).onLowMemory();
        imageLoader.clearDiskCache();
    }
}
