/*
 * Checks runtime permissions and, when any is missing, requests the whole group under a fixed
 * request code. The answer arrives asynchronously in the activity's onRequestPermissionsResult, so
 * a false result means the caller must wait for that answer before going on.
 */
package com.BeldeRa.SweetSelfie.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Answers whether a permission is granted and otherwise asks for it; the answer reaches the
 * activity's onRequestPermissionsResult with the request code below.
 */
public class PermissionsUtility {

    /**
     * These request codes tell the two kinds of answer apart in onRequestPermissionsResult.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_STORAGE = 102;

    private static PermissionsUtility permissionsUtility;

    private PermissionsUtility() {
    }

    public static PermissionsUtility getInstance() {
        if (permissionsUtility == null) {
            permissionsUtility = new PermissionsUtility();
        }
        return permissionsUtility;
    }

    public boolean checkCameraPermission(Activity activity) {
        return checkPermissions(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public boolean checkStoragePermission(Activity activity) {
        // Both storage permissions are asked for together under one code.
        return checkPermissions(activity, REQUEST_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission triggers a request for the whole set, including
                // ones already granted.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        // True only when every listed permission is already granted. An empty list also gives
        // true.
        return true;
    }
}
