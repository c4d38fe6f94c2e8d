/*
 * Launcher screen that shows HomeFrag and turns each home action into a screen. checkPermission
 * stores the action in the static field and, once the needed permissions pass, starts the camera,
 * the GalleryActivity picker with its selection limits, or the saved-images folder.
 * onRequestPermissionsResult retries the stored action after a grant. onActivityResult sends the
 * picked images to ProEdit or CollageTabFragment according to that same action, which survives
 * restarts through the saved state.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.PermissionsUtility;
import com.BeldeRa.magic.ui.CameraActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    /**
     * Action names stored in action; checkPermission uses them to choose what to launch, and
     * onActivityResult uses them to choose where the picked images go.
     */
    public static final String ACTION_EDIT = "EDIT";
    public static final String ACTION_STICKER = "STICKER";
    public static final String ACTION_FILTER = "FILTER";
    public static final String ACTION_MY_DOCS = "ACTION_MY_DOCS";
    public static final String ACTION_PIP = "PIP";
    public static final String ACTION_FOLDER = "FOLDER";
    public static final String ACTION_COLLAGE = "COLLAGE";
    public static final int STICKER_SELECT = 3;
    public static final String ACTION_CAMERA = "CAMERA";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Static, so it survives this instance and is reused by onActivityResult and the permission
     * callback; it is null until the first checkPermission, and kept in the saved state for a
     * picker result that comes back to a restarted process.
     */
    public static String action;
    AppUtilityMethods appUtilityMethods;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything reads it, so a result that arrives after a restart still finds
        // its action.
        if (savedInstanceState != null)
            action = savedInstanceState.getString("action");
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        showAdView();

        setActionBarStyle();
        // AppUtilityMethods is fetched as a shared instance and not created here.
        appUtilityMethods = AppUtilityMethods.getInstance();

        replaceFragment(HomeFrag.class.getName(), null, null);
    }

    public void showAdView() {
        if (checkInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @BindView(R.id.adView)
    AdView adView;

    /**
     * Stores the action first so that later callbacks can retry or route it. When a check fails,
     * nothing starts here; a grant that arrives later through onRequestPermissionsResult runs this
     * method again with the stored action.
     */
    public void checkPermission(String actionType) {
        action = actionType;
        // actionType must not be null, because equals is called on it.
        if (action.equals(ACTION_CAMERA)) {
            // Both checks must pass, and the storage check runs only when the camera check passes.
            if (PermissionsUtility.getInstance().checkCameraPermission(this) && PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, CameraActivity.class);
                startActivity(intent);
            }
        } else if (action.equals(ACTION_PIP)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.IS_MULTI_SELECT, true);
                // Exactly one photo; with a max of 1, GalleryActivity keeps its Done item hidden.
                intent.putExtra(GalleryActivity.EXACT_SELECTION_PHOTOS, 1);
                intent.putExtra(GalleryActivity.MAX_SELECTION_PHOTOS, 1);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (action.equals(ACTION_EDIT)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.IS_MULTI_SELECT, true);
                intent.putExtra(GalleryActivity.EXACT_SELECTION_PHOTOS, 1);
                intent.putExtra(GalleryActivity.MAX_SELECTION_PHOTOS, 1);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (action.equals(ACTION_FILTER)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.IS_MULTI_SELECT, true);
                intent.putExtra(GalleryActivity.EXACT_SELECTION_PHOTOS, 1);
                intent.putExtra(GalleryActivity.MAX_SELECTION_PHOTOS, 1);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (action.equals(ACTION_COLLAGE)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.IS_MULTI_SELECT, true);
                intent.putExtra(GalleryActivity.EXACT_SELECTION_PHOTOS, 1);
                // Exact stays at 1 while max is 9; a max above 1 makes GalleryActivity show its
                // Done item.
                intent.putExtra(GalleryActivity.MAX_SELECTION_PHOTOS, 9);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (action.equals(ACTION_FOLDER)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                // The folder view needs no picker result, so GalleryFragment opens directly in a
                // sub-activity.
                launchSubActivity(GalleryFragment.class.getName(), null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "action" key that onCreate reads back.
        outState.putString("action", action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result from the picker request whose extras carry SELECTED_IMAGES.
        if (resultCode == RESULT_OK && requestCode == GalleryActivity.MULTI_IMAGE_SELECT && data != null && data.getExtras() != null && data.getExtras().containsKey(GalleryActivity.SELECTED_IMAGES)) {

            ArrayList<String> images = data.getExtras().getStringArrayList(GalleryActivity.SELECTED_IMAGES);
            if (images != null && images.size() > 0) {
                // The whole extras bundle, image list included, is forwarded to the next screen.
                Bundle bundle = data.getExtras();

                // The action comes from the static field, or the saved state after a restart.
                if (action.equals(ACTION_PIP)) {
                    launchSubActivity(ProEdit.class.getName(), bundle);
                } else if (action.equals(ACTION_EDIT)) {
                    launchSubActivity(ProEdit.class.getName(), bundle);
                } else if (action.equals(ACTION_STICKER)) {
                    launchSubActivity(ProEdit.class.getName(), bundle);
                } else if (action.equals(ACTION_FILTER)) {
                    launchSubActivity(ProEdit.class.getName(), bundle);
                } else if (action.equals(ACTION_COLLAGE)) {
                    // Collage is the only action that goes to CollageTabFragment; the single-photo
                    // actions all go to ProEdit.
                    launchSubActivity(CollageTabFragment.class.getName(), bundle);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first grant result is checked before retrying the stored action.
            case PermissionsUtility.REQUEST_CAMERA:
            case PermissionsUtility.REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling checkPermission again repeats every check, so the camera starts only
                    // once both camera and storage are granted; a denial keeps the action stored
                    // but launches nothing.
                    checkPermission(action);
                }
                break;
        }
    }

}
