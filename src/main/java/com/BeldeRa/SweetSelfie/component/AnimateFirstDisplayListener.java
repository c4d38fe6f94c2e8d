package com.BeldeRa.SweetSelfie.component;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Fades a loaded picture in the first time its address is shown by this listener; later showings
 * of the same address appear at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    private final Set<String> displayedImages = new HashSet<>();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && displayedImages.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
