/*
 * Hosts one editing screen, picked by the launching intent's action string, which holds a fragment
 * class name. onCreate loads a banner ad and passes that action and the intent extras to
 * replaceFragment. The same string, kept in tag, decides which options-menu items and title
 * appear. Activity results and back presses are sent to whichever known fragment is found under
 * its class name as tag. Edited images travel between screens through the shared static
 * selectedFrame rather than through intents.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.magic.ui.Collagelayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SubActivity extends BaseActivity {
    /**
     * Request code for the photo editor; onActivityResult acts on it only together with RESULT_OK.
     */
    public static final int PHOTO_EDIT = 101;
    public static final int ADD_TEXT = 102;
    /**
     * Intent action saved in onCreate and compared with fragment class names, so menu setup must
     * run after onCreate has stored it.
     */
    private String tag;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.adView)
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarStyle();
        adView = findViewById(R.id.adView);
        // The ad is requested whether or not the device is online; showAdView afterwards only
        // decides whether the banner takes space on screen.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        showAdView();
        // getExtras returns null when the intent carries no extras, so the bundle handed on may be
        // null.
        tag = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();
        replaceFragment(tag, null, bundle);
    }

    /**
     * GONE rather than INVISIBLE, so the layout reclaims the banner's space when offline; public
     * so hosted fragments such as TextFrag can call it again when their view is built.
     */
    public void showAdView() {
        if (checkInternet())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The checks are independent ifs, not else-ifs, so several can apply to one tag and later
        // ones run after earlier ones. For example, with tag set to PhotoGridFrag's name, Done is
        // shown, then Reset and Delete are hidden and the title becomes the collage string.
        // Returning true keeps the menu displayed.
        if (PhotoMagezineFrag.class.getName().equals(tag) ||
                ProEdit.class.getName().equals(tag) || TextFrag.class.getName().equals(tag) ||
                Collagelayout.class.getName().equals(tag) ||
                PhotoEditFrag.class.getName().equals(tag) ||
                CollageTabFragment.class.getName().equals(tag) ||
                PhotoFreeCollageFrag.class.getName().equals(tag) ||
                PhotoGridFrag.class.getName().equals(tag)
                ) {
            showMenuDone(true);
        }
        if (ProEdit.class.getName().equals(tag)) {
            showMenuReset(true);
        }
        if (GalleryFragment.class.getName().equals(tag)) {
            showMenuReset(false);
            showMenuDelete(false);
            getSupportActionBar().setTitle(R.string.myworks);
        }
        if (PhotoGridFrag.class.getName().equals(tag)) {
            showMenuReset(false);
            showMenuDelete(false);
            getSupportActionBar().setTitle(R.string.collage);
        }
        if (TextFrag.class.getName().equals(tag)) {
            showMenuReset(false);
            showMenuDelete(false);
            getSupportActionBar().setTitle(R.string.text);
        }
        if (PhotoEditFrag.class.getName().equals(tag)) {
            showMenuReset(false);
            showMenuDelete(false);
            getSupportActionBar().setTitle(R.string.adjust);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited bitmap comes back through the shared static selectedFrame, not through the
        // result intent; it is cleared once handed to ProEdit, or given to the visible collage.
        if (resultCode == RESULT_OK && requestCode == PHOTO_EDIT) {
            // All three editors are looked up, but ProEdit wins whenever it exists, even if
            // hidden, while the two collage screens are used only if visible. Only the ProEdit
            // branch clears selectedFrame.
            ProEdit proEdit = (ProEdit) getSupportFragmentManager().
                    findFragmentByTag(ProEdit.class.getName());
            PhotoGridFrag photoGridFrag = (PhotoGridFrag) getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
            PhotoFreeCollageFrag photoFreeCollageFrag = (PhotoFreeCollageFrag) getSupportFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
            if (proEdit != null) {
                proEdit.changeImage(selectedFrame.bitmap);
                selectedFrame = null;
            } else if (photoGridFrag != null && photoGridFrag.isVisible()) {
                photoGridFrag.changeImage(selectedFrame.bitmap);
            } else if (photoFreeCollageFrag != null && photoFreeCollageFrag.isVisible()) {
                photoFreeCollageFrag.changeImage(selectedFrame.bitmap);
            }
        } else if (resultCode == RESULT_OK && requestCode == MainActivity.STICKER_SELECT) {
            ProEdit proEdit = (ProEdit) getSupportFragmentManager().
                    findFragmentByTag(ProEdit.class.getName());
            if (proEdit != null) {
                // The picked sticker arrives as the "sticker" string extra; if no ProEdit exists
                // the result is dropped.
                String name = data.getExtras().getString("sticker");
                proEdit.addStickerView(name);
            }
        }
    }

    @Override
    public void onBackPressed() {
        final ProEdit proEdit = (ProEdit) getSupportFragmentManager().
                findFragmentByTag(ProEdit.class.getName());
        CollageTabFragment collageTabFragment = (CollageTabFragment) getSupportFragmentManager().
                findFragmentByTag(CollageTabFragment.class.getName());
        Collagelayout coll = (Collagelayout) getSupportFragmentManager().
                findFragmentByTag(Collagelayout.class.getName());
        TextFrag textFrag = (TextFrag) getSupportFragmentManager().
                findFragmentByTag(TextFrag.class.getName());
        GalleryFragment galleryFragment = (GalleryFragment) getSupportFragmentManager().
                findFragmentByTag(GalleryFragment.class.getName());
        // The first visible fragment in this order (ProEdit, TextFrag, Collagelayout,
        // CollageTabFragment, GalleryFragment) takes the back press for its own handling; the
        // default activity back behaviour runs only when none of them is visible.
        if (proEdit != null && proEdit.isVisible()) {
            proEdit.backoperate(true);
        } else if (textFrag != null && textFrag.isVisible()) {
            textFrag.onBackPressed();
        } else if (coll != null && coll.isVisible()) {
            coll.backclick();
        } else if (collageTabFragment != null && collageTabFragment.isVisible()) {
            collageTabFragment.closeOpenView();
        } else if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
