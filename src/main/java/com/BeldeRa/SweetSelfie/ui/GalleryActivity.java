/*
 * Hosts the photo picker. onCreate reads the selection limits from the launching Intent, shows
 * PhotosFragment in the content area, and shows or hides a banner ad depending on connectivity.
 * isMultiSelect, exactSelectionPhotos and maxSelectionPhotos are set once in onCreate, and
 * onPrepareOptionsMenu uses them to decide whether the Done item appears. Done, Up and Back are
 * forwarded to PhotosFragment while it is visible, so that fragment decides what finishing or
 * stepping back means.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Null until onCreateOptionsMenu runs, which is why showMenuDone checks it before use.
     */
    protected MenuItem menuDone;
    /**
     * Intent extra keys shared with callers such as MainActivity, which sets the three limits and
     * reads SELECTED_IMAGES from the result; MULTI_IMAGE_SELECT is the request code that
     * MainActivity uses.
     */
    public static final String IS_MULTI_SELECT = "is_multi_select";
    public static final String SELECTED_IMAGES = "selected_images";
    public static final String EXACT_SELECTION_PHOTOS = "exact_select_images";
    public static final String MAX_SELECTION_PHOTOS = "max_select_images";
    public static final int MULTI_IMAGE_SELECT = 501;

    public boolean isMultiSelect;
    public int exactSelectionPhotos;
    /**
     * Stays 1 when the caller passes no limit, and at 1 the Done item stays hidden.
     */
    public int maxSelectionPhotos = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        // Binding must come before setSupportActionBar, because ButterKnife is what fills in
        // toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after the title is set, since it restyles the toolbar's existing title view.
        setActionBarStyle();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        showAdView();

        // Each extra is read only when present, so a missing one leaves the field at its default
        // of false, 1 or 0.
        if (getIntent() != null && getIntent().hasExtra(IS_MULTI_SELECT)) {
            isMultiSelect = getIntent().getBooleanExtra(IS_MULTI_SELECT, false);
        }
        if (getIntent() != null && getIntent().hasExtra(MAX_SELECTION_PHOTOS)) {
            maxSelectionPhotos = getIntent().getIntExtra(MAX_SELECTION_PHOTOS, 1);
        }
        if (getIntent() != null && getIntent().hasExtra(EXACT_SELECTION_PHOTOS)) {
            exactSelectionPhotos = getIntent().getIntExtra(EXACT_SELECTION_PHOTOS, 0);
        }
        // A null back-stack tag keeps this first fragment off the back stack.
        replaceFragment(PhotosFragment.class.getName(), null, null);
    }

    public void showAdView() {
        if (checkInternet()) {
            // Uses GONE rather than INVISIBLE, so the banner takes up no layout space when
            // offline.
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @BindView(R.id.adView)
    AdView adView;

    /**
     * Only mobile and Wi-Fi are checked, and only the CONNECTED state counts; any other network
     * type, or a connecting state, gives false.
     */
    public boolean checkInternet() {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Mobile and Wi-Fi network info may be absent on some devices
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

            return true;
        } else {
            return false;
        }
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Reads the toolbar's private title view by reflection in order to set the default typeface.
     * If the field is missing or inaccessible, the exception is printed and null is returned,
     * leaving the title unstyled, so callers must accept a null result.
     */
    protected TextView setActionBarStyle() {
        TextView mTitleTextView = null;
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            mTitleTextView = (TextView) f.get(toolbar);
            mTitleTextView.setTypeface(Typeface.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTitleTextView;
    }

    /**
     * Removes any fragment already under tag, then creates a new one from the class name held in
     * tag, so tag must name a Fragment class with a public no-argument constructor. With a
     * backStackTag the swap is added to the back stack. commitAllowingStateLoss lets the swap run
     * even after the state has been saved, but the change can then be lost on restore.
     */
    public void replaceFragment(String tag, String backStackTag, Bundle bundle) {

        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null)
            getSupportFragmentManager().beginTransaction().remove(frag).commit();

        frag = Fragment.instantiate(this, tag, bundle);
        if (backStackTag != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, frag, tag).addToBackStack(backStackTag).commitAllowingStateLoss();
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, frag, tag).commitAllowingStateLoss();

    }

    public void showMenuDone(boolean show) {
        if (menuDone != null)
            menuDone.setVisible(show);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menuDone = menu.findItem(R.id.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_done:
                // Looked up by the same tag that replaceFragment used; if the fragment is absent
                // or hidden, the click does nothing.
                PhotosFragment photosFragment = (PhotosFragment) getSupportFragmentManager().findFragmentByTag(PhotosFragment.class.getName());
                if (photosFragment != null && photosFragment.isVisible()) {
                    photosFragment.onDoneClick();
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Done appears only for multi-select with room for more than one photo: a collage request
        // (max 9) shows it, while a single-photo edit (max 1) does not.
        showMenuDone(isMultiSelect && maxSelectionPhotos > 1);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The Up button also ends here through onOptionsItemSelected, so both paths give the
        // visible PhotosFragment the first chance to handle Back.
        PhotosFragment photoViewFragment = (PhotosFragment) getSupportFragmentManager().findFragmentByTag(PhotosFragment.class.getName());
        if (photoViewFragment != null && photoViewFragment.isVisible()) {
            photoViewFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
