/*
 * Checks MainActivity's permission chain for the camera action. answer() takes the last request
 * the shadow recorded, checks its code and permission, and feeds a result to
 * onRequestPermissionsResult; startedScreen drains started intents until one has a component.
 * Grants are set on the application shadow before answering, so the activity's own checks see
 * them.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.magic.ui.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPermissionTest {

    private MainActivity activity;

    /** The next screen started, passing over the permission prompts; null when none. */
    private String startedScreen() {
        // Polls and discards intents with no component; returns the first component's class name,
        // or null once the queue is empty.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null)
                return intent.getComponent().getClassName();
        return null;
    }

    /** The last prompt's answer reaches MainActivity; answers the prompt and checks what it asked for. */
    private void answer(int requestCode, String permission, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        // A one-entry result, matching the single permission each request asks for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /** Camera action: denied starts nothing; each grant retries the stored action until both permissions are held. */
    @Test
    public void cameraStartsOnlyAfterCameraAndStorageAreGranted() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.checkPermission(MainActivity.ACTION_CAMERA);
        assertNull(startedScreen());
        // Request 101 asks for CAMERA; a denial starts nothing.
        answer(101, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertNull(startedScreen());

        // With CAMERA held but storage not yet, the grant only leads to the next prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(101, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertNull(startedScreen());

        // Grants the rest, so answering request 102 for WRITE_EXTERNAL_STORAGE finally starts
        // CameraActivity.
        TestHost.grantPermissions();
        answer(102, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        assertEquals(CameraActivity.class.getName(), startedScreen());
    }
}
