/*
 * Holds small helpers shared by the screens through one lazily made instance: the network check,
 * long snackbars, display metrics, dp and action-bar sizes, a random int in a range, and showing
 * or hiding the soft keyboard. All the share methods route into one private share method. They
 * differ only in the target package or the mail selector they pass, and each falls back to the
 * system chooser when its target cannot be started.
 */
package com.BeldeRa.SweetSelfie.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.BeldeRa.SweetSelfie.R;

import java.io.File;
import java.util.Random;

/**
 * Screen sizes, the network check, messages, the keyboard and the share intents of the share
 * screen.
 */
public class AppUtilityMethods {

    /**
     * Made on the first getInstance call and reused afterwards.
     */
    private static AppUtilityMethods appUtilityMethods;
    /**
     * One Random is kept, so successive randInt calls draw from the same sequence instead of
     * reseeding.
     */
    private final Random random = new Random();

    private AppUtilityMethods() {
    }

    public static AppUtilityMethods getInstance() {
        if (appUtilityMethods == null) {
            appUtilityMethods = new AppUtilityMethods();
        }
        return appUtilityMethods;
    }

    public boolean isNetworkOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and this returns false. A
        // network that is present but not connected also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showSnakeBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public DisplayMetrics getDisplayMatrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Height of the theme's action bar in pixels, 0 when the theme sets none.
     */
    public int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true))
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getDisplayMatrics(context));
        return 0;
    }

    public int dipToPixels(Context context, float dipValue) {
        // The cast truncates: 10.5dp at density 1.5 is 15.75, which becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getDisplayMatrics(context));
    }

    /**
     * A random int from min to max, both included.
     */
    public int randInt(int min, int max) {
        // nextInt(bound) gives 0 to bound-1. For min 1 and max 6 that is nextInt(6) plus 1, so 1
        // to 6. max must not be below min, or nextInt throws IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }

    public void showKeyboard(Activity activity, EditText editText) {
        // The field must have focus before showSoftInput, or the keyboard has no view to attach
        // to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so the field needs no focus for this.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // The share methods send the picture at url; the ImageView the share screen passes is not needed.

    public void shareImage(Activity activity, String url, ImageView imageView) {
        share(activity, url, null, null);
    }

    public void shareImageOnInstagram(Activity activity, String url, ImageView imageView) {
        // Each app-specific variant passes only a fixed package name; a missing app falls back to
        // the chooser inside share.
        share(activity, url, "com.instagram.android", null);
    }

    public void shareImageOnWhatsApp(Activity activity, String url, ImageView imageView) {
        share(activity, url, "com.whatsapp", null);
    }

    public void shareImageOnFacebook(Activity activity, String url, ImageView imageView) {
        share(activity, url, "com.facebook.katana", null);
    }

    public void shareImageOnEmail(Activity activity, String url, ImageView imageView) {
        // The mailto: selector limits the targets to mail apps, while the sent intent stays an
        // image ACTION_SEND.
        share(activity, url, null, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
    }

    public void shareImageOnGooglePlus(Activity activity, String url, ImageView imageView) {
        share(activity, url, "com.google.android.apps.plus", null);
    }

    public void shareImageOnTwitter(Activity activity, String url, ImageView imageView) {
        share(activity, url, "com.twitter.android", null);
    }

    public void shareImageOnMessanger(Activity activity, String url, ImageView imageView) {
        share(activity, url, "com.facebook.orca", null);
    }

    /**
     * Sends the picture with ACTION_SEND, aimed at packageName or at the apps the selector matches
     * (e-mail); with neither, or when no such app is installed, the user picks the app.
     */
    private void share(Activity activity, String path, String packageName, Intent selector) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // The chooser wraps a copy made before the package and selector are set, so it still
        // offers every app that takes an image.
        Intent chooser = Intent.createChooser(new Intent(intent), null);
        // A null package or selector leaves that field unset.
        intent.setPackage(packageName);
        intent.setSelector(selector);
        try {
            // With no target at all the chooser opens directly; otherwise the targeted intent is
            // tried first.
            activity.startActivity(packageName == null && selector == null ? chooser : intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when the target app is not installed or no mail app matches; the chooser is
            // the fallback.
            activity.startActivity(chooser);
        }
    }
}
